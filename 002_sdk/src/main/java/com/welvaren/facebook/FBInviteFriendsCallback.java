/*
 * Two methods, one for each way a friend invite can end.
 */
package com.welvaren.facebook;

/** Told how a Facebook friend invite ended; a cancelled invite counts as failed. */
public interface FBInviteFriendsCallback {
    void onSuccess();

    void onFail();
}
