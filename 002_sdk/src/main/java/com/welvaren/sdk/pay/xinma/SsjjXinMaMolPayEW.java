/*
 * Requests a MOLPay payment page for the Mol-EW channel and opens it in a web dialog, following
 * the same init-then-molPay sequence as the Mol-PC class. molPay shows a non-cancelable progress
 * dialog. It then sends a GET request carrying the login parameters, channel id 1, the order
 * amount and the order fields. The callback either opens the returned URL or shows the error code
 * in a toast. Steps are recorded through LocalDataManager.logEvent with the mol_1 prefix and
 * through SsjjXinMaPayLog.
 */
package com.welvaren.sdk.pay.xinma;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.LocalDataManager;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MOLPay 支付（Mol-EW）
 *
 */
public class SsjjXinMaMolPayEW {

    private String INVALID_TOKEN = "invalid_token";
    Context mContext;
    ProgressDialog progressDialog;
    /**
     * Static and written only on a successful response, so it holds the most recent Mol-EW payment
     * URL.
     */
    static String mol_pay_url = null;
    private String mClientId;
    private WelvarenTradeInfo welvarenInfo;
    private static SsjjXinMaMolPayEW molPay;

    /**
     * Builds one shared instance lazily. It is separate from the Mol-PC singleton, so this class
     * needs its own init call.
     */
    public static SsjjXinMaMolPayEW getInstance() {
        if (molPay == null) {
            molPay = new SsjjXinMaMolPayEW();
        }
        return molPay;
    }

    /**
     * Must be called before molPay, because mContext and welvarenInfo are read without null checks.
     */
    public void init(String clientId, Context context, WelvarenTradeInfo info) {
        mClientId = clientId;
        mContext = context;
        welvarenInfo = info;
    }

    public void molPay() {
        // Non-cancelable spinner; each callback branch below dismisses it.
        progressDialog = ProgressDialog.show(mContext, Strings.get("请稍后"), (Strings.get("發送訂單中...")), true, false);
        //日志上传
        SsjjXinMaPayLog.getInstance().sendMolLog("Mol-EW", "init", "初始化完成");
        String pay_gurl = SdkConfig.baseUrl + "pay/gmol/pay";
        LocalDataManager.logEvent(mContext, "0001", "mol_1初始化完成", pay_gurl, true);
        RequestParams mol_attr = new RequestParams();
        // Common login parameters come first. Reading oauthToken directly assumes that a logged-in
        // user record exists.
        LoginManager.getInstance().commonParams.appendTo(mol_attr);
        mol_attr.a("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);
        // Unlike the Mol-PC flow, this request carries the order amount from welvarenInfo.money with
        // a fixed currency code of USD, so money is sent as a USD value.
        mol_attr.a("payment_channel_id", "1");
        mol_attr.a("client_id", mClientId);
        mol_attr.a("server_id", welvarenInfo.serverId);
        // welvarenInfo.money is passed through unchanged; no conversion happens in this class.
        mol_attr.a("amount", welvarenInfo.money);
        mol_attr.a("currencyCode", "USD");
        mol_attr.a("callback_info", welvarenInfo.callbackInfo);
        new com.welvaren.xutils.HttpUtils().send(com.welvaren.xutils.http.client.HttpMethod.GET, pay_gurl, mol_attr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String result = response.result;

                try {
                    JSONObject res_Json = new JSONObject(result);
                    LocalDataManager.logEvent(mContext, "0002", "mol_1请求成功", "result:" + res_Json, true);
                    // Both conditions must hold: code "0" (a numeric 0 also matches through
                    // getString coercion) and a non-empty result URL. A missing key throws into
                    // the catch.
                    if ("0".equals(res_Json.getString("code")) && !"".equals(res_Json.getString("result"))) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        mol_pay_url = res_Json.getString("result");
                        LocalDataManager.logEvent(mContext, "0003", "mol_1跳转网址", "mol_pay_url:" + mol_pay_url, true);
                        //日志上传
                        SsjjXinMaPayLog.getInstance().sendMolLog("Mol-EW", "geturl", mol_pay_url);
                        // Opens the URL under the Mol-EW title. No further handling of the payment
                        // follows in this class.
                        new WebDialog(mContext, mol_pay_url, null, null).show("Mol-EW", "MOLPoints Cash In Cyberspace");
                    } else {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // Example: a reply of {"code":"5","result":"expired"} shows the toast
                        // "code=5 result=expired".
                        String errCodeMsg = "code=" + res_Json.getString("code") + " result="
                                + res_Json.getString("result");
                        Toast.makeText(mContext, errCodeMsg, Toast.LENGTH_SHORT).show();
                        //日志上传
                        SsjjXinMaPayLog.getInstance().sendMolLog("Mol-PC", "geturl", errCodeMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body is reported to the user as a network failure, and the
                    // exception text is logged locally as event 0004.
                    Toast.makeText(mContext, "Network connection failed, please try again later", Toast.LENGTH_SHORT).show();
                    LocalDataManager.logEvent(mContext, "0004", "mol_1解析出错", "e:" + e.toString(), true);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    //日志上传
                    SsjjXinMaPayLog.getInstance().sendMolLog("Mol-PC", "geturl", e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // HTTP-level failures show the library's message and close the spinner; no local
                // event is written on this path.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                if (progressDialog != null)
                    progressDialog.dismiss();
                //日志上传
                SsjjXinMaPayLog.getInstance().sendMolLog("Mol-PC", "geturl", msg);
            }
        });
    }

}
