/*
 * Exercises DialogUtil, DrawableFactory and Logger under Robolectric by reading back the toasts,
 * alert dialogs, drawables and log lines they make. The alert test also goes through the data that
 * LocalDataManager keeps, and the logger test sets a private static flag by reflection and
 * restores it afterwards.
 */
package com.welvaren.sdk.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Toast;

import com.welvaren.sdk.LocalDataManager;
import com.welvaren.sdk.base.ui.DisplayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The SDK's small helpers: toast and alert dialogs, state drawables, the log switch. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showToastReusesOneToastPerContext() {
        DialogUtil.showToast(activity, "first");
        Toast toast = ShadowToast.getLatestToast();
        DialogUtil.showToast(activity, "second");
        // The same context gets the same Toast object back with its text replaced.
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("second", ShadowToast.getTextOfLatestToast());
        // The application context is a different context, so it gets its own toast.
        DialogUtil.showToast(RuntimeEnvironment.getApplication(), "third");
        assertNotSame(toast, ShadowToast.getLatestToast());
        assertEquals("third", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertMoreShowsTheKeptDataAndClearEmptiesIt() {
        // Logs one entry first, so the kept data has known text at its end.
        LocalDataManager.logEvent(activity, "7", "pay", "order 1 unpaid", true);
        DialogUtil.showAlert(activity, "Message", "failed");
        // The positive button opens a second dialog whose view is an EditText.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = (EditText) shadowOf(edit).getView();
        assertEquals(LocalDataManager.readData(activity), text.getText().toString());
        // The entry appears as "[7] pay: order 1 unpaid" followed by a newline.
        assertTrue(text.getText().toString().endsWith("[7] pay: order 1 unpaid\n"));
        // The negative button clears the kept data and closes the dialog.
        click(edit, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", LocalDataManager.readData(activity));
        assertFalse(edit.isShowing());
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles the main looper, so any work the click posted runs before the test reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createStateDrawableShowsTheSelectedColourWhenPressedOrSelected() {
        DisplayUtils.init(activity);
        // A 4 dp radius with a normal colour and a pressed-or-selected colour.
        StateListDrawable d = (StateListDrawable) DrawableFactory.createStateDrawable(4, 0xff111111, 0xff222222);
        for (int[] state : new int[][]{{}, {android.R.attr.state_pressed}, {android.R.attr.state_selected}}) {
            d.setState(state);
            GradientDrawable shape = (GradientDrawable) d.getCurrent();
            // The empty state shows the first colour; pressed and selected both show the second.
            assertEquals(state.length == 0 ? 0xff111111 : 0xff222222, shape.getColors()[0]);
            // The radius goes through DisplayUtils.dp, which is why DisplayUtils is initialised
            // first.
            assertEquals(DisplayUtils.dp(4), shape.getCornerRadius(), 0f);
        }
    }

    @Test
    public void loggerIsSilentWhenLoggingIsOff() throws Exception {
        Field enabled = Logger.class.getDeclaredField("debugEnabled");
        enabled.setAccessible(true);
        // Saved so that the finally block restores whatever setting other tests expect.
        boolean was = enabled.getBoolean(null);
        try {
            enabled.set(null, true);
            Logger.log("WelvarenLog", "on");
            enabled.set(null, false);
            Logger.log("WelvarenLog", "off");
        } finally {
            enabled.set(null, was);
        }
        // Only the line logged while the flag was on reached the log.
        assertEquals(1, ShadowLog.getLogsForTag("WelvarenLog").size());
        assertEquals("on", ShadowLog.getLogsForTag("WelvarenLog").get(0).msg);
    }
}
