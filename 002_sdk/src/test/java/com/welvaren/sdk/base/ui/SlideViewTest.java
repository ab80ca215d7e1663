/*
 * Drives SlideView with touch gestures it builds itself, then checks the scroll offset after
 * release and after the settle animation, along with the tap callback. The numbers assume the 80
 * px button that the test's own comment names, with DisplayUtils initialised from the test
 * application.
 */
package com.welvaren.sdk.base.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SlideViewTest {
    private int clicks;

    /** One gesture: down at the first x, a move to each next x, up at the last. */
    private static void drag(SlideView row, int... xs) {
        for (int i = 0; i < xs.length; i++) {
            // The first point is a down and the last is an up, so two points make a tap with no
            // move between them.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y stays at 10, so only horizontal motion is measured.
            row.handleTouch(MotionEvent.obtain(0, 0, action, xs[i], 10, 0));
        }
    }

    /** Lets the settle animation run out, then draws a frame's scroll. */
    private static int settled(SlideView row) {
        // One second is enough for the settle animation; computeScroll then applies its end
        // offset, since no frame is drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.computeScroll();
        return row.getScrollX();
    }

    @Test
    public void dragRevealsTheButtonSettlesPastThreeQuartersTapClicksBindModeStays() {
        DisplayUtils.init(RuntimeEnvironment.getApplication());
        SlideView row = new SlideView(v -> clicks++, RuntimeEnvironment.getApplication());
        drag(row, 300, 300);
        assertEquals(1, clicks);
        // A tap clicks but leaves the row unscrolled.
        assertEquals(0, settled(row));

        drag(row, 300, 290, 280, 270, 260, 250, 230, 230); // released at 70 of the 80 px button
        assertEquals(70, row.getScrollX());
        // 70 is past three quarters of 80, which is 60, so the row settles fully open.
        assertEquals(80, settled(row));
        // From the open 80, moving 25 px right leaves 55, which is under 60, so it closes.
        drag(row, 100, 105, 110, 115, 120, 125, 125); // back to 55, under three quarters
        assertEquals(55, row.getScrollX());
        assertEquals(0, settled(row));
        // Drags never count as clicks; only the first tap did.
        assertEquals(1, clicks);

        // A 500 px drag is clamped at the 80 px width of the button.
        drag(row, 300, 200, 100, 0, -100, -200, -200);
        assertEquals(80, row.getScrollX());
        row.closeSlide();
        assertEquals(0, settled(row));

        // Built with an extra argument of 400, the row doesn't scroll under the same leftward
        // drag.
        SlideView bind = new SlideView(v -> clicks++, RuntimeEnvironment.getApplication(), 400);
        drag(bind, 300, 250, 200, 150, 100, 50, 50);
        assertEquals(0, bind.getScrollX());
    }

    @Test
    public void rowFromAttributesTakesATapWithoutAListener() {
        DisplayUtils.init(RuntimeEnvironment.getApplication());
        // Built from attributes with no listener, a tap still mustn't throw or scroll.
        SlideView row = new SlideView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        drag(row, 300, 300);
        assertEquals(0, settled(row));
    }
}
