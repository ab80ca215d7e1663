/*
 * Runs the login flow against a StandInServer started before each test and stopped after it, with
 * X1 started on top. Login is driven either by Lua commands through JniHelp or by messages posted
 * straight to the activity's handler. Each test waits on Lua lines and dialogs through Harness and
 * clicks dialog buttons to choose a branch.
 */
package com.dalralor.x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.welvaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
    public void loginCommandSignsInThroughTheSdk() {
        JniHelp.onLuaMessage("CMD_LOGIN", "");
        String line = Harness.awaitLua("EVENT_LOGIN_SUCCEED");
        // The success line must end with auth=1 and args made of a word, a colon and more text
        // before the closing bracket.
        assertTrue(line, line.matches(".*auth=1&args=\\w+:.+\\)"));
    }

    @Test
    public void refusedLoginOffersARetryThatSignsIn() throws Exception {
        // The port is kept so the server can come back at the same address after the refusal,
        // letting the retry reach it.
        int port = URI.create(server.url()).getPort();
        server.stop();
        JniHelp.onLuaMessage("CMD_LOGIN", "");
        AlertDialog retry = Harness.awaitDialog(R.string.mlxy_login_error);
        server = StandInServer.start(port, Harness.CLIENT_ID, Harness.CLIENT_KEY);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.awaitLua("EVENT_LOGIN_SUCCEED");
    }

    @Test
    public void cancelledLoginOffersExitAndLogoutRestarts() {
        Handler handler = X1.theActivity().getHandler();
        // Posting kLoginComplete with kLoginCanceled in arg1 goes straight to the activity's
        // handling of a cancelled sign-in, with no server involved.
        handler.obtainMessage(Sdk.kLoginComplete, Sdk.kLoginCanceled, 0).sendToTarget();
        Harness.awaitDialog(R.string.mlxy_login_cancel).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.awaitDialog(R.string.mlxy_exit_game);

        handler.obtainMessage(Sdk.kLoginComplete, Sdk.kLoginLogout, 0).sendToTarget();
        AlertDialog logout = Harness.awaitDialog(R.string.mlxy_login_logout);
        assertEquals(0, Harness.runUntilExit(() -> logout.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
    }

    @Test
    public void backToLoginSignsInAgain() {
        JniHelp.onLuaMessage("CMD_LOGIN", "");
        String first = Harness.awaitLua("EVENT_LOGIN_SUCCEED");
        JniHelp.onLuaMessage("CMD_BACK_TO_LOGIN", "");
        // Waits until a second success line has been logged; reduce then keeps the last one, which
        // must differ from the first.
        Harness.idleUntil(() -> Harness.lua().stream().filter(l -> l.contains("EVENT_LOGIN_SUCCEED")).count() == 2);
        String second = Harness.lua().stream().filter(l -> l.contains("EVENT_LOGIN_SUCCEED")).reduce((a, b) -> b).get();
        assertNotEquals(first, second);
    }
}
