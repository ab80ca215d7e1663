/*
 * A lazily created singleton that signs in over HTTP and keeps the result in memory. login sends
 * the common app fields plus a per-install device id, parses the JSON reply, and stores the user
 * before telling the listener. logout only drops that stored user. Only the device id is
 * persisted.
 */
package com.welvaren.sdk.base.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.base.info.AppInfo;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Signs the player in to the platform and holds the signed-in user, whose uid and token the
 * pay requests carry.
 */
public class LoginManager {
    private static LoginManager instance;

    public AppInfo commonParams = new AppInfo();

    private UserInfo userInfo;

    /**
     * Synchronized so that two threads calling at the same time still share one instance.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The signed-in user, or null before sign-in and after logout. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Signs in with this device's id. The server answers {"code":0,"uid":…,"oauth_token":…};
     * any other answer fails with its "result" text.
     */
    public void login(Context context, final LoginListener listener) {
        RequestParams params = new RequestParams();
        commonParams.appendTo(params);
        params.a("device_id", deviceId(context));
        new HttpUtils().send(HttpMethod.GET, SdkConfig.baseUrl + "user/login", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // optString reads a numeric 0 as "0", so both 0 and "0" pass. A missing code
                    // reads as "" and fails with the result text, or with "login failed" when that
                    // is missing too.
                    if (!"0".equals(obj.optString("code"))) {
                        listener.onLoginFailed(obj.optString("result", "login failed"));
                        return;
                    }
                    UserInfo user = new UserInfo();
                    // getString throws when uid or oauth_token is missing; the catch then reports
                    // failure and the previously stored user is kept.
                    user.uid = obj.getString("uid");
                    user.oauthToken = obj.getString("oauth_token");
                    // The user is stored before the listener runs, so getUserInfo inside
                    // onLoginSuccess already returns it.
                    userInfo = user;
                    listener.onLoginSuccess(user);
                } catch (JSONException e) {
                    listener.onLoginFailed(e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listener.onLoginFailed(msg);
            }
        });
    }

    public void logout() {
        userInfo = null;
    }

    /** A random id made on first use and kept in the app's private preferences. */
    private static String deviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("welvaren_device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        // Only the first call on an install finds no id; later calls, including after restarts,
        // return the same stored UUID.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }
}
