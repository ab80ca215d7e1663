/*
 * Keeps one eagerly created instance. Its init copies the activity's display width and height in
 * pixels and its density; until init runs, all three stay 0.
 */
package com.dalralor.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Holds the screen size and density of the activity it was initialised with.
 */
public class ScaleUtil {
    private static ScaleUtil theInstance = new ScaleUtil();

    private int mScreenWidth;
    private int mScreenHeight;
    private float mDensity;

    public static ScaleUtil getInstance() {
        return theInstance;
    }

    public void init(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mDensity = dm.density;
    }
}
