/*
 * Measures text width in pixels for a font size, caching one anti-aliased Paint with the default
 * typeface per size so repeated measurements reuse it.
 */
package com.dalralor.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.SparseArray;

public class TextUtil {
    public static SparseArray<Paint> paintMap = new SparseArray<Paint>();

    private static Paint getPaint(int fontSize) {
        Paint ret = paintMap.get(fontSize);
        if (ret != null)
            return ret;

        ret = new Paint();

        ret.setTextSize(fontSize);
        ret.setAntiAlias(true);
        ret.setTypeface(Typeface.create("", Typeface.NORMAL));

        paintMap.put(fontSize, ret);
        return ret;
    }

    public static int measureText(int fontSize, String text) {
        Paint p = getPaint(fontSize);
        // The float width is truncated, so 37.8 pixels returns 37.
        return (int) p.measureText(text);
    }
}
