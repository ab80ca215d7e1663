/*
 * Checks TextUtil.measureText. Empty text measures 0 and longer text measures wider. Each font
 * size gets its own Paint in paintMap, keyed by that size and set to it.
 */
package com.dalralor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralor.x1.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {

    @Test
    public void measuresTextAtTheFontSize() {
        Harness.startX1();
        assertEquals(0, TextUtil.measureText(24, ""));
        int hi = TextUtil.measureText(24, "hi");
        assertTrue(hi > 0 && TextUtil.measureText(24, "hello") > hi);
        // Robolectric's Paint measures by characters, not glyphs: that the size reaches the Paint
        // is what can be seen here.
        TextUtil.measureText(12, "hi");
        // The 24 entry keeps size 24 after a 12 call, so sizes do not share one Paint.
        assertEquals(24f, TextUtil.paintMap.get(24).getTextSize(), 0f);
        assertEquals(12f, TextUtil.paintMap.get(12).getTextSize(), 0f);
    }
}
