/*
 * Stand-in for the Facebook SDK's game request dialog: there is no Facebook to send to, so show()
 * reports a sent request with a new request id and the content's recipients to the registered
 * callback, on the main thread.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private static int requests;
    private FacebookCallback<Result> callback;

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * Reports success at once with no dialog here, while the SDK shows Facebook's request dialog
     * and reports, once the user acts, through the CallbackManager given to registerCallback.
     */
    public void show(GameRequestContent content) {
        final List<String> recipients = new ArrayList<String>();
        if (content.getTo() != null) {
            for (String id : content.getTo().split(",")) {
                if (id.trim().length() > 0) {
                    recipients.add(id.trim());
                }
            }
        }
        final String requestId = String.valueOf(++requests);
        final FacebookCallback<Result> cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onSuccess(new Result(requestId, recipients));
                }
            }
        });
    }
}
