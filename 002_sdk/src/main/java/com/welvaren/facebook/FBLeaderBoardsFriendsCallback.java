/*
 * A single method carries both outcomes, so callers check which string is empty.
 */
package com.welvaren.facebook;

/**
 * Gets the platform users of the player's Facebook friends: the server's data with an empty
 * error, or an empty data with the error.
 */
public interface FBLeaderBoardsFriendsCallback {
    void callPlatUsersBack(String data, String error);
}
