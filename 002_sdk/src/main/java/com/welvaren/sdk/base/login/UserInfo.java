/*
 * A plain holder that LoginManager fills from the login reply's uid and oauth_token.
 */
package com.welvaren.sdk.base.login;

/**
 * The signed-in platform user.
 */
public class UserInfo {
    public String uid;
    public String oauthToken;
}
