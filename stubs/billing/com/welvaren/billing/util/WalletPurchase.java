/*
 * Stand-in for the Google Play billing helper's purchase. Only a test makes one, for
 * WalletHelper.givePurchase; the purchase flow that takes it stamps the flow's developer payload.
 */
package com.welvaren.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPurchase {
    private final String orderId;
    private final String sku;
    private final String signature;
    String developerPayload;

    public WalletPurchase(String orderId, String sku, String signature) {
        this.orderId = orderId;
        this.sku = sku;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /** The purchase data as the store reports it: order id, product id and developer payload. */
    public String getOriginalJson() {
        // Built from three fields here, while the billing helper's purchase returns the store's
        // own JSON, which also holds the package name, purchase time, state and token.
        try {
            return new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("developerPayload", developerPayload == null ? "" : developerPayload).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "WalletPurchase(" + orderId + ", " + sku + ")";
    }
}
