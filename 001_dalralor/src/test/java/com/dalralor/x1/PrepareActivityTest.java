/*
 * Drives PrepareActivity through install, splash, tips and its error dialogs under Robolectric's
 * paused looper. Install work is caught in the install list by swapping the AsyncTask executor, so
 * each test chooses when the package copy runs relative to the splash. The splash length is
 * measured on SystemClock, which the drawn frames advance. started() reads which activity came
 * next, and Harness waits for dialogs and for the exit.
 */
package com.dalralor.x1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalralor.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrepareActivityTest {
    /** The install task's background work, run when the test says so. */
    private final List<Runnable> install = new ArrayList<Runnable>();

    /** The same activity with no game package: it sees only the framework's assets. */
    public static class NoPackageActivity extends PrepareActivity {
        @Override
        public AssetManager getAssets() {
            // With only the framework's assets, the a1.xpkg that the install copies from in the
            // first test is not there.
            return Resources.getSystem().getAssets();
        }
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A new process starts with the flag down.
        ReflectionHelpers.setStaticField(PrepareActivity.class, "isSplashEnd", false);
    }

    @After
    public void tearDown() {
        // Pausing is a static setting of the shadow, so it is undone here even when the first test
        // fails before unpausing.
        ShadowChoreographer.setPaused(false);
    }

    /** Built as the launcher starts it; setup() runs the splash to its end (frames move the clock). */
    private static <T extends Activity> ActivityController<T> build(Class<T> type) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), type));
        return Robolectric.buildActivity(type, intent);
    }

    private ActivityController<PrepareActivity> buildHoldingInstall() {
        // Every AsyncTask executed after this is queued in install instead of running.
        ShadowPausedAsyncTask.overrideExecutor(install::add);
        return build(PrepareActivity.class);
    }

    private void runInstall() {
        // Runs the queued work on the test thread, then idles the main looper so that whatever the
        // work posted there, such as the progress and the next activity, is handled.
        install.forEach(Runnable::run);
        install.clear();
        ShadowLooper.idleMainLooper();
    }

    private static String started(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so a later call sees only
        // activities started after this one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The splash faded in over about ms of clock time since shown (the frames move the clock). */
    private static void assertSplash(long ms, long shown) {
        long took = SystemClock.uptimeMillis() - shown;
        // Allows up to 300 ms of slack above the expected length: for 5000, any took from 5000 to
        // 5299 passes.
        assertTrue(took + " ms", took >= ms && took < ms + 300);
    }

    @Test
    public void firstStartInstallsThePackageWithProgressAndTipsThenFadesTheSplashAndOpensX1() throws Exception {
        // Frames wait (so the splash does) until the screen is shown.
        ShadowChoreographer.setPaused(true);
        ActivityController<PrepareActivity> controller = buildHoldingInstall().create();
        PrepareActivity activity = controller.get();
        ProgressBar bar = activity.findViewById(R.id.mlxy_update_progress_bar);
        TextView text = activity.findViewById(R.id.mlxy_textview_loading_content);
        TextView gameTip = activity.findViewById(R.id.mlxy_game_tips);
        assertEquals(View.VISIBLE, bar.getVisibility());
        runInstall();
        // After the install the bar is at 100, and the copied package and default version list
        // match the asset files byte for byte.
        assertEquals(100, bar.getProgress());
        assertArrayEquals(activity.getAssets().open("a1.xpkg").readAllBytes(),
                Files.readAllBytes(Paths.get(FileUtil.getPkgPath())));
        assertArrayEquals(activity.getAssets().open("version_default.list").readAllBytes(),
                Files.readAllBytes(Paths.get(FileUtil.getDefaultVersionPath())));
        // The tips come from timers on their own threads a second after the install began; the
        // clock stays put meanwhile, so the splash has not begun.
        String firstTip = activity.getResources().getStringArray(R.array.mlxy_friendly_tips)[0];
        List<String> gameTips = Arrays.asList(activity.getResources().getStringArray(R.array.mlxy_game_tips));
        // Polls real time for up to five seconds, sleeping 20 ms and idling the main looper each
        // turn, and stops as soon as both tips show.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && !(firstTip.equals(text.getText().toString()) && gameTips.contains(gameTip.getText().toString())); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(firstTip, text.getText().toString());
        assertTrue(gameTip.getText().toString(), gameTips.contains(gameTip.getText().toString()));
        assertNull("X1 waits for the splash", started(activity));

        long shown = SystemClock.uptimeMillis();
        ShadowChoreographer.setPaused(false);
        controller.start().resume().visible();
        // Only 100 ms is idled, yet assertSplash expects about 5000 since shown: the frames drawn
        // once the screen is visible carry the clock through the fade.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(X1.class.getName(), started(activity));
        assertSplash(5000, shown);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashEndingFirstWaitsForTheInstallAndASecondStartSkipsIt() {
        long shown = SystemClock.uptimeMillis();
        // setup() runs the splash to its end while the install is still held, so X1 must not start
        // until runInstall.
        PrepareActivity first = buildHoldingInstall().setup().get();
        assertSplash(5000, shown);
        assertNull("X1 waits for the install", started(first));
        runInstall();
        assertEquals(X1.class.getName(), started(first));

        shown = SystemClock.uptimeMillis();
        // This build holds its install too, yet nothing is queued: after the first start, no
        // install is made, the bar is hidden and a 3000 ms splash is expected.
        ActivityController<PrepareActivity> secondController = buildHoldingInstall().setup();
        PrepareActivity second = secondController.get();
        assertTrue("no install on the second start", install.isEmpty());
        assertEquals(View.GONE, second.findViewById(R.id.mlxy_update_progress_bar).getVisibility());
        assertEquals(X1.class.getName(), started(second));
        assertSplash(3000, shown);
        secondController.destroy(); // its tips never started
    }

    @Test
    public void noPackageInAssetsOrObbShowsTheFatalDialog() throws Exception {
        // Another package's OBB file is passed over.
        new File(FileUtil.getObbDir(), "main.3.com.other.game.obb").createNewFile();
        NoPackageActivity activity = build(NoPackageActivity.class).setup().get();
        AlertDialog dialog = Harness.awaitDialog(R.string.mlxy_install_fatal_error);
        assertNull(started(activity));
        assertEquals(0, Harness.runUntilExit(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsTheNetworkDialogWhoseExitEndsTheGame() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PrepareActivity activity = build(PrepareActivity.class).setup().get();
        AlertDialog dialog = Harness.awaitDialog(R.string.mlxy_network_error);
        assertEquals(activity.getString(R.string.mlxy_setting_network), shadowOf(dialog).getTitle());
        assertNull(started(activity));
        // The activity stays alive while the dialog is up; only the negative button ends it.
        assertFalse(activity.isFinishing());
        assertEquals(0, Harness.runUntilExit(() -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeEndingTheGame() {
        PrepareActivity activity = buildHoldingInstall().setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The back key is consumed and answered with the exit dialog instead of closing the
        // screen.
        assertTrue(activity.dispatchKeyEvent(back));
        AlertDialog dialog = Harness.awaitDialog(R.string.mlxy_exit_game);
        // The negative button only dismisses: the dialog closes, the activity keeps running, and a
        // second back brings a new dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(back);
        AlertDialog again = Harness.awaitDialog(R.string.mlxy_exit_game);
        assertEquals(0, Harness.runUntilExit(() -> again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertTrue(activity.isFinishing());
    }
}
