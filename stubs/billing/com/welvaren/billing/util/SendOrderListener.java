/* Stand-in for the Google Play billing helper's order report callback: the pay server took the order, or why not. */
package com.welvaren.billing.util;

public interface SendOrderListener {
    void onSendSuccess(WalletPurchase purchase);

    void onSendFail(String msg);
}
