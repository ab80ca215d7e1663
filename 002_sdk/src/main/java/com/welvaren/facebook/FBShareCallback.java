/*
 * Two methods, one for each way a share can end.
 */
package com.welvaren.facebook;

/** Told how a Facebook share ended; a cancelled share counts as failed. */
public interface FBShareCallback {
    void onShareSuccess();

    void onShareFail();
}
