/*
 * Runs a two-step MyCard purchase. myCardPay, given a card number, password and listener, first
 * asks the server to create an order. The reply's trade_type then chooses between submitting the
 * card in-game (type 1) and opening a web payment page (type 2). For type 1, it checks the card
 * fields and calls the three-argument myCardPay, which submits the card and reports the outcome
 * with an alert and through the listener. init and initTradeInfo must run first. The dialog,
 * listener and order id live on the shared singleton between the two requests. Errors in the first
 * step are reported only by toast, never through the listener.
 */
package com.welvaren.sdk.pay.xinma;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.DebugFlags;
import com.welvaren.sdk.LocalDataManager;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.client.HttpMethod;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-payment state on one shared instance, so starting a new payment overwrites the
 * listener, order id and progress dialog of any earlier one.
 */
public class SsjjXinMaMyCardPay {

    /**
     * Set by the latest myCardPay call. It is notified only by the card-submit request, not by the
     * order request.
     */
    SsjjPurchaseCallBackListener mPurchaseCallBackListener;
    String INVALID_TOKEN = "invalid_token";

    Context mContext;
    ProgressDialog progressDialog;
    /**
     * Order id taken from the first request's content and passed on to the submit request.
     */
    String cpOrderId;
    String ingame_pay_url;
    private String mClientId;

    private WelvarenTradeInfo welvarenInfo;
    /**
     * Static, starts as "1", and is overwritten by each order reply, so it keeps the type of the
     * latest order.
     */
    public static String trade_type = "1";

    private static SsjjXinMaMyCardPay myCardPay;

    /**
     * Creates the single instance lazily, so values from init and initTradeInfo persist on it
     * across payments.
     */
    public static SsjjXinMaMyCardPay getInstance() {
        if (myCardPay == null) {
            myCardPay = new SsjjXinMaMyCardPay();
        }
        return myCardPay;
    }

