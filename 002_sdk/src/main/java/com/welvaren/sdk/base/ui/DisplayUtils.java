/*
 * Shared display state and image helpers for the SDK's hand-built views. Density comes from the
 * system resources at class load, while the screen size starts at 0; the first init with a context
 * replaces them. dp, drawable and createFrameParams then use whichever values are current. Images
 * are decoded again on every call, so callers keep the drawables they need.
 */
package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen size, dp to pixel conversion and the SDK's own images. The images ship inside the SDK
 * jar under welvaren_res/ and are read through the class loader.
 */
public class DisplayUtils {
    private static final String IMAGE_DIR = "welvaren_res/";

    public static int screenWidth;
    public static int screenHeight;

    private static Resources resources = Resources.getSystem();
    /**
     * This is initialised after resources, in declaration order, so dp works before init by using
     * the system density.
     */
    private static float density = resources.getDisplayMetrics().density;

    /** Reads the screen size and density of the given context's display. */
    public static void init(Context context) {
        resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        density = dm.density;
        // These are the display's pixel sizes in its current orientation, and they stay 0 until
        // init runs.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /** dp to whole pixels, rounded to the nearest. */
    public static int dp(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, which casts to 5.
        return (int) (dp * density + 0.5f);
    }

    /** The named SDK image, or null when there is no such image. */
    public static Bitmap getBitmap(String name) {
        InputStream in = DisplayUtils.class.getClassLoader().getResourceAsStream(IMAGE_DIR + name);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** The named SDK image as a BitmapDrawable, or null when there is no such image. */
    public static Drawable drawable(String name) {
        Bitmap bitmap = getBitmap(name);
        // Uses the resources from the latest init, so the drawable takes that context's density.
        return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
    }

    /** Shows pressed while pressed or selected, normal otherwise. */
    public static StateListDrawable stateDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        // States are matched in the order they were added, so the empty state set must stay last
        // or it would match before pressed and selected.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_selected}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    public static StateListDrawable createStateDrawable(String normal, String pressed) {
        return stateDrawable(drawable(normal), drawable(pressed));
    }

    /** Params heightDp high and as wide as the drawable's own aspect ratio gives for that height. */
    public static FrameLayout.LayoutParams createFrameParams(Drawable d, int heightDp) {
        int height = dp(heightDp);
        // The maths is integer: a 200 by 100 drawable at heightDp 40 and density 2 gives a height
        // of 80 and a width of 200 * 80 / 100 = 160.
        int width = d.getIntrinsicWidth() * height / d.getIntrinsicHeight();
        return new FrameLayout.LayoutParams(width, height);
    }
}
