/*
 * Two methods, one for each outcome of a purchase, carrying no detail.
 */
package com.welvaren.net;

/**
 * Told how a purchase ended.
 */
public interface SsjjPurchaseCallBackListener {
    void onPurchaseSuccess();

    void onPurchaseFailure();
}
