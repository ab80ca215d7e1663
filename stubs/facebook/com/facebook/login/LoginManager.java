/*
 * Stand-in for the Facebook SDK's sign-in. There is no Facebook here: a run or a test names the
 * user to sign in with standInUser (a Facebook user id; null: the user cancels) and the app id
 * with applicationId. Signing in issues a token "<user id>.<random hex>" (the stand-in server's
 * Graph takes it for a user added there), makes it the current token and reports onSuccess, on
 * the main thread, to the callback registered last.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static String standInUser;
    public static String applicationId = "";

    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The manager is ignored and only this callback is kept, while the SDK registers the callback
     * with that manager, which delivers the sign-in result.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * The activity and permissions are ignored and no sign-in screen opens, while the SDK starts
     * Facebook's sign-in activity.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String user = standInUser;
        final FacebookCallback<LoginResult> cb = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    if (cb != null) {
                        cb.onCancel();
                    }
                    return;
                }
                String token = user + "." + UUID.randomUUID().toString().replace("-", "");
                AccessToken.setCurrentAccessToken(new AccessToken(token, applicationId, user));
                if (cb != null) {
                    cb.onSuccess(new LoginResult());
                }
            }
        });
    }
}
