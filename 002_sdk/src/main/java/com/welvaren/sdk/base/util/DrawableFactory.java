/*
 * Builds rounded solid-colour backgrounds, and a state drawable that pairs two of them differing
 * only in colour.
 */
package com.welvaren.sdk.base.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.welvaren.sdk.base.ui.DisplayUtils;

public class DrawableFactory {

    public static Drawable createStateDrawable(int radius,int normalColor,int selectedColor){
        Drawable normal= createRoundedGradient(radius,normalColor);
        Drawable selected= createRoundedGradient(radius,selectedColor);
        return DisplayUtils.stateDrawable(normal,selected);
    }

    public static GradientDrawable createRoundedGradient(int radius,int color){
        // Both gradient stops use the same colour, so the fill is flat. radius is given in dp and
        // converted by DisplayUtils.dp.
        GradientDrawable drawable=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{color,color});
        drawable.setCornerRadius(DisplayUtils.dp(radius));
        return drawable;
    }

}
