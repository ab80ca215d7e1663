/*
 * Builds a dialog by hand: a vertical layout with a dark bar holding the page name and a close
 * button, above a WebView that takes the rest of the height. The constructor only stores its
 * arguments. show builds and opens a fresh dialog on each call, loads the page by GET or POST, and
 * passes dismissal to the stored listener.
 */
package com.welvaren.sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.util.Logger;

/**
 * A full-screen dialog that opens a web page, such as a payment page, in a WebView. The page's
 * links stay inside the dialog; the top bar's button closes it.
 */
public class WebDialog {
    private Context context;
    private String url;
    private String postData;
    private DialogInterface.OnDismissListener onClose;

    /**
     * postData, when not null, is posted to the url (form-encoded) instead of a GET; onClose,
     * when not null, is told when the dialog closes.
     */
    public WebDialog(Context context, String url, String postData, DialogInterface.OnDismissListener onClose) {
        this.context = context;
        this.url = url;
        this.postData = postData;
        this.onClose = onClose;
    }

    /** title names the page in the log; name is shown in the dialog's top bar. */
    public void show(String title, String name) {
        Logger.log(title, url);
        // Refreshes the density from this context before any dp values below are computed.
        DisplayUtils.init(context);
        final Dialog dialog = DialogFactory.createDialog(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xff333333);
        TextView nameView = new TextView(context);
        nameView.setText(name);
        nameView.setTextColor(Color.WHITE);
        nameView.setPadding(DisplayUtils.dp(10), 0, 0, 0);
        // Width 0 with weight 1 lets the name take whatever width the close button leaves.
        bar.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(context);
        close.setText(Strings.get("关闭"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bar.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dp(44)));
        layout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps followed links loading inside this WebView instead
        // of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 makes the WebView fill what remains below the bar.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (postData == null) {
            webView.loadUrl(url);
        } else {
            // postData is sent as its bytes in the platform default charset, so it must already be
            // form-encoded.
            webView.postUrl(url, postData.getBytes());
        }

        dialog.setContentView(layout);
        dialog.setOnDismissListener(onClose);
        dialog.show();
        // Widened to fill the screen after show; the attributes are read back from the window and
        // set again so the change takes effect.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }
}
