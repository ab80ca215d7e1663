/*
 * Runs the Thai payment flows end to end against a local StandInServer set to area "th" and
 * currency "THB". It covers the pay config fetch, card top-ups, the pay ways that open web pages,
 * and the Google row. setUp signs in and loads the config. open() shows a dialog whose listener
 * records each result into a list. The helpers click a pay way, then a row or submit button, and
 * wait for the toast, alert or web page that follows.
 */
package com.welvaren.sdk.pay.taiguo;

import static com.welvaren.sdk.SdkHarness.awaitAlert;
import static com.welvaren.sdk.SdkHarness.awaitRequest;
import static com.welvaren.sdk.SdkHarness.awaitToast;
import static com.welvaren.sdk.SdkHarness.awaitWebPage;
import static com.welvaren.sdk.SdkHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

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
public class ThaiPayTest {
    /**
     * Filled by the listener from recordInto, in call order, for example "[failure]".
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private StandInServer server;
    private WelvarenTradeInfo info;
    private SsjjThaiPayFrame frame;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = SdkHarness.startServer();
        // The server answers with this area and currency, and the config and order requests carry
        // them back.
        server.areaCode = "th";
        server.platCurrency = "THB";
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
     * Blanks the area code and waits until the asynchronous fetch writes it again, which signals
     * the response has been applied. Without the blanking, the wait would pass on the previous
     * value.
     */
    private void loadConfig() {
        RegionStore.getInstance(activity).areaCode = "";
        SsjjThaiGetPayConfig.getInstance().getPayConfig(activity);
        idleUntil(() -> !"".equals(RegionStore.getInstance(activity).areaCode));
    }

    private void open() {
        // Third payment is on, and the client id and key are set before show.
        SsjjThailPayDialogCtrl ctrl = new SsjjThailPayDialogCtrl(activity, true, SdkHarness.recordInto(results));
        ctrl.setClientId(SdkHarness.CLIENT_ID);
        ctrl.setClientKey(SdkHarness.CLIENT_KEY);
        ctrl.show(info);
        frame = ctrl.mFrame;
    }

    private void submit(Button way, Button submit, String serial, String pin) {
        way.performClick();
        frame.cardNum.setText(serial);
        frame.cardPwd.setText(pin);
        submit.performClick();
    }

    /**
     * Takes the latest dialog before the click and passes it to awaitWebPage, which returns the
     * URL of the page opened after it.
     */
    private String pay(Button way, int row) {
        way.performClick();
        Dialog before = ShadowDialog.getLatestDialog();
        frame.mPayCountList[row].submitBtn.performClick();
        return awaitWebPage(before);
    }

    /**
     * Adds up the lengths of any number of lists; with no lists, or only empty ones, the total is
     * 0.
     */
    private static int total(SsjjThaiShowPayViewInfo[]... lists) {
        int n = 0;
        for (SsjjThaiShowPayViewInfo[] list : lists) {
            n += list.length;
        }
        return n;
    }

    private void assertEmptyLists() {
        SsjjThaiPayConfig c = SsjjThaiPayConfig.getInstance();
        // The fetch is asynchronous, so this waits on the Google list before requiring all nine
        // lists to be empty.
        idleUntil(() -> c.getGooglePayViewList().length == 0);
        assertEquals(0, total(c.getGooglePayViewList(), c.getPointCardPayViewList(), c.get12callPayViewList(),
                c.getZestCardPayViewList(), c.getDtacCardPayViewList(), c.getTrueMoneyPayViewList(),
                c.getEasy2PayPayViewList(), c.getNewEasy2PayPayViewList(), c.getGoodGamesPayViewList()));
    }

    @Test
    public void payConfigComesFromTheServerElseEmptyLists() {
        SsjjThaiPayConfig c = SsjjThaiPayConfig.getInstance();
        assertEquals("th", RegionStore.getInstance(activity).areaCode);
        // The third Google product and the second 12call row carry the server's values.
        // Descriptions read price and currency, then "——", then gems.
        assertEquals("gems_1000", c.getGooglePayViewList()[2].productId);
        assertEquals("90 THB——270Gems", c.get12callPayViewList()[1].productDesc);
        assertEquals(1, c.getPointCardPayViewList().length);
        assertEquals("150 THB——450Gems", c.getTrueMoneyPayViewList()[1].productDesc);
        assertEquals("150 THB——450Gems", c.getDtacCardPayViewList()[1].productDesc);
        assertEquals("10THB", c.getEasy2PayPayViewList()[1].price);
        assertEquals("35THB", c.getNewEasy2PayPayViewList()[0].price);
        assertEquals("150Gems", c.getGoodGamesPayViewList()[0].price);

        // Loopback port 1 refuses the connection, so the fetch fails and every list ends empty.
        SdkConfig.baseUrl = "http://127.0.0.1:1/";
        SsjjThaiGetPayConfig.getInstance().getPayConfig(activity);
        assertEmptyLists();

        SdkConfig.baseUrl = server.url();
        loadConfig();
        assertEquals(3, c.getGooglePayViewList().length);
        // With an expired token the server refuses the config, which also leaves every list empty.
        LoginManager.getInstance().getUserInfo().oauthToken = "expired";
        SsjjThaiGetPayConfig.getInstance().getPayConfig(activity);
        assertEmptyLists();
    }

