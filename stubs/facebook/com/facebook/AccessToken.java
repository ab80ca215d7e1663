/*
 * Stand-in for the Facebook SDK's access token: the token the stand-in sign-in issued for a user,
 * and the current one that the share, invite and friends code checks before asking to sign in.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Only stores the token here, while the SDK also caches it and notifies token trackers.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
