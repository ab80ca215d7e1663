/*
 * Builds the bare dialog that the SDK's hand-built panels fill with their own content.
 */
package com.welvaren.sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class DialogFactory {

    /** A dialog without a title whose window background is transparent, so its content view is all that shows. */
    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // Window features must be requested before any content is added, so callers set their
        // content only after this returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
