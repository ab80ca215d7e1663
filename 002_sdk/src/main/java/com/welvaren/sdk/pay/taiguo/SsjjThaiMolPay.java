/*
 * Sends a prepaid card payment, given by card serial and PIN, to the server's pay/mol/pay endpoint
 * and shows the reply's result text in a dialog. molPay stores the context and trade info on the
 * shared instance and calls getPtxid. getPtxid maps the pay type to a channel id, adds login
 * parameters and the client id from init, and sends a GET request behind a progress dialog.
 * GetSendMolorderTask builds the same request on a background thread and posts its dialog through
 * the shared handler. Context, trade info and dialog all live on one singleton, so a new call
 * replaces what a pending reply will read.
 */
package com.welvaren.sdk.pay.taiguo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.base.util.DialogUtil;
import com.welvaren.sdk.ErrorReporter;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.info.AppInfo;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONObject;

public class SsjjThaiMolPay {

    private static SsjjThaiMolPay molPay;

    /**
     * Millisecond timestamp checked by getAppInfo; its initial value 0 makes the first check see
     * the whole epoch time and refresh.
     */
    private static long mLastLoadInfoTime = 0L;

    /**
     * One AppInfo shared by all callers and refreshed in place, so every caller holds the same
     * object.
     */
    private static AppInfo mAppInfo = new AppInfo();

    private String mClientKey;

    private WelvarenTradeInfo welvarenInfo;

    /**
     * Refreshes when more than 10 * 60 * 1000 = 600000 ms have passed since mLastLoadInfoTime: a
     * gap of 700000 ms refreshes, while 500000 ms returns the object unchanged.
     */
    public static AppInfo getAppInfo(Context context) {
        if (System.currentTimeMillis() - mLastLoadInfoTime > 10 * 60 * 1000) {
            mAppInfo.refresh(context);
        }
        return mAppInfo;
    }

    public static SsjjThaiMolPay getInstance() {
        if (molPay == null) {
            molPay = new SsjjThaiMolPay();
        }
        return molPay;
    }

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that first calls
     * getInstance; that thread must have one, normally the main thread.
     */
    Handler handler = new Handler();

    /**
     * Holds the latest progress dialog from getPtxid; the HTTP callbacks and the task's
     * onProgressUpdate dismiss whichever dialog it points to when they run.
     */
    ProgressDialog progressDialog;

    private void sendMolorder(Context context, int payType, String serial_no, String pin_no, WelvarenTradeInfo info) {
        new GetSendMolorderTask(context, payType, serial_no, pin_no, info).execute();
    }

