/*
 * Asks the SDK server for a payment page in PHP currency and opens the returned address in a web
 * dialog. getInstance hands out one shared object. init must run before easy2Pay, because the
 * request reads the client id from the field that init sets. easy2Pay shows a progress dialog,
 * sends a GET request, and lets the callback finish the flow. On a good reply the callback opens
 * the page. On an error, a bad code or unparsable JSON it closes the dialog, shows a toast and
 * reports failure to the listener.
 */
package com.welvaren.sdk.pay.xinma;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.Strings;
import com.welvaren.sdk.LocalDataManager;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.WebDialog;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.client.HttpMethod;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新Easy2Pay逻辑处理类
 */
public class SsjjXinMaNewEasy2Pay{

	private static SsjjXinMaNewEasy2Pay mNewEasy2Pay = null;

	private String mClientId;
	private String mClientKey;
	ProgressDialog progressDialog;
	String mNewEasy2PayUrl;

	/**
	 * Creates the shared instance on the first call; every later call returns that same object, so
	 * client id and key set by init persist between payments.
	 */
	public static SsjjXinMaNewEasy2Pay getInstance() {
		if (mNewEasy2Pay == null)
			mNewEasy2Pay = new SsjjXinMaNewEasy2Pay();
		return mNewEasy2Pay;
	}

	public void easy2Pay(final Context context, final WelvarenTradeInfo info,
			final SsjjPurchaseCallBackListener purchaseCallBackListener) {
		// The dialog is kept in a field so that either callback can dismiss it. It is
		// indeterminate and not cancelable, so the user cannot close it while the request is
		// pending.
		progressDialog = ProgressDialog.show(context, Strings.get("请稍后"),
				Strings.get("發送訂單中..."), true, false);

		String url = SdkConfig.baseUrl + "pay/easy2pay/new_pay";
		LocalDataManager.logEvent(context, "0001","NewEasy2pay_1初始化完成", url, true);

		RequestParams reqData = new RequestParams();
		LoginManager.getInstance().commonParams.appendTo(reqData);
		// Null here if init was never called.
		reqData.a("client_id", mClientId);
		reqData.a("server_id", info.serverId);
		reqData.a("oauth_token",
				LoginManager.getInstance().getUserInfo().oauthToken);
		reqData.a("channel_id", "dcb");
		reqData.a("currency_code", "PHP");
		// The amount is whatever the caller put in the trade info, which the dialog controller
		// sets from the chosen price row.
		reqData.a("get_money", info.money);
		reqData.a("callback_info",info.callbackInfo);


		new com.welvaren.xutils.HttpUtils().send(HttpMethod.GET, url, reqData, new com.welvaren.xutils.http.callback.RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or HTTP failure: the library's message is shown as is.
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						if (progressDialog != null)
							progressDialog.dismiss();
						if (purchaseCallBackListener != null)
							purchaseCallBackListener.onPurchaseFailure();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String strResultJson = responseInfo.result;

						// 解析Json
						try {
							JSONObject jsonObj = new JSONObject(strResultJson);
							LocalDataManager.logEvent(context, "0002","NewEasy2pay_2请求成功", "result:" + jsonObj, true);
							// Success needs code "0" and a non-empty content. A missing key makes
							// getString throw, and that lands in the JSONException branch below.
							if ("0".equals(jsonObj.getString("code"))
									&& !"".equals(jsonObj.getString("content"))) {
								if (progressDialog != null)
									progressDialog.dismiss();

								// The page's outcome is not known here, so the listener is not told.
								mNewEasy2PayUrl = jsonObj.getString("content");
								LocalDataManager.logEvent(context, "0003","NewEasy2pay_3跳转网址", "mol_pay_url:" + mNewEasy2PayUrl, true);
								Log.i("mol_pay_EW_url", mNewEasy2PayUrl);

								WebDialog dialog = new WebDialog(
										context, mNewEasy2PayUrl,
										null, null);
								// The page runs in its own dialog; nothing here waits for it to
								// close.
								dialog.show("Easy2Pay", "Easy2Pay");

							} else {
								if (progressDialog != null)
									progressDialog.dismiss();

								String errCodeMsg = "code=" + jsonObj.getString("code")
										+ " content="
										+ jsonObj.getString("content");
								Toast.makeText(context, errCodeMsg, Toast.LENGTH_SHORT)
										.show();
								if (purchaseCallBackListener != null)
									purchaseCallBackListener.onPurchaseFailure();
							}

						} catch (JSONException e) {
							// A reply that is not valid JSON dismisses the progress dialog and is
							// told to the user and the listener.
							e.printStackTrace();
							if (progressDialog != null)
								progressDialog.dismiss();
							Toast.makeText(context, "Network connection failed, please try again later",
									Toast.LENGTH_SHORT).show();
							if (purchaseCallBackListener != null)
								purchaseCallBackListener.onPurchaseFailure();
						}
					}
				});
	}

	public void init(String clientId, String clientKey) {
		mClientId = clientId;
		mClientKey = clientKey;
	}
}
