/*
 * Runs the Malaysia/Philippines payment flows against a local StandInServer, whose area defaults
 * to "my" here. It covers the pay config and its fallback, the MOL e-wallet and point card pages,
 * MyCard in-game charging and web trade, Easy2Pay by area, and the Google row. setUp signs in and
 * loads the config. open() shows a dialog whose listener records results into a list, so each test
 * can check the page or message, the requests the server saw and the results in order.
 */
package com.welvaren.sdk.pay.xinma;

import static com.welvaren.sdk.SdkHarness.awaitAlert;
import static com.welvaren.sdk.SdkHarness.awaitRequest;
import static com.welvaren.sdk.SdkHarness.awaitToast;
import static com.welvaren.sdk.SdkHarness.awaitWebPage;
import static com.welvaren.sdk.SdkHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.welvaren.billing.util.WalletHelper;
import com.welvaren.billing.util.WalletPurchase;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.SdkHarness;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.webpage.RegionStore;
import com.welvaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XinMaPayTest {
    /**
     * Filled by the listener from recordInto, in call order, for example "[failure, success]".
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private StandInServer server;
    private WelvarenTradeInfo info;
    private SsjjXinMaPayFrame frame;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = SdkHarness.startServer();
        SdkHarness.signIn(activity);
        loadConfig();
        info = new WelvarenTradeInfo();
        info.serverId = "7";
        info.callbackInfo = "cb-1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Blanks the area code and waits until the asynchronous fetch sets it again, which signals the
     * response has been applied.
     */
    private void loadConfig() {
        RegionStore.getInstance(activity).areaCode = "";
        SsjjXinMaGetPayConfig.getInstance().getPayConfig(activity);
        idleUntil(() -> !"".equals(RegionStore.getInstance(activity).areaCode));
    }

    /** Opens the pay dialog as the game does. */
    private void open() {
        SsjjXinMaPayDialogCtrl ctrl = new SsjjXinMaPayDialogCtrl(activity, true, SdkHarness.recordInto(results));
        ctrl.setClientId(SdkHarness.CLIENT_ID);
        ctrl.setClientKey(SdkHarness.CLIENT_KEY);
        ctrl.show(info);
        frame = ctrl.mFrame;
    }

    /**
     * Takes the latest dialog before the click and passes it to awaitWebPage, which returns the
     * URL of the page opened after it.
     */
    private String pay(View way, int row) {
        way.performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        frame.mPayCountList[row].submitBtn.performClick();
        return awaitWebPage(before);
    }

    /**
     * After a failed fetch, the five server lists are empty, but a built-in point card list
     * remains. Its first entry "0.99USD-100Gems" uses a single hyphen, unlike the server's
     * "1USD——100Gems".
     */
    private void assertFallback() {
        SsjjXinMaPayConfig config = SsjjXinMaPayConfig.getInstance();
        // The fetch is asynchronous, so this waits on the Google list before checking the rest.
        idleUntil(() -> config.getGooglePayViewList().length == 0);
        assertEquals(0, config.getGooglePayViewList().length + config.getMyCardPayViewList().length
                + config.getEWalletPayViewList().length + config.getEasy2PayPayViewList().length
                + config.getNewEasy2PayPayViewList().length);
        assertEquals("0.99USD-100Gems", config.getPointCardPayViewList()[0].gems);
    }

    @Test
    public void payConfigComesFromTheServerElseTheFallback() {
        SsjjXinMaPayConfig config = SsjjXinMaPayConfig.getInstance();
        assertEquals("my", RegionStore.getInstance(activity).areaCode);
        assertEquals("gems_500", config.getGooglePayViewList()[1].productId);
        assertEquals("0.99USD——100Gems", config.getGooglePayViewList()[0].gems);
        assertEquals("MyCard 150 Points——450Gems", config.getMyCardPayViewList()[1].gems);
        assertEquals("4.99", config.getEWalletPayViewList()[1].price);
        assertEquals("10MYR", config.getEasy2PayPayViewList()[1].priceShow);
        assertEquals("100PHP", config.getNewEasy2PayPayViewList()[1].priceShow);
        assertEquals("1USD——100Gems", config.getPointCardPayViewList()[0].gems);

        // Loopback port 1 refuses the connection, so the fetch fails and the fallback applies.
        SdkConfig.baseUrl = "http://127.0.0.1:1/";
        SsjjXinMaGetPayConfig.getInstance().getPayConfig(activity);
        assertFallback();

        SdkConfig.baseUrl = server.url();
        loadConfig();
        assertEquals(3, config.getGooglePayViewList().length);
        // With an expired token the server refuses the config, which gives the same fallback.
        LoginManager.getInstance().getUserInfo().oauthToken = "expired";
        SsjjXinMaGetPayConfig.getInstance().getPayConfig(activity);
        assertFallback();
    }

    @Test
    public void molEWalletAndPointsOpenTheServersPageAndLogIt() {
        open();
        // E-wallet row 1 is 4.99, and the click also writes that into info.money. The order goes
        // to pay/gmol/pay with channel 1 in USD, and the returned page URL is then logged to
        // pay/mol/log as Mol-EW geturl.
        String page = pay(frame.ewallet, 1);
        assertTrue(page, page.startsWith(server.url() + "pay/page?order="));
        assertEquals("4.99", info.money);
        awaitRequest(server, "pay/gmol/pay?", "payment_channel_id=1", "server_id=7", "amount=4.99", "currencyCode=USD");
        awaitRequest(server, "pay/mol/log?", "mol_type=Mol-EW&mol_operation=geturl", "mol_message=" + page);

        // Point card row 0 orders with channel 3 and is logged as Mol-PC.
        page = pay(frame.molCardBtn, 0);
        assertTrue(page, page.startsWith(server.url() + "pay/page?order="));
        awaitRequest(server, "pay/gmol/pay?", "payment_channel_id=3", "callback_info=cb-1");
        awaitRequest(server, "pay/mol/log?", "mol_type=Mol-PC&mol_operation=geturl", "mol_message=" + page);
    }

    @Test
    public void myCardOrdersThenChargesTheCard() {
        open();
        frame.mycardpayBtn.performClick();
        // An empty card number, and then an empty password, are each stopped by a toast before any
        // request is made.
        frame.submitBtn2.performClick();
        awaitToast("请输入卡号");
        frame.cardNum.setText("C1");
        frame.submitBtn2.performClick();
        awaitToast("请输入充值卡密码");
        frame.cardPwd.setText("secret");
        frame.submitBtn2.performClick();
        // An unpaid card alerts and reports failure to the listener. After markPaid, the same
        // submit charges and reports success.
        awaitAlert("MyCard card C1 is not paid");
        assertEquals("[failure]", results.toString());

        server.markPaid("C1");
        frame.submitBtn2.performClick();
        awaitAlert("MyCard card C1 charged");
        assertEquals("[failure, success]", results.toString());
        // The charge request carries the card id and password as typed.
        awaitRequest(server, "pay/mycard/ingame_pay?", "card_id=C1", "card_pwd=secret");

        LoginManager.getInstance().getUserInfo().oauthToken = "expired";
        frame.submitBtn2.performClick();
        awaitToast("验证已过期，请重新登录");

        // Once logged out, loading the order fails with a toast, and the progress dialog must not
        // be left open.
        LoginManager.getInstance().logout();
        frame.submitBtn2.performClick();
        awaitToast("加载订单失败");
        assertFalse(SsjjXinMaMyCardPay.getInstance().progressDialog.isShowing());
        // Between them, the expired token and the logged-out attempt add just one more failure.
        assertEquals("[failure, success, failure]", results.toString());
    }

    @Test
    public void myCardWebTradeOpensThePage() {
        // With trade type "2", MyCard opens a web page instead of charging in-game, and no result
        // reaches the listener.
        server.myCardTradeType = "2";
        open();
        frame.mycardpayBtn.performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        frame.submitBtn2.performClick();
        String page = awaitWebPage(before);
        assertTrue(page, page.startsWith(server.url() + "pay/page?order="));
        assertEquals("[]", results.toString());
    }

    @Test
    public void easy2PayInMalaysiaNewEasy2PayInThePhilippines() {
        open();
        // In Malaysia only the old Easy2Pay button shows, and its row 1 sends 10 MYR.
        assertEquals(View.GONE, frame.neweasy2payBtn.getVisibility());
        String page = pay(frame.easy2payBtn, 1);
        assertTrue(page, page.startsWith(server.url() + "pay/page?order="));
        awaitRequest(server, "pay/easy2pay/pay?", "currency_code=MYR", "get_money=10");

        // Switching the server to ph and reloading swaps the buttons. The new Easy2Pay then orders
        // with channel dcb in PHP.
        server.areaCode = "ph";
        loadConfig();
        open();
        assertEquals(View.GONE, frame.easy2payBtn.getVisibility());
        page = pay(frame.neweasy2payBtn, 0);
        assertTrue(page, page.startsWith(server.url() + "pay/page?order="));
        awaitRequest(server, "pay/easy2pay/new_pay?", "channel_id=dcb", "currency_code=PHP", "get_money=50");

        // An empty server id makes the order fail. The server's code and content show as a toast,
        // and the listener records one failure.
        info.serverId = "";
        frame.mPayCountList[0].submitBtn.performClick();
        awaitToast("code=2 content=No server_id");
        assertEquals("[failure]", results.toString());
    }

    @Test
    public void googleRowTellsTheDialogsListenerOfThePurchase() {
        SdkHarness.installPlayStore(activity);
        WalletHelper.givePurchase(new WalletPurchase("GPA.dialog", "gems_100", "sig"));
        // Resetting the static lastClickTime keeps the click throttle left by earlier tests from
        // dropping this click.
        ReflectionHelpers.setStaticField(SsjjXinMaGoogleWallet.class, "lastClickTime", 0L);
        open();
        frame.googleBtn.performClick();
        frame.mPayCountList[0].submitBtn.performClick();
        // With the Play Store present and a purchase already owned, the Google row completes, and
        // the dialog's own listener must get success.
        assertTrue(idleUntil(() -> results.contains("success")));
    }
}
