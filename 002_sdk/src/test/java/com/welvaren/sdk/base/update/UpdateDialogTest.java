/*
 * Shows an UpdateDialog in a Robolectric activity and checks its percentage label, the bar
 * animation started by confirm, and the cancel button.
 */
package com.welvaren.sdk.base.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void percentFollowsProgressConfirmAnimatesTheBarOnlyCancelCloses() {
        UpdateDialog update = new UpdateDialog(Robolectric.buildActivity(Activity.class).setup().get());
        update.getDialog().show();
        ViewGroup bar = (ViewGroup) update.progressBar.getParent();
        // The percentage label is the last child of the progress bar's parent.
        TextView percent = (TextView) bar.getChildAt(bar.getChildCount() - 1);
        assertEquals("0%", percent.getText().toString());
        // The label changes as soon as the progress is set, with no looper run needed.
        update.progressBar.setProgress(42);
        assertEquals("42%", percent.getText().toString());

        // The fill animation is found by going from the layered progress drawable to its progress
        // layer's clip, and then to the clip's inner drawable.
        AnimationDrawable fill = (AnimationDrawable) ((ClipDrawable) ((LayerDrawable) update.progressBar.getProgressDrawable())
                .findDrawableByLayerId(android.R.id.progress)).getDrawable();
        assertFalse(fill.isRunning());
        update.confirmButton.performClick();
        // Runs the work the click posted, which is where the animation starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fill.isRunning());
        assertTrue(update.getDialog().isShowing());
        // Confirm keeps the progress at 42 and leaves the network tip hidden.
        assertEquals(42, update.progressBar.getProgress());
        assertEquals(View.GONE, update.networkTipView.getVisibility());

        update.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel both stops the animation and closes the dialog.
        assertFalse(fill.isRunning());
        assertFalse(update.getDialog().isShowing());
    }
}
