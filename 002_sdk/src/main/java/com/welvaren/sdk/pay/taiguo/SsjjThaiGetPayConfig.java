/*
 * Fetches the payment configuration from the server and turns it into nine channel product lists
 * handed to SsjjThaiPayConfig.init. getPayConfig sends an asynchronous GET carrying the login
 * manager's common parameters and the user's OAuth token. On a good reply the callback first
 * stores currency, product name and area code in static fields that the later label building
 * reads, then builds one SsjjThaiShowPayViewInfo array per channel. A network failure, a code
 * other than "0", empty content or a JSONException instead passes nine empty arrays to init.
 */
package com.welvaren.sdk.pay.taiguo;

import android.content.Context;

import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.webpage.RegionStore;
import com.welvaren.xutils.HttpUtils;
import com.welvaren.xutils.exception.HttpException;
import com.welvaren.xutils.http.RequestParams;
import com.welvaren.xutils.http.ResponseInfo;
import com.welvaren.xutils.http.callback.RequestCallBack;
import com.welvaren.xutils.http.client.HttpMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, created on the first getInstance call; the parsed values themselves live in
 * static fields.
 */
public class SsjjThaiGetPayConfig {
	public static String plat_currency;// 平台币转化单位 
	public static String in_app_product_name;// 平台币转化后的金币名称，显示到支付界面上的描述中
	/**
	 * Also copied into RegionStore on success. All three statics keep their earlier values when a
	 * request fails before they are reached.
	 */
	public static String area_code;
	private static SsjjThaiGetPayConfig instance = null;
	
