/*
 * Requests an Easy2Pay order from the server's pay/easy2pay/new_pay endpoint with channel psms and
 * currency THB, and opens the payment page it returns in a WebDialog. easy2Pay shows a
 * non-cancelable progress dialog and sends the trade info and login parameters with the client id
 * stored by init. It logs events 0001 to 0003 as the request is built, answered and redirected.
 * Each failure path (HTTP error, non-zero code or empty content, unparsable reply) closes the
 * dialog, shows a toast and calls listener.onPurchaseFailure when a listener is given.
 */
package com.welvaren.sdk.pay.taiguo;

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
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class SsjjThaiNewEasy2Pay {

    private static SsjjThaiNewEasy2Pay mNewEasy2Pay;
    private String mClientId;
    private String mClientKey;

    public static SsjjThaiNewEasy2Pay getInstance() {
        if (mNewEasy2Pay == null) {
            mNewEasy2Pay = new SsjjThaiNewEasy2Pay();
        }
        return mNewEasy2Pay;
    }

    /**
     * Replaced on every easy2Pay call; the callbacks dismiss whichever dialog it holds when they
     * run.
     */
    ProgressDialog progressDialog;
    /**
     * Last payment page URL opened by easy2Pay.
     */
    String mNewEasy2PayUrl;

    public void easy2Pay(final Context context, final WelvarenTradeInfo info,
                         final SsjjPurchaseCallBackListener listener) {
        progressDialog = ProgressDialog.show(context, Strings.get("请稍后"), Strings.get("發送訂單中..."), true, false);

        String url = SdkConfig.baseUrl + "pay/easy2pay/new_pay";

        // Logged before any network call, so event 0001 appears even when the request later fails.
        LocalDataManager.logEvent(context, "0001", "NewEasy2pay_1初始化完成", url, true);
        RequestParams params = new RequestParams();
        LoginManager.getInstance().commonParams.appendTo(params);
        params.a("client_id", mClientId);
        params.a("server_id", info.serverId);
        params.a("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);
        // Channel and currency are fixed; only server, amount and callback info vary with the
        // trade.
        params.a("channel_id", "psms");
        params.a("currency_code", "THB");
        params.a("get_money", info.money);
        params.a("callback_info", info.callbackInfo);

        HttpUtils httpClient = new HttpUtils();
        httpClient.send(HttpMethod.GET, url, params, new RequestCallBack() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (listener != null) {
                    listener.onPurchaseFailure();
                }
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = (String) responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);

                    // Logs the whole parsed reply, including content, before it is checked.
                    LocalDataManager.logEvent(context, "0002", "NewEasy2pay_2请求成功", "result:" + obj, true);

                    // getString throws JSONException when "code" or "content" is missing. That
                    // case is handled by the catch below, which tells the user and the listener.
                    if ("0".equals(obj.getString("code")) && !"".equals(obj.getString("content"))) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // A code of "0" with non-empty content is taken as the payment page URL.
                        // The page's outcome is not known here, so the listener is not told.
                        mNewEasy2PayUrl = obj.getString("content");
                        LocalDataManager.logEvent(context, "0003", "NewEasy2pay_3跳转网址", "mol_pay_url:"
                                + mNewEasy2PayUrl, true);
                        Log.i("mol_pay_EW_url", mNewEasy2PayUrl);
                        new WebDialog(context, mNewEasy2PayUrl, null, null).show("Easy2Pay", "Easy2Pay");
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Also reached when code is 0 but content is empty, giving a toast such as
                        // code=0 content=; any other code, say 1, shows code=1 with the server's
                        // content.
                        String msg = "code=" + obj.getString("code") + " content=" + obj.getString("content");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onPurchaseFailure();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(context, "Network connection failed, please try again later", Toast.LENGTH_SHORT).show();
                    if (listener != null) {
                        listener.onPurchaseFailure();
                    }
                }
            }
        });
    }

    /**
     * 初始化泰国的信息
     */
    public void init(String clientId, String clientKey) {
        // Stores ids on the shared instance; easy2Pay reads mClientId when building the request.
        mClientId = clientId;
        mClientKey = clientKey;
    }
}
