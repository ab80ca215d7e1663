/*
 * Keeps references to the dialog and the animation, and acts on them only when clicked.
 */
package com.welvaren.sdk.base.update;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

/** The update dialog's cancel button: stops the bar's animation and closes the dialog. */
public class CancelClickListener implements View.OnClickListener {
    private UpdateDialog dialog;
    private AnimationDrawable frame;

    public CancelClickListener(UpdateDialog dialog, AnimationDrawable frame) {
        this.dialog = dialog;
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        // The animation is stopped before dismissing so it doesn't keep running for a dialog that
        // is no longer shown.
        frame.stop();
        dialog.getDialog().dismiss();
    }
}
