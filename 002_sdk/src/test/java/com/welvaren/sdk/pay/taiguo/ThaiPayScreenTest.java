/*
 * Checks the Thai pay dialog's screens: which pay-way button is lit, which amount rows and card
 * fields each way shows, that closing dismisses the dialog and tells the dismiss listener, and
 * that turning off third-party payment hides every way. setUp signs in, resets the pay config
 * singleton with nulls and fetches it from the local StandInServer. It then waits until the Google
 * list is filled, so the rows checked below come from that response.
 */
package com.welvaren.sdk.pay.taiguo;

import static com.welvaren.sdk.SdkHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.SdkHarness;
import com.welvaren.sdk.base.ui.DisplayUtils;
import com.welvaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Thai pay dialog's screens: its nine pay-way buttons, the third-party switch, close. */
@RunWith(RobolectricTestRunner.class)
public class ThaiPayScreenTest {
    /**
     * Records listener calls in order, so a test can assert the exact sequence, such as
     * "[dismissed]".
     */
    private final List<String> seen = new ArrayList<>();
    private Activity activity;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = SdkHarness.startServer();
        SdkHarness.signIn(activity);
        // The reset runs before the fetch, so the wait below passes only once this fetch has
        // filled the Google list.
        SsjjThaiPayConfig.getInstance().init(null, null, null, null, null, null, null, null, null);
        SsjjThaiGetPayConfig.getInstance().getPayConfig(activity);
        idleUntil(() -> SsjjThaiPayConfig.getInstance().getGooglePayViewList() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call builds a new controller and dialog with a null pay listener, so only the dismiss
     * listener records anything.
     */
    private SsjjThailPayDialogCtrl open(boolean showThirdPayment) {
        SsjjThailPayDialogCtrl ctrl = new SsjjThailPayDialogCtrl(activity, showThirdPayment, null);
        ctrl.setOnDismissListener(d -> seen.add("dismissed"));
        ctrl.show(new WelvarenTradeInfo());
        return ctrl;
    }

    /**
     * Joins the labels of the shown rows' submit buttons with commas, and fails if any row's
     * button is hidden.
     */
    private static String rows(SsjjThaiPayFrame f) {
        StringBuilder s = new StringBuilder();
        for (SsjjThaiPayFrame.PayLinearLayout row : f.mPayCountList) {
            assertTrue(row.submitBtn.isShown());
            s.append(s.length() == 0 ? "" : ",").append(row.submitBtn.getText());
        }
        return s.toString();
    }

    /** Which of serial, PIN, short and tall submit button and the new Easy2Pay notice show, "1" or "0" each. */
    private static String fields(SsjjThaiPayFrame f) {
        String s = "";
        for (View v : new View[]{f.cardNum, f.cardPwd, f.submitBtn1, f.submitBtn2, f.newE2PText}) {
            s += v.isShown() ? "1" : "0";
        }
        return s;
    }

    @Test
    public void payWayButtonsSwitchRowsAndCardFieldsOneLitThenCloseTellsTheListener() {
        SsjjThailPayDialogCtrl ctrl = open(true);
        SsjjThaiPayFrame f = ctrl.mFrame;
        // Before any click, one "150Gems" row shows, with the serial field, the PIN field and the
        // second submit button visible ("11010").
        assertEquals("150Gems", rows(f));
        assertEquals("11010", fields(f));
        // Each entry holds a button, its image base name, the expected row labels and the expected
        // field pattern. For example, 12call shows only the PIN field and the first submit button
        // ("01100"). Zest and MOL cards show both fields and the second button ("11010"). New
        // Easy2Pay shows only its notice ("00001").
        Object[][] ways = {
                {f.call12Btn, "thail_pay_12call", "150Gems,270Gems", "01100"},
                {f.trueMoneyBtn, "thail_pay_truemoney", "150Gems,450Gems", "01100"},
                {f.zestCardBtn, "thail_pay_zestcard", "150Gems,450Gems", "11010"},
                {f.dtacCardBtn, "thail_pay_dtac", "150Gems,450Gems", "01100"},
                {f.easy2payBtn, "thail_pay_easy2pay", "5USD,10USD", "00000"},
                {f.neweasy2payBtn, "thail_pay_neweasy2pay", "35USD,70USD", "00001"},
                {f.goodGameBtu, "thail_pay_goodGames", "150Gems", "00000"},
                {f.googleBtn, "thail_pay_google", "0.99USD,4.99USD,9.99USD", "00000"},
                {f.molCardBtn, "thail_pay_molcard", "150Gems", "11010"}};
        for (Object[] way : ways) {
            ((View) way[0]).performClick();
            for (Object[] other : ways) {
                // A button counts as lit when its background bitmap equals the image named with
                // the "_cur.png" suffix. After each click exactly the clicked button must be lit.
                Object lit = ((BitmapDrawable) ((View) other[0]).getBackground()).getBitmap()
                        .sameAs(DisplayUtils.getBitmap(other[1] + "_cur.png"));
                assertEquals(other[1].toString(), other == way, lit);
            }
            assertEquals(way[2], rows(f));
            assertEquals(way[1].toString(), way[3], fields(f));
        }
        f.closeBtn.performClick();
        // Idling the main looper lets the queued dismiss run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ctrl.mDialog.isShowing());
        assertEquals("[dismissed]", seen.toString());
    }

    @Test
    public void withoutThirdPaymentNoPayWayShows() {
        SsjjThaiPayFrame on = open(true).mFrame;
        SsjjThaiPayFrame off = open(false).mFrame;
        View[] onWays = {on.googleBtn, on.molCardBtn, on.call12Btn, on.trueMoneyBtn, on.zestCardBtn,
                on.dtacCardBtn, on.easy2payBtn, on.neweasy2payBtn, on.goodGameBtu};
        View[] offWays = {off.googleBtn, off.molCardBtn, off.call12Btn, off.trueMoneyBtn, off.zestCardBtn,
                off.dtacCardBtn, off.easy2payBtn, off.neweasy2payBtn, off.goodGameBtu};
        for (int i = 0; i < onWays.length; i++) {
            // With third payment on, only the Google button is gone and the other eight are
            // visible. With it off, all nine are gone.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, onWays[i].getVisibility());
            assertEquals(View.GONE, offWays[i].getVisibility());
        }
    }
}
