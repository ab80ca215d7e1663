/*
 * Stand-in for the Facebook SDK's sign-in result. The callers read nothing from it: after a
 * successful sign-in they use AccessToken.getCurrentAccessToken().
 */
package com.facebook.login;

/**
 * Carries nothing here, while the SDK's result holds the access token and the granted permissions.
 */
public class LoginResult {
    LoginResult() {
    }
}
