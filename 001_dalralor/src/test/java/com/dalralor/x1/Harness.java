/*
 * Tests call startServer first when they need the server. It rewrites the server URLs in the
 * application meta-data to point at the running StandInServer. startX1 mounts external storage,
 * starts copying System.out into OUT and builds X1 through Robolectric's activity lifecycle. The
 * waits step the main looper from the test thread while replies arrive from other threads. lua()
 * and engine() filter OUT by line prefix, so they only see output since the latest startX1.
 */
package com.dalralor.x1;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Environment;

import com.welvaren.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test support for the app: the stand-in server with the manifest's server settings pointed at
 * it, X1 started as PrepareActivity starts it, and the lines that reach the engine's Lua side.
 */
public final class Harness {
    public static final String CLIENT_ID = "x1";
    public static final String CLIENT_KEY = "x1-client-key";

    /**
     * Shared by all tests in the JVM; cleared only by startX1.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    /**
     * The real stdout, saved at class load, so output is still echoed after System.setOut replaces
     * it.
     */
    private static final PrintStream STDOUT = System.out;

    private Harness() {
    }

    /** Starts the stand-in server and points the manifest's meta-data at it. */
    public static StandInServer startServer() throws IOException {
        StandInServer server = StandInServer.start(CLIENT_ID, CLIENT_KEY);
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        for (String key : new String[]{"welvaren_base_url", "welvaren_mol_log_url", "order_url",
                "version_update_url", "resource_url", "server_list_url"}) {
            // Every listed key must exist in the meta-data or replace throws a
            // NullPointerException; a value without that prefix stays unchanged.
            meta.putString(key, meta.getString(key).replace("http://localhost:18080/", server.url()));
        }
        return server;
    }

    /** Mounts external storage (the game's files go there) and starts X1 through its lifecycle. */
    public static X1 startX1() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Drops output from an earlier test so lua() and engine() start empty.
        OUT.reset();
        // Every byte goes both to OUT and to the real stdout; autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                OUT.write(b);
                STDOUT.write(b);
            }
        }, true));
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(X1.class).setup().get();
    }

    /**
     * Runs the main looper, its clock going on 100 ms a step, until done says so or 5 s of real
     * time pass (replies come from other threads).
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        // The limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 5000;
        // Always takes at least one step, even if the deadline has already passed.
        do {
            // Moving the looper clock 100 ms per step lets delayed posts run as well as immediate
            // ones.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // Gives other threads time to deliver before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The calls that reached the engine's Lua side since X1 started, as "[lua] NAME(args)". */
    public static List<String> lua() {
        return lines("[lua] ");
    }

    /** What the engine itself printed since X1 started, as "[engine] what: value". */
    public static List<String> engine() {
        return lines("[engine] ");
    }

    private static List<String> lines(String prefix) {
        List<String> lines = new ArrayList<String>();
        // Reads all captured output so far, decoded with the platform charset.
        for (String line : OUT.toString().split("\n")) {
            if (line.startsWith(prefix)) {
                // trim removes a trailing \r and any indentation before lines are compared.
                lines.add(line.trim());
            }
        }
        return lines;
    }

    /** Waits until Lua has received a message whose line contains the text, and returns that line. */
    public static String awaitLua(final String text) {
        final String[] found = new String[1];
        idleUntil(() -> {
            for (String line : lua()) {
                // The first matching line in output order is the one returned.
                if (line.contains(text)) {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) {
            throw new AssertionError("Lua got no " + text + "; it got " + lua());
        }
        return found[0];
    }

    /** Waits until the latest alert dialog shows the message, and returns it. */
    public static AlertDialog awaitDialog(int messageId) {
        final String text = RuntimeEnvironment.getApplication().getString(messageId);
        final java.util.function.Supplier<AlertDialog> shown = () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Only the latest alert dialog is checked, so an older dialog with the same message is
            // never returned.
            return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage())) ? d : null;
        };
        idleUntil(() -> shown.get() != null);
        if (shown.get() == null) {
            throw new AssertionError("No dialog \"" + text + "\" showing");
        }
        return shown.get();
    }

    /**
     * Runs the action, then the main looper until the code calls System.exit, which a security
     * manager (allowed on Java 17) turns into an exception; returns the exit status.
     */
    public static int runUntilExit(Runnable action) {
        final Integer[] status = new Integer[1];
        // Allows every permission and only intercepts exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing keeps the JVM alive. The exception can come out of action.run, if the
                // exit is immediate, or out of the looper inside idleUntil.
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
            idleUntil(() -> status[0] != null);
        } catch (SecurityException e) {
            // A SecurityException without a recorded status did not come from exit, so it is
            // thrown on.
            if (status[0] == null) {
                throw e;
            }
        } finally {
            // The security manager is removed on every path.
            System.setSecurityManager(null);
        }
        if (status[0] == null) {
            throw new AssertionError("System.exit was not called");
        }
        return status[0];
    }
}
