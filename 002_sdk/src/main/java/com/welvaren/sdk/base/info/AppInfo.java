/*
 * Adds three common fields to either request parameter type, in the same order for both.
 * appVersion is static, so one refresh serves every instance, and it stays empty until a refresh
 * succeeds.
 */
package com.welvaren.sdk.base.info;

import android.content.Context;
import android.content.pm.PackageManager;

import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.xutils.http.RequestParams;

/**
 * The common parameters every request carries: the app's version, the SDK's version and the
 * client id.
 */
public class AppInfo {
    private static final String SDK_VERSION = "2.9.0.0";

    private static String appVersion = "";

    /** Reads the app's versionName; it stays empty if the package cannot be found. */
    public static void refresh(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a versionName is stored as an empty string, not null.
            appVersion = name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void appendTo(RequestParams params) {
        params.a("appVersion", appVersion);
        params.a("sdkVersion", SDK_VERSION);
        params.a("client_id", Welvaren.clientId);
    }

    public void appendTo(WelvarenParameters params) {
        params.add("appVersion", appVersion);
        params.add("sdkVersion", SDK_VERSION);
        // WelvarenParameters.add sends a still-null clientId as an empty value.
        params.add("client_id", Welvaren.clientId);
    }
}
