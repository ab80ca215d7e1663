/*
 * Dialog button handler that wipes the data kept by LocalDataManager for the stored context and
 * then closes the dialog it belongs to.
 */
package com.welvaren.sdk.base.util;

import android.content.Context;
import android.content.DialogInterface;

import com.welvaren.sdk.LocalDataManager;

final class ClearDataClickListener implements DialogInterface.OnClickListener {
    final Context context;

    ClearDataClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LocalDataManager.clearData(context);
        dialog.dismiss();
    }
}
