/*
 * Requests a MOLPay payment page for the Mol-PC channel and opens it in an in-app web dialog. A
 * caller takes the shared instance from getInstance, calls init with the client id, a context and
 * the trade info, and then calls molPay. molPay shows a progress dialog and sends a GET request to
 * the pay endpoint with the login parameters, channel id 3 and the order fields. The callback then
 * either opens the returned URL or shows the error in a toast. Each step is recorded both through
 * LocalDataManager.logEvent and through SsjjXinMaPayLog.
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
 * MOLPay 支付（Mol-PC）
 *
 */
@SuppressWarnings("JavadocReference")
public class SsjjXinMaMolPay {

    private String INVALID_TOKEN = "invalid_token";
    /**
     * Set by init and used to show the progress dialog, the toasts and the web dialog, both in
     * molPay and in its callback.
     */
    Context mContext;
    /**
     * Replaced on each molPay call. Every callback path below dismisses it, because the dialog is
     * created non-cancelable.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the payment URL from the most recent successful response. It is static, so it belongs
     * to the class, not to the instance.
     */
    static String mol_pay_url = null;
    private String mClientId;
    private WelvarenTradeInfo welvarenInfo;
    private static SsjjXinMaMolPay molPay;

    /**
     * Creates the single instance lazily on the first call and returns the same object afterwards,
     * so values set by init persist between payments.
     */
    public static SsjjXinMaMolPay getInstance() {
        if (molPay == null) {
            molPay = new SsjjXinMaMolPay();
        }
        return molPay;
    }

    /**
     * Must run before molPay, because molPay reads mContext and welvarenInfo without null checks.
     */
    public void init(String clientId,Context context,WelvarenTradeInfo info) {
    	mClientId = clientId;
        mContext = context;
        welvarenInfo = info;
    }

    public void molPay() {
        // The last two arguments make the spinner indeterminate and non-cancelable, so the user
        // cannot close it and only the request callback can dismiss it.
        progressDialog = ProgressDialog.show(mContext, Strings.get("请稍后"),
                (Strings.get("發送訂單中...")), true, false);
        String pay_gurl = SdkConfig.baseUrl + "pay/gmol/pay";
        LocalDataManager.logEvent(mContext,"0001","mol_3初始化完成",pay_gurl,true);
        //日志上传
        SsjjXinMaPayLog.getInstance().sendMolLog("Mol-PC", "init", "\u521d\u59cb\u5316\u5b8c\u6210");
        RequestParams mol_attr = new RequestParams();
        // The shared login parameters go in first, then the fields for this order. The oauthToken
        // is read straight from getUserInfo(), so a user record must exist when molPay runs.
        LoginManager.getInstance().commonParams.appendTo(mol_attr);
        mol_attr.a("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);
        // Channel id 3 is what sets this request apart from the Mol-EW one, which sends 1 plus an
        // amount and a currency code.
        mol_attr.a("payment_channel_id", "3");
        mol_attr.a("client_id", mClientId);
        mol_attr.a("server_id", welvarenInfo.serverId);
        mol_attr.a("callback_info", welvarenInfo.callbackInfo);
        new com.welvaren.xutils.HttpUtils().send(com.welvaren.xutils.http.client.HttpMethod.GET, pay_gurl, mol_attr,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String result = response.result;
                        try {
                            // A body that is not valid JSON, or that lacks code or result, throws
                            // JSONException and ends up in the catch below.
                            JSONObject res_Json = new JSONObject(result);
                            LocalDataManager.logEvent(mContext,"0002","mol_3请求成功","result:"+res_Json,true);
                            // Success needs code "0" and a non-empty result. getString coerces
                            // numbers, so a numeric code of 0 also matches.
                            if ("0".equals(res_Json
                                    .getString("code"))
                                    && !"".equals(res_Json.getString("result"))) {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                mol_pay_url = res_Json
                                        .getString("result");
                                LocalDataManager.logEvent(mContext,"0003","mol_3跳转网址","mol_pay_url:"+ mol_pay_url,true);
                                //日志上传
                                SsjjXinMaPayLog.getInstance().sendMolLog("Mol-PC", "geturl", mol_pay_url);
                                // Nothing further runs in this class after the page opens; the
                                // payment continues inside the web dialog.
                                new WebDialog(mContext,
                                        mol_pay_url, null, null).show(
                                        "Mol-PC", "MOLPoints Direct Top Up");
                            } else {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                // Example: a reply of {"code":"2","result":"bad"} shows the toast
                                // "code=2 result=bad" and sends the same text to the pay log.
                                String errCodeMsg = "code="
                                        + res_Json.getString("code")
                                        + " result="
                                        + res_Json.getString("result");
                                Toast.makeText(mContext, errCodeMsg,
                                        Toast.LENGTH_SHORT)
                                        .show();
                                //日志上传
                                SsjjXinMaPayLog.getInstance().sendMolLog("Mol-PC", "geturl", errCodeMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            // Parse errors show the user a generic network message, while the real
                            // exception text goes to both the local event log and the pay log.
                            Toast.makeText(
                                    mContext,
                                    "Network connection failed, please try again later",
                                    Toast.LENGTH_SHORT).show();
                            LocalDataManager.logEvent(mContext, "0004", "mol_3解析出错", "e:" + e.toString(), true);
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            //日志上传
                            SsjjXinMaPayLog.getInstance().sendMolLog("Mol-PC", "geturl", e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures show the HTTP library's message text as-is. Unlike
                        // the parse path, no local logEvent entry is written here.
                        Toast.makeText(mContext, msg,
                                Toast.LENGTH_SHORT).show();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        //日志上传
                        SsjjXinMaPayLog.getInstance().sendMolLog("Mol-PC", "geturl", msg);
                    }
                });
    }
}
