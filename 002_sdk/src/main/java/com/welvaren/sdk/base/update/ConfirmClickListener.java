/*
 * Holds the dialog it controls and, on a click, only switches its animation on.
 */
package com.welvaren.sdk.base.update;

import android.view.View;

/**
 * The update dialog's confirm button: the update starts, so the bar's fill animation runs. The
 * download itself, and the progress it sets, belong to whoever shows the dialog.
 */
public class ConfirmClickListener implements View.OnClickListener {
    private UpdateDialog dialog;

    public ConfirmClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Nothing else happens here, so the dialog stays open and the bar can show progress.
        dialog.setAnimating(true);
    }
}
