/* Stand-in for the Google Play billing helper's consume callback. */
package com.welvaren.billing.util;

public interface ConsumeFinishedListener {
    void onConsumeFinished(WalletPurchase purchase, WalletResult result);
}