    @Test
    public void molCardsShowTheServersResult() {
        open();
        // An empty PIN on a PIN-only way is stopped by a toast before any request is made.
        submit(frame.call12Btn, frame.submitBtn1, "", "");
        awaitToast("请输入充值卡密码");
        submit(frame.call12Btn, frame.submitBtn1, "", "P1");
        // An unmarked PIN comes back unpaid. After markPaid, each PIN-only way charges, and its
        // alert names the channel it was sent as: 12call, truemoney or dtachappy.
        awaitAlert("12call card P1 is not paid");
        Button[] pinOnly = {frame.call12Btn, frame.trueMoneyBtn, frame.dtacCardBtn};
        String[] channels = {"12call", "truemoney", "dtachappy"};
        for (int i = 0; i < 3; i++) {
            server.markPaid("P" + i);
            submit(pinOnly[i], frame.submitBtn1, "", "P" + i);
            awaitAlert(channels[i] + " card P" + i + " charged");
        }

        // Serial card ways use the second submit button, and check the serial first and then the
        // PIN.
        submit(frame.molCardBtn, frame.submitBtn2, "", "1234");
        awaitToast("请输入卡号");
        submit(frame.zestCardBtn, frame.submitBtn2, "S1", "");
        awaitToast("请输入充值卡密码");
        server.markPaid("S1");
        submit(frame.molCardBtn, frame.submitBtn2, "S1", "1234");
        awaitAlert("molpoint card S1 charged");
        submit(frame.zestCardBtn, frame.submitBtn2, "S1", "1234");
        awaitAlert("zest card S1 is not paid");
        // The Zest submit went to pay/mol/pay with channel id zest, the serial, the PIN and the
        // trade info's server id 7.
        awaitRequest(server, "pay/mol/pay?", "payment_channel_id=zest", "serial_no=S1", "pin_no=1234", "server_id=7");
    }

    @Test
    public void easy2PayNewEasy2PayAndGoodGamesOpenTheirPagesOrReportAFailure() {
        open();
        // Row 1 of Easy2Pay is the 10 THB amount. The trailing "&" in get_money=10& keeps the
        // check from matching 100.
        String page = pay(frame.easy2payBtn, 1);
        assertTrue(page, page.startsWith(server.url() + "pay/page?order="));
        awaitRequest(server, "pay/easy2pay/pay?", "currency_code=THB", "get_money=10&");

        page = pay(frame.neweasy2payBtn, 0);
        assertTrue(page, page.startsWith(server.url() + "pay/page?order="));
        awaitRequest(server, "pay/easy2pay/new_pay?", "channel_id=psms", "currency_code=THB", "get_money=35&");
        // An empty server id makes the order fail. The server's code and content come back as a
        // toast, and the listener records one failure, the only result of this test, because
        // opened pages record nothing.
        info.serverId = "";
        frame.mPayCountList[0].submitBtn.performClick();
        awaitToast("code=2 content=No server_id");
        assertEquals("[failure]", results.toString());
        info.serverId = "7";

        page = pay(frame.goodGameBtu, 0);
        // Good Games opens its order URL itself as the page, with the payment code and server id
        // in the query.
        assertTrue(page, page.startsWith(server.url() + "pay/goodgames/order?"));
        assertTrue(page, page.contains("payment_code=DCARD") && page.contains("server_id=7"));
    }

    @Test
    public void googleRowTellsTheDialogsListenerOfThePurchase() {
        SdkHarness.installPlayStore(activity);
        WalletHelper.givePurchase(new WalletPurchase("GPA.dialog", "gems_100", "sig"));
        // Resetting the static lastClickTime keeps the click throttle left by earlier tests from
        // dropping this click.
        ReflectionHelpers.setStaticField(SsjjThaiSsjjGoogleWallet.class, "lastClickTime", 0L);
        open();
        frame.googleBtn.performClick();
        frame.mPayCountList[0].submitBtn.performClick();
        // With the Play Store present and a purchase already owned, the Google row completes, and
        // the dialog's own listener must get success.
        assertTrue(idleUntil(() -> results.contains("success")));
    }
}
