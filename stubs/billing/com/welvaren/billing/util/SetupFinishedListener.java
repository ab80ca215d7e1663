/* Stand-in for the Google Play billing helper's setup callback. */
package com.welvaren.billing.util;

public interface SetupFinishedListener {
    void onIabSetupFinished(WalletResult result);
}
