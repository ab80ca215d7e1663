/*
 * Abstract base for a platform SDK adapter. Subclasses must implement init, version checking,
 * login, charging, the user center, relogin and the URL getters, several of which take a Handler.
 * The game event and lifecycle hooks are empty by default, so a subclass overrides only the ones
 * it needs; onDestroy is the one lifecycle method that must be implemented.
 */
package com.dalralor.x1;

import android.content.Intent;
import android.os.Handler;

import java.util.Map;

public abstract class Sdk {
    /**
     * Result codes repeat across groups (kVersionUpToDate, kLoginSucceed and kexitSucceed are all
     * 0), so a result only has meaning next to the kind code it comes with.
     */
    public static final int kVersionUpToDate = 0;
    public static final int kNewVersionAvailable = 1;

    public static final int kLoginSucceed = 0;
    public static final int kLoginFailed = 1;
    public static final int kLoginCanceled = 2;
    public static final int kLoginLogout = 3;
    public static final int kexitSucceed = 0;
    public static final int kexitFailed = 1;
    public static final int kexitCanceled = 2;

    /**
     * Kind codes, spaced by thousands so each area has its own range.
     */
    public static final int kCheckVersion = 10000;
    public static final int kInitFinished = 10001;
    public static final int kLoginComplete = 20000;
    public static final int kexitGame = 30000;
    public static final int krestartGame = 40000;

    public abstract boolean init(Handler handler);
    public abstract String getPlatformId();

    public abstract void checkVersion(Handler handler);
    public abstract void login(Handler handler);

    /**
     * Game progress hooks; by default they do nothing.
     */
    public void onLoginToGame(int result, Map<String, String> extra) {}
    public void onCreateRole(int result, Map<String, String> extra) {}
    public void onLevelChanged(int level) {}
    public void onSelectServer(Map<String, String> extra) {}
    public void onNameChanged(String name) {}
    public void onChargeReceived(int amount) {}

    public abstract void charge(String itemId);

    public abstract boolean hasUserCenter();
    public abstract void openUserCenter();
    public abstract boolean canBackToLogin();
    public abstract void prepareForRelogin();

    public void showExitDialog(boolean showConfirmDialog) {}
    public void onEvent(String id, Map<String, String> params) {}

    /**
     * Lifecycle hooks with empty defaults.
     */
    public void onStart() {}
    public void onRestart() {}
    public void onResume() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    public void onNewIntent(Intent intent) {}

    public void onStop() {}
    public void onPause() {}
    public abstract void onDestroy();

    public abstract boolean hasVersionUpdate();
    public abstract String getVersionUpdateUrl();
    public abstract String getResourceUrl();
    public abstract String getServerListUrl();
}
