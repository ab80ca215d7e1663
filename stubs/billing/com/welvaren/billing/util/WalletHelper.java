/*
 * Stand-in for the Google Play billing helper. It answers unpaid: setup succeeds only when a test
 * or run sets playStorePresent; a purchase flow fails (the user cancelled) unless a test's own
 * call gave a purchase for that product with givePurchase. A bought purchase stays owned, and is
 * listed by queryInventoryAsync, until it is consumed. sendOrder posts the order to the pay
 * server (the given URL, or the SDK's own server, SdkConfig.baseUrl + "pay/google/order", when
 * none is given); the server takes it when it answers JSON with "code" "0". Every result reaches
 * its listener on the main thread.
 */
package com.welvaren.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvaren.sdk.SdkConfig;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WalletHelper {
    public static boolean playStorePresent;

    private static final List<WalletPurchase> given = new ArrayList<WalletPurchase>();
    private static final List<WalletPurchase> owned = new ArrayList<WalletPurchase>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean setUp;
    private boolean debug;
    private int requestCode = -1;

    /**
     * Both arguments are ignored, so no purchase signature is verified, unlike the billing helper,
     * which checks each purchase against this public key.
     */
    public WalletHelper(Context context, String publicKey) {
    }

    /** For tests only: the next purchase flow for this purchase's product pays with it. */
    public static void givePurchase(WalletPurchase purchase) {
        given.add(purchase);
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        setUp = playStorePresent;
        final WalletResult result = setUp ? new WalletResult(WalletResult.OK, "Setup successful.")
                : new WalletResult(WalletResult.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        log("setup: " + result);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    /** The flow finishes after this call returns, as the store's own screen would. */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final PurchaseFinishedListener listener, final String payload) {
        // The activity is ignored and no store screen opens here. The billing helper starts Google
        // Play's purchase screen and reports only once handleActivityResult gets its result,
        // whereas here the posted task reports by itself.
        this.requestCode = requestCode;
        final boolean ready = setUp;
        main.post(new Runnable() {
            @Override
            public void run() {
                WalletPurchase bought = null;
                for (WalletPurchase p : given) {
                    if (ready && p.getSku().equals(sku)) {
                        bought = p;
                        break;
                    }
                }
                WalletResult result;
                if (bought != null) {
                    given.remove(bought);
                    bought.developerPayload = payload;
                    owned.add(bought);
                    result = new WalletResult(WalletResult.OK, "Success");
                } else {
                    result = new WalletResult(WalletResult.USER_CANCELED, "User canceled.");
                }
                log("purchase " + sku + ": " + result);
                listener.onIabPurchaseFinished(result, bought);
            }
        });
    }

    /** Lists the purchases owned when it is called. */
    public void queryInventoryAsync(final InventoryListener listener) {
        final WalletResult result = setUp ? new WalletResult(WalletResult.OK, "Inventory refresh successful.")
                : new WalletResult(WalletResult.BILLING_UNAVAILABLE, "Billing service unavailable on device.");
        final WalletInventory inventory = setUp ? new WalletInventory(owned) : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void consumeAsync(final WalletPurchase purchase, final ConsumeFinishedListener listener) {
        final WalletResult result = setUp && owned.remove(purchase)
                ? new WalletResult(WalletResult.OK, "Successful consume of sku " + purchase.getSku())
                : new WalletResult(WalletResult.ITEM_NOT_OWNED, "Item not owned.");
        log("consume " + purchase + ": " + result);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** Posts the order to url (the SDK's server when null) and tells the listener whether the server took it. */
    public void sendOrder(Context context, String url, RequestParams params, final WalletPurchase purchase,
                          final SendOrderListener listener) {
        String target = url != null ? url : SdkConfig.baseUrl + "pay/google/order";
        new HttpUtils().send(HttpMethod.POST, target, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String code = null;
                try {
                    code = new JSONObject(responseInfo.result).optString("code", null);
                } catch (Exception e) {
                    log("order reply: " + e);
                }
                if ("0".equals(code)) {
                    listener.onSendSuccess(purchase);
                } else {
                    listener.onSendFail("order refused: " + responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onSendFail(msg);
            }
        });
    }

    /** True when the result belongs to the purchase flow this helper started. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only compares request codes here, while the billing helper's version also reads the
        // purchase from the data and calls the flow's listener.
        return requestCode == this.requestCode;
    }

    /**
     * Only clears the flag here, while the billing helper also unbinds from the billing service.
     */
    public void dispose() {
        setUp = false;
    }

    private void log(String msg) {
        if (debug) {
            Log.d("WalletHelper", msg);
        }
    }
}
