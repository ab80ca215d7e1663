/*
 * Checks three exit paths. The exit dialog's two answers must reach Lua. Opening the user center
 * must do nothing because there is none. A restart message must show a dialog whose confirm exits
 * with status 0 and starts PrepareActivity.
 */
package com.dalralor.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private StandInServer server;
    private X1 x1;

    @Before
    public void setUp() throws Exception {
        server = Harness.startServer();
        x1 = Harness.startX1();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void exitDialogAnswersLuaBothWays() {
        JniHelp.exitGame();
        // Each exitGame shows a new dialog, and awaitDialog returns the latest, so the cancel and
        // the confirm act on different dialogs.
        Harness.awaitDialog(R.string.mlxy_exit_game).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.awaitLua("CHANNEL_RECV_MSG(EVENT_EXIT_CANCEL, )");
        JniHelp.exitGame();
        Harness.awaitDialog(R.string.mlxy_exit_game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.awaitLua("CHANNEL_RECV_MSG(EVENT_EXIT_SUCCEED, )");
    }

    @Test
    public void userCenterIsAbsentSoOpeningItDoesNothing() {
        // Counts the Lua lines first so the test can prove the command adds none.
        int lines = Harness.lua().size();
        assertEquals(0, JniHelp.hasUserCenter());
        JniHelp.onLuaMessage("CMD_OPEN_USER_CENTER", "");
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(lines, Harness.lua().size());
    }

    @Test
    public void restartMessageRestartsFromTheLauncher() {
        x1.getHandler().sendEmptyMessage(Sdk.krestartGame);
        AlertDialog restart = Harness.awaitDialog(R.string.mlxy_restart_game);
        // The confirm ends in System.exit, which runUntilExit catches to read the status.
        assertEquals(0, Harness.runUntilExit(() -> restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        // The launch of PrepareActivity was recorded before the exit.
        assertEquals(PrepareActivity.class.getName(), shadowOf(x1).getNextStartedActivity().getComponent().getClassName());
    }
}
