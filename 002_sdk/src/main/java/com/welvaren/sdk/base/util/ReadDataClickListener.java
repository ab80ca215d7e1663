/*
 * Dialog button handler that reads the saved local data as text and shows it in DialogUtil's
 * editable dialog, using the context given at construction.
 */
package com.welvaren.sdk.base.util;

import android.content.Context;
import android.content.DialogInterface;

import com.welvaren.sdk.LocalDataManager;

final class ReadDataClickListener implements DialogInterface.OnClickListener {
    final Context context;

    ReadDataClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String message = LocalDataManager.readData(context);
        DialogUtil.showEditDialog(context, message);
    }
}