	public static SsjjThaiGetPayConfig getInstance(){
		if(instance == null){
			instance = new SsjjThaiGetPayConfig();
		}
    	return instance;
	}
	/**
	 * Returns at once and delivers results later through the callback. The token is read from the
	 * login manager's current user info when the request is built.
	 */
	public void getPayConfig(final Context context){
		String url = SdkConfig.baseUrl + "pay/util/config";
		RequestParams params = new RequestParams();
		// The common login parameters are appended before the token is added.
		LoginManager.getInstance().commonParams.appendTo(params);
		params.a("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack(){
			@Override
			public void onFailure(HttpException error, String msg) {
				// Even on a network failure, every channel gets an empty array, so the pay
				// configuration is still initialised, just with no products.
				SsjjThaiShowPayViewInfo[] googlePlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] callPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] pointPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] zestPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] dtachappyPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] truemoneyPlatform = new SsjjThaiShowPayViewInfo[0];
				
				SsjjThaiShowPayViewInfo[] easy2Platform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] e2pPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] goodGamesPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiPayConfig.getInstance().init(
						goodGamesPlatform, googlePlatform, pointPlatform, callPlatform, zestPlatform, truemoneyPlatform, easy2Platform, e2pPlatform, dtachappyPlatform);
			}
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				// The response body is used as a String.
				String json = (String) responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// getString throws JSONException for a missing code or content key, which
					// lands in the catch branch rather than the else.
					if("0".equals(jsonObject.getString("code"))&& !"".equals(jsonObject.getString("content"))){
						// content and pay_list are read with getString and reparsed, which accepts
						// either a nested object or a string holding JSON text.
						JSONObject content = new JSONObject(jsonObject.getString("content"));
						JSONObject payListObject = new JSONObject(content.getString("pay_list"));
						
						// These are set before the loops because every label below appends
						// in_app_product_name, and several append plat_currency.
						plat_currency = content.getString("plat_currency");
						in_app_product_name = content.getString("in_app_product_name");
						area_code = content.getString("area_code");
						RegionStore.getInstance(context).areaCode = area_code;
						//google
						JSONObject googleinfo = new JSONObject(payListObject.getString("google_wallet"));
						JSONArray googlearray = googleinfo.getJSONArray("product_list");
						// Each array is sized from its JSON list, so an empty product_list yields
						// a channel with no items.
						SsjjThaiShowPayViewInfo[] googlePlatform = new SsjjThaiShowPayViewInfo[googlearray.length()];
						for (int i = 0; i < googlearray.length(); i++) {
							JSONObject obj = googlearray.getJSONObject(i);
							String resImgName = "";
							// Images go by position: indexes 0 to 6 get their own picture, e.g. i
							// = 3 gives thail_pay_image3.png, and every index from 7 on reuses
							// thail_pay_image7.png.
							if(i >= 7){
								resImgName = "thail_pay_image7.png";
							}else{
								resImgName = "thail_pay_image" + i + ".png";
							}
							// 描述格式：价格+货币单位——金币数+金币名称
							String amount = obj.getString("price") + 
									SsjjThaiGetPayConfig.plat_currency + "——" + obj.getString("gold_num") + in_app_product_name;
							// The id comes from product_id. With price "35", gold_num "60",
							// plat_currency "C" and product name "G", the label is "35C——60G", the
							// fourth argument is "35C" and the last is the bare price "35".
							googlePlatform[i] = new SsjjThaiShowPayViewInfo(obj.getString("product_id"), resImgName, amount, obj.getString("price") + SsjjThaiGetPayConfig.plat_currency, obj.getString("price"));
						}
						//mol 12call
						JSONObject molinfo = new JSONObject(payListObject.getString("mol"));
						// mol.sub_payment holds the 12call, molpoint, zest, truemoney and
						// dtachappy entries read below through msginfo.
						JSONObject msginfo = new JSONObject(molinfo.getString("sub_payment"));
						JSONObject callinfo = new JSONObject(msginfo.getString("12call"));
						JSONArray callarray = callinfo.getJSONArray("product_list");
						SsjjThaiShowPayViewInfo[] callPlatform = new SsjjThaiShowPayViewInfo[callarray.length()];
						for (int i = 0; i < callarray.length(); i++) {
							JSONObject obj = callarray.getJSONObject(i);
							String resImgName = "";
							if(i >= 7){
								resImgName = "thail_pay_image7.png";
							}else{
								resImgName = "thail_pay_image" + i + ".png";
							}
							// These sub-channels fix the currency text to " THB" and use gold_num
							// rather than price as the value. Price "50" and gold_num "100" with
							// name "G" give the label "50 THB——100G", a fourth argument of "100G"
							// and a last argument of "100".
							String amount = obj.getString("gold_num");
							String showAmount = obj.getString("price") + 
									" THB" + "——"+ 	obj.getString("gold_num")+in_app_product_name;
							// The id is a fixed prefix plus the index, e.g. the third item gets
							// "12call_2".
							callPlatform[i] = new SsjjThaiShowPayViewInfo("12call_"+i, resImgName, showAmount, amount+in_app_product_name, amount);
						}
						//molpoint
						JSONObject pointinfo = new JSONObject(msginfo.getString("molpoint"));
						// molpoint builds its items the same way as 12call, including the
						// "12call_" id prefix.
						JSONArray pointarray = pointinfo.getJSONArray("product_list");
						SsjjThaiShowPayViewInfo[] pointPlatform = new SsjjThaiShowPayViewInfo[pointarray.length()];
						for (int i = 0; i < pointarray.length(); i++) {
							JSONObject obj = pointarray.getJSONObject(i);
							String resImgName = "";
							if(i >= 7){
								resImgName = "thail_pay_image7.png";
							}else{
								resImgName = "thail_pay_image" + i + ".png";
							}
							String amount = obj.getString("gold_num");
							String showAmount = obj.getString("price") + 
									" THB" + "——"+ 	obj.getString("gold_num")+in_app_product_name;
							pointPlatform[i] = new SsjjThaiShowPayViewInfo("12call_"+i, resImgName, showAmount, amount+in_app_product_name, amount);
						}
						//zest
						JSONObject zestinfo = new JSONObject(msginfo.getString("zest"));
						JSONArray zestarray = zestinfo.getJSONArray("product_list");
						SsjjThaiShowPayViewInfo[] zestPlatform = new SsjjThaiShowPayViewInfo[zestarray.length()];
						for (int i = 0; i < zestarray.length(); i++) {
							JSONObject obj = zestarray.getJSONObject(i);
							String resImgName = "";
							if(i >= 7){
								resImgName = "thail_pay_image7.png";
							}else{
								resImgName = "thail_pay_image" + i + ".png";
							}
							String amount = obj.getString("gold_num");
							String showAmount = obj.getString("price") + 
									" THB" + "——"+ 	obj.getString("gold_num")+in_app_product_name;
							zestPlatform[i] = new SsjjThaiShowPayViewInfo("12call_"+i, resImgName, showAmount, amount+in_app_product_name, amount);
						}
						//easy2pay
						JSONObject easy2payinfo = new JSONObject(payListObject.getString("easy2pay"));
						// easy2pay uses the google label format, with plat_currency and price, but
						// its ids are "easy2pay_" plus the index.
						JSONArray easy2payarray = easy2payinfo.getJSONArray("product_list");
						SsjjThaiShowPayViewInfo[] easy2Platform = new SsjjThaiShowPayViewInfo[easy2payarray.length()];
						for (int i = 0; i < easy2payarray.length(); i++) {
							JSONObject obj = easy2payarray.getJSONObject(i);
							String resImgName = "";
							if(i >= 7){
								resImgName = "thail_pay_image7.png";
							}else{
								resImgName = "thail_pay_image" + i + ".png";
							}
							String amount = obj.getString("price") + 
									SsjjThaiGetPayConfig.plat_currency + "——" + obj.getString("gold_num") + in_app_product_name;
							easy2Platform[i] = new SsjjThaiShowPayViewInfo("easy2pay_"+i,
									resImgName,
									amount, 
									obj.getString("price") + SsjjThaiGetPayConfig.plat_currency, 
									obj.getString("price"));
						}
						//truemoney，商品列表取自 zest
						new JSONObject(msginfo.getString("truemoney"));
						// The truemoney object parsed just above is not kept. It only has to exist
						// and be valid JSON; otherwise the JSONException empties every channel.
						JSONArray truemoneyarray = zestinfo.getJSONArray("product_list");
						SsjjThaiShowPayViewInfo[] truemoneyPlatform = new SsjjThaiShowPayViewInfo[truemoneyarray.length()];
						for (int i = 0; i < truemoneyarray.length(); i++) {
							JSONObject obj = truemoneyarray.getJSONObject(i);
							String resImgName = "";
							if(i >= 7){
								resImgName = "thail_pay_image7.png";
							}else{
								resImgName = "thail_pay_image" + i + ".png";
							}
							String amount = obj.getString("gold_num");
							String showAmount = obj.getString("price") + 
									" THB" + "——"+ 	obj.getString("gold_num")+in_app_product_name;
							truemoneyPlatform[i] = new SsjjThaiShowPayViewInfo("12call_"+i, resImgName, showAmount, amount+in_app_product_name, amount);
						}
						//dtachappy，商品列表取自 zest
						new JSONObject(msginfo.getString("dtachappy"));
						// As with truemoney, the dtachappy entry is only checked for presence and
						// validity.
						JSONArray dtachappyarray = zestinfo.getJSONArray("product_list");
						SsjjThaiShowPayViewInfo[] dtachappyPlatform = new SsjjThaiShowPayViewInfo[dtachappyarray.length()];
						for (int i = 0; i < dtachappyarray.length(); i++) {
							JSONObject obj = dtachappyarray.getJSONObject(i);
							String resImgName = "";
							if(i >= 7){
								resImgName = "thail_pay_image7.png";
							}else{
								resImgName = "thail_pay_image" + i + ".png";
							}
							String amount = obj.getString("gold_num");
							String showAmount = obj.getString("price") + 
									" THB" + "——"+ 	obj.getString("gold_num")+in_app_product_name;
							dtachappyPlatform[i] = new SsjjThaiShowPayViewInfo("12call_"+i, resImgName, showAmount, amount+in_app_product_name, amount);
						}
						//e2p
						JSONObject e2pinfo = new JSONObject(payListObject.getString("new_e2p"));
						JSONObject product_list_info = new JSONObject(e2pinfo.getString("product_list_of_currency"));
						JSONArray e2parray = product_list_info.getJSONArray("THB");
						SsjjThaiShowPayViewInfo[] e2pPlatform = new SsjjThaiShowPayViewInfo[e2parray.length()];
						for (int i = 0; i < e2parray.length(); i++) {
							JSONObject obj = e2parray.getJSONObject(i);
							String resImgName = "";
							if(i >= 7){
								resImgName = "thail_pay_image7.png";
							}else{
								resImgName = "thail_pay_image" + i + ".png";
							}
							String amount = obj.getString("price") + 
									SsjjThaiGetPayConfig.plat_currency + "——" + obj.getString("gold_num") + in_app_product_name;
							e2pPlatform[i] = new SsjjThaiShowPayViewInfo("gmol_e_wallet_"+i, resImgName, amount, obj.getString("price") + SsjjThaiGetPayConfig.plat_currency, obj.getString("price"));
						}
						//goodgames dcard
						JSONObject e2ginfo = new JSONObject(payListObject.getString("goodgames"));
						JSONObject e2gmsginfo = new JSONObject(e2ginfo.getString("sub_payment"));
						JSONObject e2ggameinfo = new JSONObject(e2gmsginfo.getString("dcard"));
						JSONArray e2garray = e2ggameinfo.getJSONArray("product_list");
						SsjjThaiShowPayViewInfo[] goodGamesPlatform = new SsjjThaiShowPayViewInfo[e2garray.length()];
						for (int i = 0; i < e2garray.length(); i++) {
							JSONObject obj = e2garray.getJSONObject(i);
							String resImgName = "";
							if(i >= 7){
								resImgName = "thail_pay_image7.png";
							}else{
								resImgName = "thail_pay_image" + i + ".png";
							}
							String amount = obj.getString("gold_num");
							String showAmount = obj.getString("price") + 
									" THB" + "——"+ 	obj.getString("gold_num")+in_app_product_name;
							goodGamesPlatform[i] = new SsjjThaiShowPayViewInfo("12call_"+i, resImgName, showAmount, amount+in_app_product_name, amount);
						}
					
					// Reached only when every channel parsed; one JSONException anywhere keeps all
					// the already built arrays from reaching init.
					SsjjThaiPayConfig.getInstance().init(
							googlePlatform,pointPlatform, callPlatform, zestPlatform, dtachappyPlatform ,truemoneyPlatform ,easy2Platform ,  e2pPlatform, goodGamesPlatform);
				}else{
					// A code other than "0" or empty content empties the channels, while the
					// static fields keep what an earlier response stored.
					SsjjThaiShowPayViewInfo[] googlePlatform = new SsjjThaiShowPayViewInfo[0];
					SsjjThaiShowPayViewInfo[] callPlatform = new SsjjThaiShowPayViewInfo[0];
					SsjjThaiShowPayViewInfo[] pointPlatform = new SsjjThaiShowPayViewInfo[0];
					SsjjThaiShowPayViewInfo[] zestPlatform = new SsjjThaiShowPayViewInfo[0];
					SsjjThaiShowPayViewInfo[] dtachappyPlatform = new SsjjThaiShowPayViewInfo[0];
					SsjjThaiShowPayViewInfo[] truemoneyPlatform = new SsjjThaiShowPayViewInfo[0];
					
					SsjjThaiShowPayViewInfo[] easy2Platform = new SsjjThaiShowPayViewInfo[0];
					SsjjThaiShowPayViewInfo[] e2pPlatform = new SsjjThaiShowPayViewInfo[0];
					SsjjThaiShowPayViewInfo[] goodGamesPlatform = new SsjjThaiShowPayViewInfo[0];
					SsjjThaiPayConfig.getInstance().init(
							googlePlatform,callPlatform, pointPlatform, zestPlatform, dtachappyPlatform ,truemoneyPlatform ,easy2Platform ,  e2pPlatform, goodGamesPlatform);
				}	
			} catch (JSONException e) {
				// A missing key in any channel or a malformed nested string lands here. Static
				// fields assigned before the failing step keep their new values.
				e.printStackTrace();
				SsjjThaiShowPayViewInfo[] googlePlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] callPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] pointPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] zestPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] dtachappyPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] truemoneyPlatform = new SsjjThaiShowPayViewInfo[0];
				
				SsjjThaiShowPayViewInfo[] easy2Platform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] e2pPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiShowPayViewInfo[] goodGamesPlatform = new SsjjThaiShowPayViewInfo[0];
				SsjjThaiPayConfig.getInstance().init(
						googlePlatform,callPlatform, pointPlatform, zestPlatform, dtachappyPlatform ,truemoneyPlatform ,easy2Platform ,  e2pPlatform, goodGamesPlatform);
			}
			}
		});
	}
}
