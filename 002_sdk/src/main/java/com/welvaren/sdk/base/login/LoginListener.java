/*
 * A sign-in callback with two outcomes: success carries the user, failure a message.
 */
package com.welvaren.sdk.base.login;

/**
 * Told, on the main thread, how a sign-in ended.
 */
public interface LoginListener {
    void onLoginSuccess(UserInfo user);

    void onLoginFailed(String msg);
}
