/*
 * Reports one MOL payment event to the log address from SdkConfig. It sends the common login
 * parameters, the OAuth token, the given type, operation and message, and a local timestamp as a
 * GET request. The reply or error is only written to the Android log.
 */
package com.welvaren.sdk.pay.xinma;

import android.text.format.Time;
import android.util.Log;

import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.client.HttpMethod;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;

import java.util.Locale;

/**
 * 上报MOL支付日志类
 */
public class SsjjXinMaPayLog {
	private static SsjjXinMaPayLog molPayLog;

	public static SsjjXinMaPayLog getInstance() {
		if (molPayLog == null)
			molPayLog = new SsjjXinMaPayLog();
		return molPayLog;
	}

	public void sendMolLog(String molType, String molOperation, String molMessage) {
		String url = SdkConfig.molLogUrl;
		// Time gives the month from 0, hence the +1 below; the other fields are used as they are.
		Time t = new Time();
		t.setToNow();
		String timeStr = "";
		// Fields after the year are zero-padded to two digits, so the time reads yyyyMMddHHmmss:
		// month 1 day 12 gives "0112" and month 11 day 2 gives "1102".
		timeStr += t.year;
		timeStr += String.format(Locale.US, "%02d", t.month + 1);
		timeStr += String.format(Locale.US, "%02d", t.monthDay);
		timeStr += String.format(Locale.US, "%02d", t.hour);
		timeStr += String.format(Locale.US, "%02d", t.minute);
		timeStr += String.format(Locale.US, "%02d", t.second);

		RequestParams reqData = new RequestParams();
		LoginManager.getInstance().commonParams.appendTo(reqData);
		reqData.a("oauth_token", LoginManager.getInstance()
				.getUserInfo().oauthToken);

        reqData.a("mol_type",molType);
        reqData.a("mol_operation", molOperation);
        reqData.a("mol_time", timeStr);
        reqData.a("mol_message", molMessage);
        
        // Nothing waits for this request, and its outcome only reaches logcat.
        new com.welvaren.xutils.HttpUtils().send(HttpMethod.GET, url, reqData, new com.welvaren.xutils.http.callback.RequestCallBack<String>() {
        	@Override
        	public void onSuccess(ResponseInfo<String> responseInfo) {
        		Log.i("mol_type", responseInfo.toString());
        	}

        	@Override
        	public void onFailure(HttpException error, String msg) {
        		Log.i("mol_type", msg);
        	}
        });
	}

}
