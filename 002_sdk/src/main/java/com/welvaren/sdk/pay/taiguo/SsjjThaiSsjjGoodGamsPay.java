/*
 * Builds a GoodGames order URL with payment code DCARD and opens it in a WebDialog, so the order
 * request itself is made by the web view. goodGmagesPay passes straight to initGoodGamesPay, and
 * init supplies the client id sent as both game_id and client_id. Only logging and the dialog sit
 * inside the try, so a null info throws to the caller, while a failure to open the dialog is
 * printed and reported.
 */
package com.welvaren.sdk.pay.taiguo;

import android.content.Context;
import android.util.Log;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenParameters;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.base.util.DialogUtil;
import com.welvaren.sdk.ErrorReporter;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.WebDialog;

public class SsjjThaiSsjjGoodGamsPay {

    private static SsjjThaiSsjjGoodGamsPay mSsjjGoodGamsPay;
    private String mClientId;
    private String mClientKey;

    public static SsjjThaiSsjjGoodGamsPay getInstance() {
        if (mSsjjGoodGamsPay == null) {
            mSsjjGoodGamsPay = new SsjjThaiSsjjGoodGamsPay();
        }
        return mSsjjGoodGamsPay;
    }

    public void goodGmagesPay(Context context, int typeID, WelvarenTradeInfo info,
                              SsjjPurchaseCallBackListener listener) {
        initGoodGamesPay(context, typeID, info);
    }

    /**
     * Stores ids on the shared instance; initGoodGamesPay reads mClientId.
     */
    public void init(String clientId, String clientKey) {
        mClientId = clientId;
        mClientKey = clientKey;
    }

    public void initGoodGamesPay(Context context, int typeID, WelvarenTradeInfo info) {
        WelvarenParameters params = new WelvarenParameters();
        LoginManager.getInstance().commonParams.appendTo(params);
        params.add("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);
        params.add("game_id", mClientId);
        params.add("client_id", mClientId);
        params.add("server_id", info.serverId);
        params.add("callback_info", info.callbackInfo);
        params.add("payment_code", "DCARD");
        params.add("get_money", info.money);
        // encodeUrl turns the parameters into a query string, so oauth_token travels in the URL
        // the web view opens.
        String url = SdkConfig.baseUrl + "pay/goodgames/order?" + com.welvaren.net.Utility.encodeUrl(params);
        try {
            // 只记录不带参数的地址，参数中含有 oauth_token
            Log.e(SdkConfig.baseUrl + "pay/goodgames/order", "urlgood:");
            // 打开goodgames支付的服务器。
            WebDialog dialog = new WebDialog(context, url, null, null);
            dialog.show("goodGamesPay", "goodGamesPay");
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
    }
}