    public void getPtxid(final int payType, String serial_no, String pin_no) {
        // Shows an indeterminate, non-cancelable dialog on mContext, so molPay must have set
        // mContext first; only the reply handling or an HTTP failure removes it.
        progressDialog = ProgressDialog.show(mContext, Strings.get("请稍后"), Strings.get("發送訂單中..."), true, false);
        String url = SdkConfig.baseUrl + "pay/mol/pay";

        String payment_channel_id = "";
        // Pay types 1, 2, 3, 4 and 7 map to 12call, truemoney, molpoint, zest and dtachappy; any
        // other value, such as 5, sends an empty payment_channel_id.
        switch (payType) {
            case 1: // 12callpay
                payment_channel_id = "12call";
                break;
            case 2: // truemoney
                payment_channel_id = "truemoney";
                break;
            case 3:
                payment_channel_id = "molpoint";
                break;
            case 4: // zestcardpay
                payment_channel_id = "zest";
                break;
            case 7: // dtappay
                payment_channel_id = "dtachappy";
                break;
        }

        RequestParams params = new RequestParams();
        LoginManager.getInstance().commonParams.appendTo(params);
        params.a("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);
        params.a("client_id", mClientId);
        // welvarenInfo comes from molPay(). Calling getPtxid() directly without it throws a
        // NullPointerException here.
        params.a("server_id", welvarenInfo.serverId);
        params.a("payment_channel_id", payment_channel_id);
        params.a("serial_no", serial_no);
        params.a("pin_no", pin_no);
        params.a("callback_info", welvarenInfo.callbackInfo);

        HttpUtils httpClient = new HttpUtils();
        httpClient.send(HttpMethod.GET, url, params, new RequestCallBack() {

            @Override
            public void onFailure(HttpException error,
                                   String msg) {
                // On a transport failure the error text is toasted and the dialog closed; no
                // dialog with a server message is shown.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String result = (String) responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    final String errorMsg;
                    // Both branches read result, so the user sees the server's result text whether
                    // code is 0 or not; a missing code or result key throws into the catch.
                    if ("0".equals(obj.getString("code"))) {
                        errorMsg = obj.getString("result");
                    } else {
                        errorMsg = obj.getString("result");
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Posted through handler so the alert is built on that handler's looper; it is
                    // non-cancelable and its OK button has no listener, so OK only closes it.
                    handler.post(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setCancelable(false);
                            builder.setMessage(errorMsg).setPositiveButton("OK", null).show();
                        }
                    });
                } catch (Exception e) {
                    // Invalid JSON or a missing key closes the progress dialog and reports the
                    // exception, but shows the user no message.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    e.printStackTrace();
                    ErrorReporter.report(e);
                }
            }
        });
    }

    String mClientId;
    Context mContext;

    public void init(String clientId, String clientKey) {
        mClientId = clientId;
        mClientKey = clientKey;
    }

    /**
     * Overwrites mContext and welvarenInfo before sending, so a second call made while the first
     * request is pending changes the context the first reply's toasts and dialogs use.
     */
    public void molPay(Context context, int payType, String serial_no, String pin_no, WelvarenTradeInfo info,
                       SsjjPurchaseCallBackListener listener) {
        mContext = context;
        welvarenInfo = info;
        getPtxid(payType, serial_no, pin_no);
    }

    /**
     * Background variant of the order request. It runs Utility.request off the UI thread and
     * reads mClientId from the outer instance.
     */
    class GetSendMolorderTask extends AsyncTask<Void, Integer, String> {

        WelvarenParameters postParams = new WelvarenParameters();
        Context ct;
        private int mType;
        private String mSerialNo;
        private String mPinNo;
        /**
         * Shadows the outer welvarenInfo, so the task sends the trade info given to its
         * constructor rather than the one held by the singleton.
         */
        private WelvarenTradeInfo welvarenInfo;
        String errorMsg;

        public GetSendMolorderTask(Context context, int payType, String serialNo,
                                   String pinNo, WelvarenTradeInfo info) {
            this.ct = context;
            this.welvarenInfo = info;
            mType = payType;
            mSerialNo = serialNo;
            mPinNo = pinNo;

        }


        /**
         * Runs on the thread that called execute, before doInBackground, and refreshes the shared
         * AppInfo if it is older than ten minutes.
         */
        protected void onPreExecute() {
            SsjjThaiMolPay.getAppInfo(ct).appendTo(postParams);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String payment_channel_id = "";
            // Same mapping as getPtxid but keyed on SsjjThaiPayFrame constants; an unmatched type
            // sends an empty channel id.
            switch (mType) {
                case SsjjThaiPayFrame.PAY_BY_ONE_TWO_CALL:
                    payment_channel_id = "12call";
                    break;
                case SsjjThaiPayFrame.PAY_BY_TRUE_MONEY: // 插卡是真钱包支付
                    payment_channel_id = "truemoney";
                    break;
                case SsjjThaiPayFrame.PAY_BY_MOLPOINTS_CARD:
                    payment_channel_id = "molpoint";
                    break;
                case SsjjThaiPayFrame.PAY_BY_ZEST_CARD: // 插卡是zestcard 支付
                    payment_channel_id = "zest";
                    break;
                case SsjjThaiPayFrame.PAY_BY_DTAC:// 插卡是dtapp控制支付
                    payment_channel_id = "dtachappy";
                    break;
            }

            postParams.add("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);
            postParams.add("game_id", mClientId);
            postParams.add("client_id", mClientId);
            postParams.add("server_id", welvarenInfo.serverId);
            postParams.add("callback_info", welvarenInfo.callbackInfo);
            postParams.add("payment_channel_id", payment_channel_id);
            postParams.add("serial_no", mSerialNo);
            postParams.add("pin_no", mPinNo);

            String url = SdkConfig.baseUrl + "pay/mol/pay";
            String result = null;
            try {
                // Blocking request on the background thread; a network error or unparsable reply
                // lands in the catch and the task returns null.
                String json = com.welvaren.net.Utility.request(ct, url, "GET", postParams, null);
                JSONObject obj = new JSONObject(json);
                if (obj.has("result") && obj.has("code")) {
                    String resultid = obj.getString("code");
                    if ("0".equals(resultid)) {
                        errorMsg = obj.getString("result");
                        result = obj.getString("result");
                    } else {
                        errorMsg = obj.getString("result");
                        result = obj.getString("result");
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ct);
                            builder.setCancelable(false);
                            builder.setMessage(errorMsg).setPositiveButton("OK", null).show();
                        }
                    });
                }
                // Triggers onProgressUpdate on the main thread, the task's only place that closes
                // the progress dialog; after an exception this line is skipped and the dialog
                // stays open.
                publishProgress(100);
            } catch (Exception e) {
                e.printStackTrace();
                ErrorReporter.report(e);
                result = null;
            }
            return result;
        }


        protected void onProgressUpdate(Integer... values) {
            // Concatenating the Integer array prints its type and hash, not the value 100.
            Log.d("11", "valuesvalues:" + values);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        protected void onPostExecute(String result) {}
    }

}
