/*
 * Checks the Malaysia/Philippines pay dialog against a local StandInServer. It covers each pay
 * way's highlight and rows, the notice strip, the close button, the region-specific Easy2Pay
 * buttons, the country picker that saves a chosen country, and the two-button pay-way chooser.
 * Each open() starts from a new config singleton and a new dialog, so a test can reopen the dialog
 * under another area in the same run.
 */
package com.welvaren.sdk.pay.xinma;

import static com.welvaren.sdk.SdkHarness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The Malaysia/Philippines pay dialog's screens: pay-way buttons, region buttons, country picker, close. */
@RunWith(RobolectricTestRunner.class)
public class XinMaPayScreenTest {
    /**
     * Records dismiss and chooser callbacks in order.
     */
    private final List<String> seen = new ArrayList<>();
    private Activity activity;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = SdkHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in, fetches the pay config for the area and opens the dialog as the game does. */
    private SsjjXinMaPayDialogCtrl open(String area) {
        server.areaCode = area;
        SdkHarness.signIn(activity);
        // Dropping the singleton makes getInstance build a new config, so the wait below passes
        // only once this fetch has filled the e-wallet list.
        SsjjXinMaPayConfig.mXinMaPayConfig = null;
        SsjjXinMaGetPayConfig.getInstance().getPayConfig(activity);
        idleUntil(() -> SsjjXinMaPayConfig.getInstance().getEWalletPayViewList() != null);
        SsjjXinMaPayDialogCtrl ctrl = new SsjjXinMaPayDialogCtrl(activity, true, null);
        ctrl.setOnDismissListener(d -> seen.add("dismissed"));
        ctrl.show(new WelvarenTradeInfo());
        return ctrl;
    }

    /**
     * True when the view's background bitmap equals the named image; with a "_cur.png" name it
     * tells whether the button is lit.
     */
    static boolean shows(View v, String image) {
        return ((BitmapDrawable) v.getBackground()).getBitmap().sameAs(DisplayUtils.getBitmap(image));
    }

    /**
     * Joins the labels of the shown rows' submit buttons with commas, and fails if any row's
     * button is hidden.
     */
    static String rows(SsjjXinMaPayFrame f) {
        StringBuilder s = new StringBuilder();
        for (SsjjXinMaPayFrame.PayLinearLayout row : f.mPayCountList) {
            assertTrue(row.submitBtn.isShown());
            s.append(s.length() == 0 ? "" : ",").append(row.submitBtn.getText());
        }
        return s.toString();
    }

    @Test
    public void payWayButtonsSwitchTheRowsAndOneIsLitThenCloseTellsTheListener() {
        SsjjXinMaPayDialogCtrl ctrl = open("my");
        SsjjXinMaPayFrame f = ctrl.mFrame;
        // The dialog opens on the e-wallet rows, the same labels as the last entry in the table
        // below.
        assertEquals("1.99USD,4.99USD", rows(f));
        // Views have no height until layout runs, so the looper is idled before the notice strip's
        // parent is measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.noticeView.isShown());
        assertEquals(DisplayUtils.dp(25), ((View) f.noticeView.getParent()).getHeight());
        // Each entry holds a button, its image base name, the expected row labels and whether the
        // serial field, PIN field and second submit button all show. MOL card shows a single
        // "Confirm" row, and MyCard is the only way with the card fields.
        Object[][] ways = {
                {f.molCardBtn, "thail_pay_molcard", "Confirm", false},
                {f.mycardpayBtn, "thail_pay_mycard", "150Gems,450Gems", true},
                {f.easy2payBtn, "thail_pay_MY_easy2pay", "5MYR,10MYR", false},
                {f.neweasy2payBtn, "thail_pay_PH_easy2pay", "50PHP,100PHP", false},
                {f.googleBtn, "thail_pay_google", "0.99USD,4.99USD,9.99USD", false},
                {f.ewallet, "thail_pay_molcardew", "1.99USD,4.99USD", false}};
        for (Object[] way : ways) {
            ((View) way[0]).performClick();
            for (Object[] other : ways) {
                assertEquals(other == way, shows((View) other[0], other[1] + "_cur.png"));
            }
            assertEquals(way[2], rows(f));
            assertEquals(way[3], f.cardNum.isShown() && f.cardPwd.isShown() && f.submitBtn2.isShown());
        }
        f.closeBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ctrl.mDialog.isShowing());
        assertEquals("[dismissed]", seen.toString());
    }

    @Test
    public void regionButtonsFollowTheAreaCodeUntilACountryIsPicked() {
        SsjjChangePayCountryUI.mCountryList = null; // as in a new process, before any row is drawn
        SsjjXinMaPayFrame f = open("ph").mFrame;
        // For area ph, the picker lists four countries, its input reads Singapore, and only the
        // new Easy2Pay button shows.
        assertEquals(4, SsjjChangePayCountryUI.lvCountry.getCount());
        assertEquals(View.GONE, f.easy2payBtn.getVisibility());
        assertEquals(View.VISIBLE, f.neweasy2payBtn.getVisibility());
        assertEquals("Singapore", SsjjChangePayCountryUI.edtInput.getText().toString());

        // Cancelling the confirmation keeps the input text, saves nothing under the "paycountry"
        // preference and leaves the buttons as they were.
        pickMalaysia(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Singapore", SsjjChangePayCountryUI.edtInput.getText().toString());
        assertNull(activity.getSharedPreferences("paycountry", 0).getString("paycountry", null));
        assertEquals(View.VISIBLE, f.neweasy2payBtn.getVisibility());

        // Confirming saves "Malaysia" under "paycountry", swaps to the old Easy2Pay button and
        // closes the popup.
        pickMalaysia(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Malaysia", activity.getSharedPreferences("paycountry", 0).getString("paycountry", null));
        assertEquals(View.VISIBLE, f.easy2payBtn.getVisibility());
        assertEquals(View.GONE, f.neweasy2payBtn.getVisibility());
        assertFalse(SsjjChangePayCountryUI.mPopupWindow.isShowing());

        // The saved country, not the area code, picks the next dialog's buttons.
        f = open("ph").mFrame;
        assertEquals(View.VISIBLE, f.easy2payBtn.getVisibility());
        assertEquals(View.GONE, f.neweasy2payBtn.getVisibility());
    }

    /**
     * Opens the country popup, clicks its second row and answers the confirmation with the given
     * button. It idles the looper after the popup opens and after the answer, so the UI reflects
     * each step before the checks.
     */
    private void pickMalaysia(int answer) {
        SsjjChangePayCountryUI.imageBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SsjjChangePayCountryUI.mPopupWindow.isShowing());
        SsjjChangePayCountryUI.lvCountry.getChildAt(1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectPayWayTellsTheChoiceAndDismisses() {
        // Each callback records its choice, so the final list shows which button led to which
        // callback.
        SsjjSelectPayWayListener listener = new SsjjSelectPayWayListener() {
            @Override
            public void onSetlectGoogle() {
                seen.add("google");
            }

            @Override
            public void onSelectOther() {
                seen.add("other");
            }
        };
        SsjjSelectPayWay select = SsjjSelectPayWay.getInstance();
        select.init(activity, listener);
        select.mbtnGoogle.performClick();
        // The Google button must dismiss the chooser as well as call the listener.
        assertTrue(shadowOf(select.alertDialog).hasBeenDismissed());
        // init is called again to show the chooser before the second click.
        select.init(activity, listener);
        select.mbtnOther.performClick();
        assertTrue(shadowOf(select.alertDialog).hasBeenDismissed());
        assertEquals("[google, other]", seen.toString());
    }
}
