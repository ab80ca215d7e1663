/*
 * Drives the version check from Lua's CMD_CHECK_VERSION against a StandInServer whose advertised
 * version and APK body each test sets. An up-to-date server ends the check at once. A newer one
 * leads to the offer dialog. From there the path is either download, checksum and install intent,
 * or, when declined, the exit dialog.
 */
package com.dalralor.x1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dalralor.utils.FileUtil;
import com.welvaren.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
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
    public void upToDateFinishesTheCheck() {
        JniHelp.onLuaMessage("CMD_CHECK_VERSION", "");
        Harness.awaitLua("CHANNEL_RECV_MSG(EVENT_VERSION_CHECK_DONE, )");
    }

    @Test
    public void newerVersionDownloadsChecksMd5AndInstalls() throws Exception {
        // A fixed seed of 1 gives the same 200000-byte body on every run.
        byte[] apk = new byte[200000];
        new Random(1).nextBytes(apk);
        server.setVersion(2, apk);
        JniHelp.onLuaMessage("CMD_CHECK_VERSION", "");
        AlertDialog offer = Harness.awaitDialog(R.string.mlxy_new_version_msg);
        // The body changes after the offer, so the downloaded bytes no longer match what the check
        // announced, and the download error dialog follows.
        server.setVersion(2, new byte[]{1, 2, 3});
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog retry = Harness.awaitDialog(R.string.mlxy_notify_download_error);

        // With the first body restored, the retry downloads matching bytes and the install goes
        // ahead.
        server.setVersion(2, apk);
        assertEquals(0, Harness.runUntilExit(() -> retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        Intent install = shadowOf(x1).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is saved under FileUtil's resource directory and passed to the installer as a
        // file path with the package-archive MIME type.
        File file = new File(install.getData().getPath());
        assertEquals(new File(FileUtil.getResourceDir()), file.getParentFile());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertTrue(x1.isFinishing());
        Harness.awaitLua("CHANNEL_RECV_MSG(DOWNLOAD_APK_PROGRESS, 100)");
    }

    @Test
    public void cancellingTheNewVersionLeadsToTheExitDialog() {
        server.setVersion(2, new byte[]{1});
        JniHelp.onLuaMessage("CMD_CHECK_VERSION", "");
        Harness.awaitDialog(R.string.mlxy_new_version_msg).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.awaitDialog(R.string.mlxy_exit_game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.awaitLua("EVENT_EXIT_SUCCEED");
    }
}
