/*
 * Static helpers for a centred short toast and for two alert dialogs that chain into each other.
 * The alert's more button reads saved local data and opens it in an editable dialog, whose clear
 * button deletes that data.
 */
package com.welvaren.sdk.base.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.welvaren.sdk.Strings;

public class DialogUtil {

    private static Toast toast = null;
    private static Context toastContext = null;
    private static int textId = 0x1000001;

    /**
     * 显示Toast
     */
    public static void showToast(final Context context, final String msg) {

        // A toast is reused per context. A different context discards the cached one, while
        // repeated calls with the same context update its text and show it again instead of
        // building a new toast.
        if (toastContext != context) {
            toastContext = context;
            toast = null;
        }
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }

    /**
     * 显示带确定的提示框
     */
    public static void showAlert(final Context context, final String title, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (TextUtil.isNotEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setNegativeButton(Strings.get("确定"), new DismissClickListener());
        builder.setPositiveButton("more", new ReadDataClickListener(context));
        builder.show();
    }


    /**
     * The edited text is never read back; only the clear button changes stored data.
     */
    static void showEditDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText editText = new EditText(context);
        editText.setText(message);
        builder.setView(editText);
        builder.setTitle("google data");
        builder.setPositiveButton(Strings.get("确定"), new DismissClickListener());
        builder.setNegativeButton("clear", new ClearDataClickListener(context));
        builder.show();
    }
}
