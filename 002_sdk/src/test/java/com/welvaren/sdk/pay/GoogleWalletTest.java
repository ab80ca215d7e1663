/*
 * Drives the Google Play purchase flow of the two regional wallet singletons, Malaysia as region 0
 * and Thailand as region 1, against a local StandInServer and the fake WalletHelper. setUp signs
 * in, fixes the server id and trade info, and marks the Play Store absent. It also sends a
 * cancelled result to both wallets, so that a click made in an earlier test does not throttle the
 * first pay call here. Each test loops both regions through the same steps and checks toasts, the
 * bracketed codes in LocalDataManager's data and the requests the server received.
 */
package com.welvaren.sdk.pay;

import static com.welvaren.sdk.SdkHarness.awaitRequest;
import static com.welvaren.sdk.SdkHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvaren.billing.util.WalletHelper;
import com.welvaren.billing.util.WalletPurchase;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.LocalDataManager;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.SdkHarness;
import com.welvaren.sdk.base.webpage.RegionStore;
import com.welvaren.sdk.pay.taiguo.SsjjThaiSsjjGoogleWallet;
import com.welvaren.sdk.pay.xinma.SsjjXinMaGoogleWallet;
import com.welvaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Google wallet of both regions (0: Malaysia, 1: Thailand) with the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleWalletTest {
    private Activity activity;
    private StandInServer server;
    private WelvarenTradeInfo info;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = SdkHarness.startServer();
        SdkHarness.signIn(activity);
        // The checkOrderOfGP test expects this "7" in its resent order even after it switches the
        // region to "8".
        RegionStore.getInstance(activity).serverId = "7";
        info = new WelvarenTradeInfo();
        info.sku = "gems_100";
        info.callbackInfo = "cb-1";
        info.roleLevel = "12";
        info.GWPublicKey = "key";
        // Wallets start with no Play Store; tests that need purchases call installPlayStore first.
        WalletHelper.playStorePresent = false;
        // a cancelled store screen lets the next click through (an earlier test's click was recent)
        activityResult(0, 0);
        activityResult(1, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void pay(int region) {
        if (region == 0) {
            SsjjXinMaGoogleWallet.getInstance().pay(activity, info);
        } else {
            SsjjThaiSsjjGoogleWallet.getInstance().pay(activity, info);
        }
    }

    /**
     * Sends a store-screen result with request code 10001 and no data intent to the chosen
     * region's wallet, and returns the wallet's boolean answer.
     */
    private boolean activityResult(int region, int resultCode) {
        return region == 0 ? SsjjXinMaGoogleWallet.getInstance().handleActivityResult(10001, resultCode, null)
                : SsjjThaiSsjjGoogleWallet.getInstance().handleActivityResult(10001, resultCode, null);
    }

    /**
     * Matches the code with its surrounding brackets, as the tests expect codes to be written into
     * LocalDataManager's data.
     */
    private boolean logged(String code) {
        return LocalDataManager.readData(activity).contains("[" + code + "]");
    }

    @Test
    public void withoutPlayStoreItSaysSoAndASecondClickIsIgnored() {
        for (int region = 0; region < 2; region++) {
            ShadowToast.reset();
            pay(region);
            // With no store, the first pay shows one toast. The immediate second pay falls within
            // the click throttle, so the toast count stays at 1.
            assertEquals("No google play service!", ShadowToast.getTextOfLatestToast());
            pay(region);
            assertEquals(1, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void initWithoutTradeInfoDoesNothing() {
        ShadowToast.reset();
        // Clears each wallet's cached mGoogleWallet and its static lastClickTime, so
        // initGoogleWallet runs as on a first start. With no trade info given it must show no
        // toast.
        SsjjXinMaGoogleWallet.mGoogleWallet = null;
        ReflectionHelpers.setStaticField(SsjjXinMaGoogleWallet.class, "lastClickTime", 0L);
        SsjjXinMaGoogleWallet.getInstance().initGoogleWallet(activity);
        SsjjThaiSsjjGoogleWallet.mGoogleWallet = null;
        ReflectionHelpers.setStaticField(SsjjThaiSsjjGoogleWallet.class, "lastClickTime", 0L);
        SsjjThaiSsjjGoogleWallet.getInstance().initGoogleWallet(activity);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void unpaidFailsAGivenPurchaseIsSentAndConsumed() {
        SdkHarness.installPlayStore(activity);
        for (int region = 0; region < 2; region++) {
            pay(region);
            // With the store present but nothing owned, the wallet logs code 0002,2. The cancelled
            // result afterwards frees the next click.
            idleUntil(() -> logged("0002,2"));
            assertTrue(logged("0002,2"));
            assertTrue(activityResult(region, 0));

            // An owned purchase is sent as a pay/google/order request carrying its order id, sku
            // and signature together with the trade info's callback and role level. The local log
            // empties once the purchase is finished.
            WalletHelper.givePurchase(new WalletPurchase("GPA." + region, "gems_100", "sig"));
            pay(region);
            awaitRequest(server, "pay/google/order?", "orderId=GPA." + region, "productId=gems_100",
                    "callback_info=cb-1", "roleLevel=12", "signature=sig");
            assertTrue(idleUntil(() -> LocalDataManager.readData(activity).isEmpty()));
            assertTrue(activityResult(region, 0));
        }
        // Only one order request per region is made, so the earlier attempt with no purchase sent
        // nothing.
        assertEquals(2, server.requests().stream().filter(r -> r.startsWith("pay/google/order")).count());
    }

    @Test
    public void checkOrderOfGPResendsUnfinishedPurchasesWithThePayloadsFields() {
        SdkHarness.installPlayStore(activity);
        for (int region = 0; region < 2; region++) {
            SdkConfig.baseUrl = "http://127.0.0.1:1/"; // the order send fails: nothing listens there
            WalletHelper.givePurchase(new WalletPurchase("GPB." + region, "gems_100", "sig"));
            pay(region);
            // The failed send leaves code 0002,1 in the log and no order on the server, so the
            // purchase stays unfinished and owned.
            idleUntil(() -> logged("0002,1"));
            assertFalse(server.requests().toString().contains("orderId=GPB." + region));

            // a later start: a new sign-in and a new wallet, the purchase still owned
            SdkConfig.baseUrl = server.url();
            // A new sign-in and server id "8" imitate a later session. Clearing mGoogleWallet
            // makes checkOrderOfGP build a new helper that finds the owned purchase.
            SdkHarness.signIn(activity);
            RegionStore.getInstance(activity).serverId = "8";
            if (region == 0) {
                SsjjXinMaGoogleWallet.mGoogleWallet = null;
                SsjjXinMaGoogleWallet.getInstance().checkOrderOfGP(activity, "key");
            } else {
                SsjjThaiSsjjGoogleWallet.mGoogleWallet = null;
                SsjjThaiSsjjGoogleWallet.getInstance().checkOrderOfGP(activity, "key");
            }
            // server_id=7 shows the resent order takes its fields from the first attempt's
            // payload, not from the current RegionStore value of "8".
            awaitRequest(server, "pay/google/order?", "orderId=GPB." + region, "callback_info=cb-1",
                    "server_id=7", "roleLevel=12");
            assertTrue(idleUntil(() -> LocalDataManager.readData(activity).isEmpty()));
            // Restores the id so the next region's pass starts as setUp left it.
            RegionStore.getInstance(activity).serverId = "7";
        }
    }
}