    /**
     * Shows a non-cancelable alert whose Ok button only closes it. mContext must be able to host a
     * dialog, for example an Activity.
     */
    final void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setMessage(message).setPositiveButton("Ok", null).show();
    }

    /**
     * init and initTradeInfo must both run before myCardPay, because mContext, mClientId and
     * welvarenInfo are read without null checks.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * Kept separate from init so the order data can be replaced for each purchase while the
     * context stays the same.
     */
    public void initTradeInfo(String mClientId, WelvarenTradeInfo welvarenTradeInfo) {
        this.mClientId = mClientId;
        this.welvarenInfo = welvarenTradeInfo;
    }

    /**
     * The card number and password are checked only after the order reply arrives, and only for
     * trade_type 1. For trade_type 2 they are not used.
     */
    public void myCardPay(final String cardId, final String cardPwd, SsjjPurchaseCallBackListener listener) {
        progressDialog = ProgressDialog.show(mContext, Strings.get("请稍后"),
                (Strings.get("發送訂單中...")), true, false);
        mPurchaseCallBackListener = listener;
        // First request: asks the server to create an order for this client, server and callback
        // info.
        String get_cpOrderId_gurl = SdkConfig.baseUrl
                + "pay/mycard/ingame_get_order_id/";
        RequestParams get_cpOrderId_attr = new RequestParams();
        LoginManager.getInstance().commonParams.appendTo(get_cpOrderId_attr);
        get_cpOrderId_attr.a("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);
        get_cpOrderId_attr.a("client_id", mClientId);
        get_cpOrderId_attr.a("server_id", this.welvarenInfo.serverId);
        get_cpOrderId_attr.a("callback_info", welvarenInfo.callbackInfo);
        new com.welvaren.xutils.HttpUtils().send(HttpMethod.GET, get_cpOrderId_gurl,
                get_cpOrderId_attr, new com.welvaren.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String get_cpOrderId_result = response.result;

                        // A null or empty body skips parsing and shows the load-failure toast.
                        if (get_cpOrderId_result != null
                                && !"".equals(get_cpOrderId_result)) {
                            // The server can answer with the plain text invalid_token instead of
                            // JSON. Checking for it before parsing keeps it out of the JSON error
                            // path.
                            if (get_cpOrderId_result.equals(INVALID_TOKEN)) {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                Toast.makeText(mContext,
                                        (Strings.get("验证已过期，请重新登录")),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    JSONObject get_cpOrderId_result_Json = new JSONObject(
                                            get_cpOrderId_result);
                                    // Needs code "0" and a content whose string form is not empty.
                                    // The content must also be a JSON object, because of the cast
                                    // below.
                                    if ("0".equals(get_cpOrderId_result_Json
                                            .getString("code"))
                                            && !"".equals(get_cpOrderId_result_Json
                                            .getString("content"))) {
                                        JSONObject trade_JSON = (JSONObject) get_cpOrderId_result_Json
                                                .get("content");
                                        // trade_type 1：游戏内卡号充值；2：打开网页支付
                                        trade_type = trade_JSON
                                                .getString("trade_type");
                                        // Type 1: keep the order id, then check the card fields
                                        // before submitting.
                                        if (trade_type.equals("1")) {
                                            cpOrderId = trade_JSON
                                                    .getString("order_id");
                                            Log.i("cpOrderId", cpOrderId);
                                            // An empty card number stops the flow here with a
                                            // prompt and closes the spinner, and the order
                                            // obtained above goes unused.
                                            if ("".equals(cardId)) {
                                                Toast.makeText(mContext,
                                                        (Strings.get("请输入卡号")),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                if (progressDialog != null)
                                                    progressDialog.dismiss();
                                            } else if ("".equals(cardPwd)) {
                                                Toast.makeText(mContext,
                                                        (Strings.get("请输入充值卡密码")),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                if (progressDialog != null)
                                                    progressDialog.dismiss();
                                            } else {
                                                // The spinner closes before the submit request
                                                // starts, so no progress dialog is shown during the
                                                // second call.
                                                if (progressDialog != null)
                                                    progressDialog.dismiss();
                                                myCardPay(cpOrderId, cardId,
                                                        cardPwd);
                                            }
                                        } else if (trade_type.equals("2")) {
                                            if (progressDialog != null)
                                                progressDialog.dismiss();
                                            // Type 2: the server supplies a payment page URL,
                                            // which opens in a web dialog. No listener callback
                                            // follows in this class.
                                            ingame_pay_url = trade_JSON
                                                    .getString("ingame_type2_pay_url");
                                            new WebDialog(mContext,
                                                    ingame_pay_url, null, null)
                                                    .show("mycard_web", "MyCard");
                                        }
                                    } else {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        // Example: a reply of {"code":"3","content":"closed"}
                                        // shows the toast "code=3 content=closed".
                                        String get_cpOrderId_errCodeMsg = "code="
                                                + get_cpOrderId_result_Json
                                                .getString("code")
                                                + " content="
                                                + get_cpOrderId_result_Json
                                                .getString("content");
                                        Toast.makeText(
                                                mContext,
                                                get_cpOrderId_errCodeMsg,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    // Parse errors, including a missing trade_type or order_id
                                    // key, are shown as a network failure and logged as event
                                    // 0004.
                                    Toast.makeText(
                                            mContext,
                                            "Network connection failed, please try again later",
                                            Toast.LENGTH_SHORT).show();

                                    LocalDataManager.logEvent(mContext, "0004", "MyCard解析出错", "e:" + e.toString(), true);

                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                }
                            }
                        } else {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            Toast.makeText(mContext,
                                    Strings.get("加载订单失败"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // If the order request fails in transport, the spinner closes and the
                        // library's message appears; the listener is not told.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Second request: submits the card for an existing order id. Unlike the order request, it
     * sends only the oauth token, the order id and the card fields, without the common login
     * parameters or the client id.
     */
    public void myCardPay(String cpOrderId, String cardId, String cardPwd) {
        RequestParams mycard_attr = new RequestParams();
        mycard_attr.a("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);
        mycard_attr.a("order_id", cpOrderId);
        mycard_attr.a("card_id", cardId);
        mycard_attr.a("card_pwd", cardPwd);
        String mycard_gurl = SdkConfig.baseUrl
                + "pay/mycard/ingame_pay/";
        new com.welvaren.xutils.HttpUtils().send(HttpMethod.GET, mycard_gurl,
                mycard_attr, new com.welvaren.xutils.http.callback.RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String mycard_result = response.result;

                        // The raw reply is logged before any parsing, so it is recorded even when
                        // parsing later fails.
                        com.welvaren.sdk.base.util.Logger.log("WelvarenLog", "ingame result: " + mycard_result);

                        if (mycard_result != null && !"".equals(mycard_result)) {

                            try {
                                JSONObject mycard_result_Json = new JSONObject(
                                        mycard_result);
                                // Acts only when both code and content are present and not JSON
                                // null. Otherwise nothing is shown and the listener is not called.
                                if (mycard_result_Json != null
                                        && !mycard_result_Json.isNull("code")
                                        && !mycard_result_Json
                                        .isNull("content")) {
                                    String content = mycard_result_Json
                                            .getString("content");
                                    // Code "0" means success: the server's content text is shown
                                    // in an alert and onPurchaseSuccess fires. Any other code
                                    // shows the content and fires onPurchaseFailure. For example,
                                    // {"code":"1","content":"card used"} shows the alert "card
                                    // used" and then triggers a failure callback.
                                    if ("0".equals(mycard_result_Json
                                            .getString("code"))) {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        showAlert(content);
                                        if (mPurchaseCallBackListener != null)
                                            mPurchaseCallBackListener
                                                    .onPurchaseSuccess();

                                    } else {
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                        showAlert(content);
                                        if (mPurchaseCallBackListener != null)
                                            mPurchaseCallBackListener
                                                    .onPurchaseFailure();
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply is logged as event 0005 and shown as a network
                                // failure. The listener is not called on this path.
                                e.printStackTrace();

                                Toast.makeText(mContext,
                                        "Network connection failed, please try again later",
                                        Toast.LENGTH_SHORT).show();
                                LocalDataManager.logEvent(mContext, "0005", "MyCard解析出错", "e:" + e.toString(), true);

                                if (progressDialog != null)
                                    progressDialog.dismiss();
                            }
                        } else {
                            // An empty reply shows only a timeout toast, with no listener
                            // callback.
                            Toast.makeText(mContext,
                                    Strings.get("网络超时"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // Unlike the order request's failure handler, this one shows an alert and
                        // calls onPurchaseFailure.
                        showAlert(msg);
                        if (mPurchaseCallBackListener != null)
                            mPurchaseCallBackListener.onPurchaseFailure();
                    }
                });
    }
}
