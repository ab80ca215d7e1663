/*
 * Fetches the payment configuration from the server and turns it into display entries for six
 * top-up channels, which it hands to SsjjXinMaPayConfig.init. getPayConfig sends a GET with the
 * login manager's common parameters plus the user's oauth token, then parses the JSON reply in the
 * callback. A good reply also fills the static currency, product-name and area-code fields and
 * copies the area code into RegionStore. A network failure or malformed JSON instead initialises
 * five empty channels and one built-in prepaid card entry.
 */
package com.welvaren.sdk.pay.xinma;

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

public class SsjjXinMaGetPayConfig {

	/**
	 * Assigned only inside a successful parse, so these static fields stay null until one
	 * succeeds; a later failure does not clear them.
	 */
	public static String area_code;

	private static SsjjXinMaGetPayConfig instance = null;

	public static String in_app_product_name;

	public static String plat_currency;

	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static SsjjXinMaGetPayConfig getInstance() {

		if (instance == null) {
			instance = new SsjjXinMaGetPayConfig();
		}

		return instance;
	}

	public void getPayConfig(final Context context) {

		final String url = SdkConfig.baseUrl + "pay/util/config";

		final RequestParams params = new RequestParams();
		// Common parameters go in first, then the current user's oauth token read from
		// LoginManager.
		LoginManager.getInstance().commonParams.appendTo(params);
		params.a("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);

		HttpUtils net = new HttpUtils();
		net.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException httpException, String strMsg) {
				// Fall back to the local default prepaid card entry
				SsjjXinMaShowPayViewInfo defaultPayInfo[] = new SsjjXinMaShowPayViewInfo[1];
				defaultPayInfo[0] = new SsjjXinMaShowPayViewInfo("    This top up channel is allowed to use prepaid cards with the following currency SGD,MYR,INR,IDR,PHP,AUD,BRL,NZD and USD.",
						"pay_image1.png", "0.99USD-100Gems", "Confirm","    The currency will be converted into dollars when you top up," +
						"the game points you can get are based on ");

				// One zero-length array is shared by all five other channels, so they show
				// nothing.
				SsjjXinMaShowPayViewInfo infos[] = new SsjjXinMaShowPayViewInfo[0];
				SsjjXinMaPayConfig.getInstance().init(infos, infos, infos, infos, infos, defaultPayInfo);
			}

			@Override
			public void onSuccess(ResponseInfo<String> objectResponseInfo) {
				String result = objectResponseInfo.result;
				try {
					JSONObject jsonResult = new JSONObject(result);
					String code = jsonResult.getString("code");
					// A non-zero code or an empty content string skips all parsing and makes no
					// init call at all, so no configuration is set in that case.
					if ("0".equals(code) && !"".equals(jsonResult.getString("content"))) {
						// content arrives as a string, so it is parsed again into an object, and
						// pay_list is handled the same way.
						JSONObject content = new JSONObject(jsonResult.getString("content"));
						JSONObject pay_list = new JSONObject(content.getString("pay_list"));
						plat_currency = content.getString("plat_currency");
						in_app_product_name = content.getString("in_app_product_name");
						// These assignments happen before the channels are parsed, so a later
						// missing key still leaves them set.
						area_code = content.getString("area_code");

						RegionStore.getInstance(context).areaCode = area_code;

						// google
						JSONObject google_wallet = new JSONObject(
								pay_list.getString("google_wallet"));
						JSONArray product_list = google_wallet
								.getJSONArray("product_list");

						SsjjXinMaShowPayViewInfo googleInfos[] = new SsjjXinMaShowPayViewInfo[product_list
								.length()];
						
						for(int i = 0;i< product_list.length();i++){
							JSONObject object = product_list.getJSONObject(i);
							
							String price=object.getString("price");
							String num=object.getString("gold_num");
							// For example, price "0.99", plat_currency "USD", gold_num "100" and
							// product name "Gems" give "0.99USD——100Gems" as the label and
							// "0.99USD" as the shown price; the raw price is passed last.
							String gems=price+plat_currency+"——"+num+in_app_product_name;
							String priceShow=price+plat_currency;
							googleInfos[i] = new SsjjXinMaShowPayViewInfo(object.getString("product_id"),"pay_image1.png",gems,priceShow,price);
						}
						
						// mycard
						JSONObject mycard_ingame = new JSONObject(
								pay_list.getString("mycard_ingame"));
						JSONArray point_list = mycard_ingame
								.getJSONArray("point_list");
						
						SsjjXinMaShowPayViewInfo mycardInfos[] = new SsjjXinMaShowPayViewInfo[point_list
								.length()];
						
						for(int i = 0;i< point_list.length();i++){
							JSONObject object = point_list.getJSONObject(i);
							
							String num=object.getString("gold_num");
							String point=object.getString("point");
							String gems="MyCard "+point+" Points"+"——"+num+in_app_product_name;
							
							// MyCard entries have no product id in the reply, so ids are built
							// from the index ("mycard_pro_0", "mycard_pro_1", …), and the gold
							// count rather than a price is shown and passed last.
							mycardInfos[i] = new SsjjXinMaShowPayViewInfo("mycard_pro_"+i,"pay_image1.png",gems,num+in_app_product_name,num);
						}

						//  gmol_e_wallet
						JSONObject gmol_e_wallet = new JSONObject(pay_list.getString("gmol_e_wallet"));
						JSONArray eWalletProductList = gmol_e_wallet.getJSONArray("product_list");
						
						SsjjXinMaShowPayViewInfo eWalletInfos[] = new SsjjXinMaShowPayViewInfo[eWalletProductList.length()];
						
						for(int i = 0; i< eWalletProductList.length();i++){
							JSONObject object = eWalletProductList.getJSONObject(i);
							String price=object.getString("price");
							String num=object.getString("gold_num");
							String gems=price+plat_currency+"——"+num+in_app_product_name;
							String priceShow=price+plat_currency;

							// Ids are built from the index here too, such as "gmol_e_wallet_0".
							eWalletInfos[i] = new SsjjXinMaShowPayViewInfo("gmol_e_wallet_"+i,"pay_image1.png",gems,priceShow,price);
						}

						// easy2pay
						JSONObject easy2pay = new JSONObject(pay_list.getString("easy2pay"));
						JSONArray easy2payProduct_list = easy2pay.getJSONArray("product_list");
						
						SsjjXinMaShowPayViewInfo easy2payInfos[] = new SsjjXinMaShowPayViewInfo[easy2payProduct_list.length()];
						
						for(int i=0;i<easy2payProduct_list.length();i++){
							JSONObject object = easy2payProduct_list.getJSONObject(i);
							String price = object.getString("price");
							String gold_num = object.getString("gold_num");
							// The currency is fixed as MYR here and does not come from
							// plat_currency.
							String moneyAndNum = price+"MYR——"+gold_num+in_app_product_name;
							String moneyMYR = price+"MYR";
							
							easy2payInfos[i] = new SsjjXinMaShowPayViewInfo("easy2pay_"+i,"pay_image1.png",moneyAndNum,moneyMYR,price);
						}
						
						//new_e2p
						JSONObject new_e2p = new JSONObject(pay_list.getString("new_e2p"));
						JSONObject product_list_of_currency = new JSONObject(new_e2p.getString("product_list_of_currency"));
						// Only the PHP list under product_list_of_currency is read; any other
						// currency keys are ignored.
						JSONArray product_list_of_PHP = product_list_of_currency.getJSONArray("PHP");
						
						SsjjXinMaShowPayViewInfo newe2pInfos[] = new SsjjXinMaShowPayViewInfo[product_list_of_PHP.length()];
						
						for(int i=0 ; i< product_list_of_PHP.length();i++){
							JSONObject object = product_list_of_PHP.getJSONObject(i);
							String price = object.getString("price");
							String gold_num = object.getString("gold_num");
							String moneyAndNum = price+"PHP——"+gold_num+in_app_product_name;
							String moneyPHP = price+"PHP";
							
							newe2pInfos[i] = new SsjjXinMaShowPayViewInfo("easy2pay_"+i,"pay_image1.png",moneyAndNum,moneyPHP,price);
						}

						// prepaid_card
						JSONObject gmol_prepaid_card = new JSONObject(pay_list.getString("gmol_prepaid_card"));
						JSONArray gmol_prepaid_card_list = gmol_prepaid_card.getJSONArray("product_list");
						
						SsjjXinMaShowPayViewInfo prepaid_card_list_POJO[] = new SsjjXinMaShowPayViewInfo[1];
						// Only the first product is used; an empty list makes getJSONObject(0)
						// throw JSONException, which sends control to the fallback below.
						JSONObject prepaid_card_list_JSON = gmol_prepaid_card_list.getJSONObject(0);
						String moneyAndNumer = prepaid_card_list_JSON.getString("price")+ plat_currency+"——"+prepaid_card_list_JSON.getString("gold_num")+in_app_product_name;
						String description = "  The currency will be converted into dollars when you top up," +
						"the game points you can get are based on "+moneyAndNumer+".";
						// The channel text goes first and the description, built from the first
						// product's price and gold count, goes last.
						prepaid_card_list_POJO[0] = new SsjjXinMaShowPayViewInfo("  This top up channel is allowed to use prepaid cards with the following currency SGD,MYR,INR,IDR,PHP,AUD,BRL,NZD and USD.","pay_image1.png",moneyAndNumer,"Confirm",description);


						// The argument order is google, mycard, e-wallet, easy2pay, new_e2p, then
						// prepaid card.
						SsjjXinMaPayConfig.getInstance().init(googleInfos, mycardInfos, eWalletInfos,easy2payInfos,newe2pInfos, prepaid_card_list_POJO);
					}
				} catch (JSONException e) {
					// A missing key or bad value in any single channel discards every channel and
					// falls back to the defaults below.
					e.printStackTrace();

					SsjjXinMaShowPayViewInfo defaultPayInfo[] = new SsjjXinMaShowPayViewInfo[1];
					defaultPayInfo[0] = new SsjjXinMaShowPayViewInfo("    This top up channel is allowed to use prepaid cards with the following currency SGD,MYR,INR,IDR,PHP,AUD,BRL,NZD and USD.",
							"pay_image1.png", "0.99USD-100Gems", "Confirm","    The currency will be converted into dollars when you top up," +
							"the game points you can get are based on ");

					SsjjXinMaShowPayViewInfo infos[] = new SsjjXinMaShowPayViewInfo[0];
					SsjjXinMaPayConfig.getInstance().init(infos, infos, infos, infos, infos, defaultPayInfo);
				}

			}

		});

	}

}
