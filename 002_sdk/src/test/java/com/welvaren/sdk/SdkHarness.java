/*
 * Lets Robolectric tests drive the SDK against a local StandInServer. startServer must run first,
 * since it points the SDK's static settings at the server; after that, sign-in, payment and share
 * requests reach it. Every wait polls through idleUntil, which runs queued main-looper work and
 * sleeps briefly so background HTTP threads can deliver, giving each wait about five seconds.
 * idleUntil only returns false when time runs out, while the await helpers go on to assert or
 * throw.
 */
package com.welvaren.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.welvaren.billing.util.WalletHelper;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.sdk.base.login.LoginListener;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.UserInfo;
import com.welvaren.standin.StandInServer;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the SDK: the stand-in server it points at, a signed-in player, replies awaited. */
public final class SdkHarness {
    /**
     * The server is started with these, and the SDK is given the same pair, so the two sides
     * agree.
     */
    public static final String CLIENT_ID = "x1";
    public static final String CLIENT_KEY = "x1-client-key";

    private SdkHarness() {
    }

    /** Starts the server and points the SDK's settings at it. */
    public static StandInServer startServer() throws IOException {
        StandInServer server = StandInServer.start(CLIENT_ID, CLIENT_KEY);
        // The SDK reads its client from these static fields, so every request made after this
        // names this client.
        Welvaren.clientId = CLIENT_ID;
        Welvaren.clientKey = CLIENT_KEY;
        SdkConfig.baseUrl = server.url();
        // The MOL log address is derived from the same server, so that traffic is recorded too.
        SdkConfig.molLogUrl = server.url() + "pay/mol/log";
        return server;
    }

    /** Signs the player in with the SDK's own sign-in and waits for it. */
    public static void signIn(Context context) {
        // A one-element array, because the anonymous listener can only write through a final
        // reference.
        final boolean[] done = {false};
        LoginManager.getInstance().login(context, new LoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                done[0] = true;
            }

            @Override
            public void onLoginFailed(String message) {
                // Thrown inside the callback, so it surfaces from the looper run within idleUntil
                // and fails the test.
                throw new AssertionError(message);
            }
        });
        // The result isn't checked, so a sign-in that never finishes only costs the five-second
        // wait.
        idleUntil(() -> done[0]);
    }

    /** Runs the main looper in 100 ms steps until done holds or 5 s of real time pass. */
    public static boolean idleUntil(BooleanSupplier done) {
        // Real time, not the looper clock, bounds the wait.
        long end = System.currentTimeMillis() + 5000;
        do {
            // Advances the main looper's clock by 100 ms, so delayed posts also run, not just
            // pending ones.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // A short real sleep gives network threads time to post their results to the
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Waits until the server got a request starting with prefix and holding every part; returns it. */
    public static String awaitRequest(StandInServer server, String prefix, String... parts) {
        String[] found = new String[1];
        idleUntil(() -> {
            for (String r : server.requests()) {
                // For example, prefix "user/fb/map_to_plat_user?" with parts "fb_app_id=fb-app"
                // and "fb_uid_list=fb2,fb3" needs all three to match.
                boolean all = r.startsWith(prefix);
                for (String part : parts) {
                    all &= r.contains(part);
                }
                if (all) {
                    found[0] = r;
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) {
            // The message lists every recorded request, so a near miss is easy to see.
            throw new AssertionError("no " + prefix + " with " + String.join(", ", parts) + " in " + server.requests());
        }
        return found[0];
    }

    /** Waits until the latest toast says text. */
    public static void awaitToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Asserting after the wait gives a plain expected-versus-actual failure when time ran out.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the latest alert's message starts with start. */
    public static void awaitAlert(String start) {
        idleUntil(() -> alertText().startsWith(start));
        assertTrue(alertText(), alertText().startsWith(start));
    }

    private static String alertText() {
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        // Empty text when no alert exists, so the startsWith checks fail instead of throwing.
        return a == null ? "" : String.valueOf(shadowOf(a).getMessage());
    }

    /** Waits for a new dialog showing a web page and returns the page's URL. */
    public static String awaitWebPage(Dialog before) {
        String[] url = new String[1];
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Skips the dialog passed in, so a dialog that was already showing isn't taken for the
            // new page; a null before accepts any dialog.
            WebView web = d == null || d == before ? null : find(d.getWindow().getDecorView());
            // The URL stays null until the WebView has loaded something, so the wait continues.
            url[0] = web == null ? null : shadowOf(web).getLastLoadedUrl();
            return url[0] != null;
        });
        return url[0];
    }

    /**
     * Depth-first search of the view tree; the first WebView found wins.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        // The loop condition rechecks ViewGroup, so a plain view ends the search of its branch at
        // once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = find(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** A Play Store on the device: the wallets find its package and the billing stand-in sets up. */
    public static void installPlayStore(Context context) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(context.getPackageManager()).installPackage(store);
        // WalletHelper's flag is set alongside the installed package, so both ways of detecting
        // the store agree.
        WalletHelper.playStorePresent = true;
    }

    /** A purchase listener that adds "success" or "failure" to results. */
    public static SsjjPurchaseCallBackListener recordInto(final List<String> results) {
        // Outcomes are recorded in call order, so a test can compare the whole list as a string.
        return new SsjjPurchaseCallBackListener() {
            @Override
            public void onPurchaseSuccess() {
                results.add("success");
            }

            @Override
            public void onPurchaseFailure() {
                results.add("failure");
            }
        };
    }
}
