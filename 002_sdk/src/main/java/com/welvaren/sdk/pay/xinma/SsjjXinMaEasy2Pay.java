/*
 * Sends an Easy2Pay order to the SDK server and opens the payment page that it returns. A call to
 * easy2Pay shows a progress dialog the player can't cancel. It then sends a GET request built from
 * the login module's common parameters, the client id from init, the signed-in player's token and
 * the trade info. The reply either opens a WebDialog or ends in a toast and the listener's failure
 * call. Each currency keeps one lazily created instance, whose fields carry over from order to
 * order.
 */
package com.welvaren.sdk.pay.xinma;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.LocalDataManager;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Easy2Pay (the first one, button type 5) in Malaysian ringgit: starts an order and opens the
 * returned payment page. init() must supply the client id first. The Thai one differs only in
 * its currency.
 */
public class SsjjXinMaEasy2Pay {

    /**
     * Static to this class, so the Thai subclass's own static instance never shares it.
     */
    private static SsjjXinMaEasy2Pay mEasy2Pay;
    private final String mCurrency;
    /**
     * Stays null until init runs; an order sent before then carries no set client id.
     */
    private String mClientId;
    private String mClientKey;
    /**
     * Kept in a field so the asynchronous callbacks can reach the dialog and dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * The payment page most recently opened; it is overwritten by each successful order.
     */
    String mEasy2PayUrl;

    /**
     * Protected so a subclass can fix its own currency, as the Thai one does with "THB".
     */
    protected SsjjXinMaEasy2Pay(String currency) {
        mCurrency = currency;
    }

    public static SsjjXinMaEasy2Pay getInstance() {
        if (mEasy2Pay == null) {
            mEasy2Pay = new SsjjXinMaEasy2Pay("MYR");
        }
        return mEasy2Pay;
    }

    public void init(String clientId, String clientKey) {
        mClientId = clientId;
        mClientKey = clientKey;
    }

    /**
     * A reply with code "0" and non-empty content opens that content as a URL in a WebDialog; any
     * other reply is shown as a toast.
     */
    public void easy2Pay(final Context context, final WelvarenTradeInfo info,
                         final SsjjPurchaseCallBackListener listener) {
        // Not cancelable, so each callback branch dismisses it.
        progressDialog = ProgressDialog.show(context, Strings.get("请稍后"), Strings.get("發送訂單中..."), true, false);

        String url = SdkConfig.baseUrl + "pay/easy2pay/pay";
        LocalDataManager.logEvent(context, "0001", "Easy2pay_1初始化完成", url, true);
        RequestParams params = new RequestParams();
        // The shared login parameters go in first, and the order fields are added after them.
        LoginManager.getInstance().commonParams.appendTo(params);
        params.a("client_id", mClientId);
        params.a("server_id", info.serverId);
        // Needs a signed-in player, because the token comes from LoginManager's current user info.
        params.a("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);
        params.a("currency_code", mCurrency);
        params.a("get_money", info.money);
        params.a("callback_info", info.callbackInfo);

        // The reply arrives later through one of the two callbacks below, and easy2Pay returns at
        // once.
        new HttpUtils().send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Shows the HTTP library's own message, dismisses the dialog and then reports the
                // failure.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                if (listener != null) {
                    listener.onPurchaseFailure();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing, so every outcome below, the JSON error included,
                // leaves no dialog open.
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    LocalDataManager.logEvent(context, "0002", "Easy2pay_2请求成功", "result:" + obj, true);
                    // getString throws when "code" or "content" is missing, which ends in the catch. The
                    // page's outcome is not known here, so only a failure is told to the listener.
                    if ("0".equals(obj.getString("code")) && !"".equals(obj.getString("content"))) {
                        mEasy2PayUrl = obj.getString("content");
                        LocalDataManager.logEvent(context, "0003", "Easy2pay_3跳转网址", "easy2pay_url:" + mEasy2PayUrl, true);
                        Log.i("easy2pay_url", mEasy2PayUrl);
                        new WebDialog(context, mEasy2PayUrl, null, null).show("Easy2Pay", "Easy2Pay");
                    } else {
                        // For example, a reply of {"code":"1","content":"bad"} shows the toast
                        // "code=1 content=bad".
                        String msg = "code=" + obj.getString("code") + " content=" + obj.getString("content");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onPurchaseFailure();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the body is not JSON or lacks "code" or "content"; the player
                    // sees a generic network message.
                    Toast.makeText(context, "Network connection failed, please try again later", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onPurchaseFailure();
                    }
                }
            }
        });
    }
}
