/*
 * Drives one charge end to end against StandInServer. It enters the game, logs in, waits for the
 * pay config, requests a charge, picks the non-Google method and pays 1.99 USD. It then checks
 * that the order report and the pay request carry the same order id.
 */
package com.dalralor.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.welvaren.sdk.pay.xinma.SsjjXinMaPayConfig;
import com.welvaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        Harness.startX1();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chargeReportsTheOrderAndOpensTheRegionsPayDialog() {
        // Sets server 7 and level 12 in GameInfo, which charge reads when it builds the trade.
        JniHelp.onLuaMessage("EVENT_ENTER_GAME", "server_id=7&uid=u1&name=Ann&role_id=r1&server_name=S7&level=12");
        JniHelp.onLuaMessage("CMD_LOGIN", "");
        // Keeps only the uid from the "uid:token" args of the login message.
        String uid = Harness.awaitLua("EVENT_LOGIN_SUCCEED").replaceAll(".*args=(\\w+):.*", "$1");
        // The pay dialog needs the config that login fetched.
        Harness.idleUntil(() -> SsjjXinMaPayConfig.getInstance().getEWalletPayViewList() != null);

        JniHelp.onLuaMessage("CMD_CHARGE", "6");
        // The order id is 18 digits, then 3004, then _7_ and the uid; group 1 captures it for the
        // pay check.
        Pattern report = Pattern.compile("v2/order\\?platformId=1&uid=" + uid + "&serverId=7&rmbCount=6&orderId=(\\d{18}3004_7_" + uid + ")");
        Matcher[] order = new Matcher[1];
        // anyMatch stops at the first match, so order[0] is left holding the matcher that matched.
        Harness.idleUntil(() -> server.requests().stream().map(report::matcher).anyMatch(m -> (order[0] = m).matches()));
        assertTrue(server.requests().toString(), order[0] != null && order[0].matches());

        // Picks the other-method option in the pay-way selection, which opens the XinMa pay dialog
        // because the test manifest's pay_region is "xinma".
        click(ShadowAlertDialog.getLatestAlertDialog(), "第三方充值");
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        click(pay, "1.99USD");
        Harness.idleUntil(() -> server.requests().stream().anyMatch(r -> r.startsWith("pay/gmol/pay")));
        String molPay = server.requests().stream().filter(r -> r.startsWith("pay/gmol/pay")).findFirst().orElse("none");
        // callback_info in the pay request must equal the order id reported before.
        assertTrue(molPay, molPay.contains("&server_id=7&amount=1.99&currencyCode=USD&callback_info=" + order[0].group(1)));
    }

    private static void click(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches substrings, so only exact texts are kept and exactly one
        // view must remain.
        found.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }
}
