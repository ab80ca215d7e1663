/* Stand-in for the Google Play billing helper's purchase flow callback. */
package com.welvaren.billing.util;

public interface PurchaseFinishedListener {
    void onIabPurchaseFinished(WalletResult result, WalletPurchase purchase);
}
