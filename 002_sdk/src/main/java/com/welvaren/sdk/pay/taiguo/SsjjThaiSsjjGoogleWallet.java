/*
 * Runs a Google Play in-app purchase through WalletHelper and reports the final outcome to a
 * static SsjjPurchaseCallBackListener through purchaseHandler. pay stores the context and trade
 * info, then initGoogleWallet rebuilds the helper, checks that the Play Store package exists and
 * starts setup. On success it launches the purchase flow with an encoded payload and queries owned
 * items. Each finished or owned purchase is sent to the server, a successful send triggers
 * consumption, and only the consume result posts success. checkOrderOfGP is a separate recovery
 * path that resends leftover purchases. The singleton, mHelper, mContext, mTradeInfo and the
 * static lastClickTime are shared by all of these callbacks.
 */
package com.welvaren.sdk.pay.taiguo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.welvaren.billing.util.ConsumeFinishedListener;
import com.welvaren.billing.util.InventoryListener;
import com.welvaren.billing.util.PurchaseFinishedListener;
import com.welvaren.billing.util.SendOrderListener;
import com.welvaren.billing.util.SetupFinishedListener;
import com.welvaren.billing.util.WalletHelper;
import com.welvaren.billing.util.WalletInventory;
import com.welvaren.billing.util.WalletPurchase;
import com.welvaren.billing.util.WalletResult;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.base.util.DialogUtil;
import com.welvaren.sdk.LocalDataManager;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.ui.LoadingView;
import com.welvaren.sdk.base.webpage.RegionStore;
import com.welvaren.xutils.http.RequestParams;

import java.util.List;

/**
 * Per-purchase state is kept in instance fields, so a later pay call replaces the context and
 * trade info that still-running callbacks read.
 */
public class SsjjThaiSsjjGoogleWallet {
	Context mContext;
	WalletHelper mHelper = null;
	WelvarenTradeInfo mTradeInfo;
	private static final String TAG = "sdk";
	/**
	 * Time of the last accepted purchase attempt. It starts at 0, so the first call's difference
	 * is the whole epoch time, far above 4000 ms, and is accepted.
	 */
	private static long lastClickTime;
	/**
	 * Request code for launchPurchaseFlow; the activity result carrying it has to be routed
	 * through handleActivityResult to reach the helper.
	 */
	private static final int RC_REQUEST=10001;

	/**
	 * Read only by purchaseHandler; when it is null, success and failure messages are dropped
	 * silently.
	 */
	static SsjjPurchaseCallBackListener mPurchaseCallBackListener;

	public static SsjjThaiSsjjGoogleWallet mGoogleWallet=null;

	private LoadingView mViewLoading=null;

	/**
	 * These are the msg.what codes that purchaseHandler switches on.
	 */
	private static final int PURCHASE_SUCCESS=1000;
	private static final int PURCHASE_FAIL=-1000;

	/**
	 * Creates the instance on first call and returns the same one afterwards, unless the public
	 * mGoogleWallet field is reassigned.
	 */
	public static SsjjThaiSsjjGoogleWallet getInstance() {
		if (SsjjThaiSsjjGoogleWallet.mGoogleWallet==null) {
			SsjjThaiSsjjGoogleWallet.mGoogleWallet=new SsjjThaiSsjjGoogleWallet();
		}
		return SsjjThaiSsjjGoogleWallet.mGoogleWallet;
	}


	/**
	 * Replaces mHelper and mContext with a helper built from the given key. If setup succeeds, it
	 * queries inventory with mInitGotInventoryListener. If setup fails, the failure is only logged
	 * and nothing is queried.
	 */
	public void checkOrderOfGP(Context context,String GOOGLE_PUBLIC_KEY) {
		mContext=context;
		mHelper = new WalletHelper(mContext, GOOGLE_PUBLIC_KEY);

		LocalDataManager.logEvent(mContext, "1001", "重复检测Google play的未完成订单", "",true);//检测是否有未提交订单
		mHelper.startSetup(new SetupFinishedListener() {
			public void onIabSetupFinished(WalletResult result) {
				Log.d("ssjjSdkLog", "Setup finished.");
				if (!result.isSuccess()) {
					String error=result.getMessage();
					Exception e=new Exception(error);
					LocalDataManager.logEvent(context, "1002,2", "重复检测Google play的初始化失败", error,true);
				}else {
					LocalDataManager.logEvent(context, "1002,3", "重复检测Google play的初始化成功", "",true);
				}

				if (result.isSuccess()) {
					Log.d("ssjjSdkLog", "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mInitGotInventoryListener);
				}
			}
		});
	}

	/**
	 * Returns true only when a helper exists and that helper accepts the result. After dispose it
	 * always returns false.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (mHelper != null) {
			// A resultCode of 0 is Activity.RESULT_CANCELED.
			if(resultCode == 0){
				// For example, a cancel at t=100000 sets 95000, and a retry at t=101000 gives a
				// difference of 6000, which is at least 4000, so it is accepted.
				lastClickTime = System.currentTimeMillis()-5000;//取消后让下一次购买不被判定为快速重复点击
			}
			if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Setting mHelper to null is what makes handleActivityResult refuse later results.
	 */
	public void dispose() {
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}

	/**
	 * For example, with the last attempt at 10000 and now 12500, the difference of 2500 is under
	 * 4000, so this returns true and leaves lastClickTime unchanged. The window is therefore
	 * measured from the last accepted attempt. A zero or negative difference counts as not fast
	 * and resets the time.
	 */
	public static boolean isFastDoubleClick(){//购买间隔必须不少于4秒
		final int intervalSec=4;
		long curTime=System.currentTimeMillis();
		long timeD = curTime - lastClickTime;
		if (0<timeD && timeD < intervalSec*1000) return true;
		else {
			lastClickTime = curTime;
			return false;
		}
	}

	// Listener that's called when we finish querying the items and subscriptions we own  当初始化时，反复查询订单是否有未完成，若有，提交到服务器
	InventoryListener mInitGotInventoryListener = new InventoryListener() {
		// This recovery path never posts to purchaseHandler when the query fails, so the purchase
		// listener hears nothing in that case.
		public void onQueryInventoryFinished(WalletResult result, WalletInventory inventory) {
			Log.d("ssjjSdkLog", "Query inventory finished.");
			// Is it a failure?
			if (result.isFailure()) {
				String error=result.getMessage();
				Exception e=new Exception(error);
				return;
			}

			Log.d("ssjjSdkLog", "Query inventory was successful.");

			List<WalletPurchase> mpurchaselist=inventory.getAllPurchases();
			Log.d("ssjjSdkLog", "发现有上次提交失败的订单1："+mpurchaselist.size());
			if (mpurchaselist != null && mpurchaselist.size() > 0){
				Log.d("ssjjSdkLog", "发现有上次提交失败的订单："+mpurchaselist.size());
			}else{
				LocalDataManager.logEvent(mContext, "1003,2", "检查重复发送的未成功发送订单，发现没有未提交订单", "",true);
			}
			for (WalletPurchase mpurchase : mpurchaselist){
				if (mpurchase !=null ) {
					String devPayload = mpurchase.getDeveloperPayload();
					Log.d("ssjjSdkLog", "发现有上次提交失败的订单：devPayload:"+(devPayload==null?"null":"***"));
					RequestParams mParams=new RequestParams();
					LoginManager.getInstance().commonParams.appendTo(mParams);
					// Common login params and generateOrderParameter go in first, and the values
					// recorded in the payload at purchase time are passed after them.
					generateOrderParameter(mParams,mpurchase);
					// payload: 前缀_商品_时间_SSJJ_callback_info_SSJJ_oauth_token_SSJJ_uid_SSJJ_server_id_SSJJ_roleLevel
					if (devPayload != null && devPayload.contains("_SSJJ_")){
						// Index 0 holds the prefix, product and time, and indices 1 to 5 map in
						// order to the keys below. A shorter payload supplies only the leading
						// ones. For example, "p_sku_1_SSJJ_cb_SSJJ_tok" splits into 3 parts,
						// giving size 2, so only callback_info and oauth_token are passed.
						String[] data=devPayload.split("_SSJJ_");
						int size = data.length-1;
						if(size >= 1){
							mParams.a("callback_info",data[1]);
						}
						if(size >= 2){
							mParams.a("oauth_token",data[2]);
						}
						if(size >= 3){
							mParams.a("uid",data[3]);
						}
						if(size >= 4){
							mParams.a("server_id",data[4]);
						}
						if(size >= 5){
							mParams.a("roleLevel",data[5]);
						}
					}
					LocalDataManager.logEvent(mContext, "1003,1", "重复检测Google play有未提交的订单", mpurchase==null?"null":mpurchase.getOrderId(),true);
					// The resend uses mSendOrderListener, so an accepted resend is consumed and
					// its result reaches purchaseHandler like a fresh purchase.
					mHelper.sendOrder(mContext, null, mParams, mpurchase, mSendOrderListener);
					Log.d("ssjjSdkLog", "发现有上次提交失败的订单："+(mpurchase==null?"null":mpurchase.getOrderId()));
				}
			}

		}
	};


	// Callback for when a purchase is finished
	PurchaseFinishedListener mPurchaseFinishedListener = new PurchaseFinishedListener() {
		// A failed purchase or a failed payload check is logged and returns without any handler
		// message. Only a passing purchase is sent to the server, with callback_info and roleLevel
		// taken from the current mTradeInfo.
		public void onIabPurchaseFinished(WalletResult result, WalletPurchase purchase) {
			Log.d("ssjjSdkLog", "Purchase finished1: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				Log.i("google wallet", "result"+result);
				LocalDataManager.logEvent(mContext, "0002,2", "google 购买失败了", "orderId:"+(purchase==null?"null":purchase.getOrderId()), true);
				return;
			}  

			Log.i("google wallet", "verifyDeveloperPayload(purchase)");
			if (!verifyDeveloperPayload(purchase)) {
				Log.i("google wallet", "verifyDeveloperPayload faild");
				LocalDataManager.logEvent(mContext, "0002,3", "google 购买成功，但是验证失败了。", "orderId:"+(purchase==null?"null":purchase.getOrderId()), true);
				return;
			}
			Log.i("google wallet", "verifyDeveloperPayload pass");
			Log.d("ssjjSdkLog", "Purchase successful.");
			LocalDataManager.logEvent(mContext, "0002,1", "google 购买成功了", "orderId:"+(purchase==null?"null":purchase.getOrderId()), true);
			RequestParams mParams=new RequestParams();
			LoginManager.getInstance().commonParams.appendTo(mParams);
			generateOrderParameter(mParams,purchase);
			Log.i("google wallet", "start sendPurchaseOrderLog");
			mHelper.sendOrder(mContext, null, mParams, purchase, mSendOrderListener);
		}
	};

	/**
	 * The token and uid come from the current login, not from the payload. callback_info and
	 * roleLevel are added only when a trade is in progress, and the product id, original JSON and
	 * signature come from the purchase.
	 */
	final void generateOrderParameter(RequestParams mParams,WalletPurchase purchase){
		mParams.a("oauth_token",LoginManager.getInstance().getUserInfo().oauthToken);
		mParams.a("ip","0");
		if(mTradeInfo != null){
			mParams.a("callback_info", mTradeInfo.callbackInfo);
			mParams.a("roleLevel", mTradeInfo.roleLevel);
		}
		mParams.a("uid",LoginManager.getInstance().getUserInfo().uid);
		mParams.a("orderId", (purchase==null?"null":purchase.getOrderId()));
		mParams.a("productId", (purchase.getSku()));
		mParams.a("originalData", (purchase.getOriginalJson()));
		mParams.a("signature", (purchase.getSignature()));
	}

	// Called when consumption is complete  消费商品
	ConsumeFinishedListener mConsumeFinishedListener = new ConsumeFinishedListener() {
		// This is the only place PURCHASE_SUCCESS is posted, so a purchase counts as complete only
		// after the server accepted it and consumption succeeded. Local data is cleared only on
		// that success.
		public void onConsumeFinished(WalletPurchase purchase, WalletResult result) {
			Log.d("ssjjSdkLog", "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess() ) {
				if(purchaseHandler != null){
					LocalDataManager.logEvent(mContext, "0007,1", "google 商品使用完成了.","orderId:"+(purchase==null?"null":purchase.getOrderId()), true);

					Log.i("google wallet", "消费成功");
					LocalDataManager.clearData(mContext);
					purchaseHandler.sendEmptyMessage(PURCHASE_SUCCESS);//充值成功后会调用消耗product，其中最后结果在这里返回，因为之前的方法只是表示充值已经成功了。
				}
			} else {
				if(purchaseHandler != null){
					LocalDataManager.logEvent(mContext, "0007,2", "google 商品使用时，出现错误了.","purchase:"+purchase, true);
					purchaseHandler.sendEmptyMessage(PURCHASE_FAIL);//充值成功后会调用消耗product，其中最后结果在这里返回，因为之前的方法只是表示充值已经成功了。
				}
			}
		}
	};



	// Listener that's called when we finish querying the items and subscriptions we own  当初始化时，反复查询订单是否有未完成，若有，提交到服务器
	InventoryListener mGotInventoryListener = new InventoryListener() {
		// Runs after the purchase flow has been launched in the same setup and resends every item
		// still owned. Unlike the recovery listener, a query failure here posts PURCHASE_FAIL.
		public void onQueryInventoryFinished(WalletResult result, WalletInventory inventory) {
			Log.d("ssjjSdkLog", "Query inventory finished.");
			// Is it a failure?
			if (result.isFailure()) {
				if(purchaseHandler != null)
					purchaseHandler.sendEmptyMessage(PURCHASE_FAIL);
				return;
			}

			Log.d("ssjjSdkLog", "Query inventory was successful.");

			List<WalletPurchase> mpurchaselist=inventory.getAllPurchases();
			if (mpurchaselist != null && mpurchaselist.size() > 0){

				for (WalletPurchase mpurchase : mpurchaselist){
					if (mpurchase !=null ) {
						RequestParams mParams=new RequestParams();
						LoginManager.getInstance().commonParams.appendTo(mParams);
						generateOrderParameter(mParams,mpurchase);
						mHelper.sendOrder(mContext, null, mParams, mpurchase, mSendOrderListener);
						Log.d("ssjjSdkLog", "发现有上次提交失败的订单："+(mpurchase==null?"null":mpurchase.getOrderId()));
						LocalDataManager.logEvent(mContext, "0009,1", "发现有上次提交失败的订单.","OrderId:"+(mpurchase==null?"null":mpurchase.getOrderId()), true);
					}
				}
			}
			else{
				LocalDataManager.logEvent(mContext, "0009,2", "没有发现有未提交的订单", "", true);
			}
		}
	};




	/**
	 * Stores the trade info before initialising, because initGoogleWallet returns at once without
	 * it.
	 */
	public void pay(Context context,WelvarenTradeInfo mTradeInfo_tmp) {
		mContext=context;
		mTradeInfo=mTradeInfo_tmp;
		initGoogleWallet(context);
	}

	public void initGoogleWallet(Context context){
		// Without trade info there is nothing to buy and no key for a new helper, so the current
		// helper is kept.
		if(mTradeInfo == null || isFastDoubleClick()){
			return;
		}
		// Only accepted attempts reach this line, so a rejected rapid click leaves the running
		// helper untouched.
		dispose();
		mContext=context;
		String base64EncodedPublicKey=null;
		if(mTradeInfo != null){
			Log.i("google wallet", mTradeInfo.GWPublicKey);
			base64EncodedPublicKey = mTradeInfo.GWPublicKey;
			mHelper = new WalletHelper(mContext, base64EncodedPublicKey);
		}

		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d("ssjjSdkLog", "Starting setup.");
		// Assigned before startSetup because the setup listener calls through this field.
		initCallBack = new SsjjGwalletInitCallBack() {
			public void onInitSuccess() {

				String purchase_oauth=LoginManager.getInstance().getUserInfo().oauthToken;
				String purchase_uid=LoginManager.getInstance().getUserInfo().uid;
				String purchase_productid="";
				if(mTradeInfo != null)
					purchase_productid=mTradeInfo.sku;
				String payload="";
				if(mTradeInfo  != null) {
					String purchase_region=RegionStore.getInstance(mContext).serverId;
					// For example, sku gem1 at time 123 gives
					// "ssjj_order_payload_gem1_123_SSJJ_cb_SSJJ_tok_SSJJ_u9_SSJJ_s2_SSJJ_5". The
					// recovery path splits this on _SSJJ_ back into callback_info, oauth_token,
					// uid, server_id and roleLevel.
					payload="ssjj_order_payload"+"_"+purchase_productid+"_"+System.currentTimeMillis()+"_SSJJ_"+mTradeInfo.callbackInfo+"_SSJJ_"+purchase_oauth+"_SSJJ_"+purchase_uid+"_SSJJ_"+purchase_region+"_SSJJ_" + mTradeInfo.roleLevel;
				}
				LocalDataManager.logEvent(context, "0001", "google 初始化成功了 开始购买", mTradeInfo.sku, true);
				// If the context is not an Activity, no purchase flow starts and no callback or
				// handler message follows.
				if (mContext instanceof Activity)
					mHelper.launchPurchaseFlow((Activity)mContext, mTradeInfo.sku, RC_REQUEST, mPurchaseFinishedListener, payload);
			}

			public void onInitFailure() {
				Toast.makeText(mContext, "No google play service!", Toast.LENGTH_SHORT).show();
			}
		};
		Log.d("ssjjSdkLog", "Setup successful. Querying initGoogleWallet.");
		try {
			PackageManager pkm = mContext.getPackageManager();

			// 检查是否安装了 Google Play 商店
			pkm.getApplicationInfo("com.android.vending", 8192);
			mHelper.startSetup(new SetupFinishedListener() {
				public void onIabSetupFinished(WalletResult result) {
					Log.d("ssjjSdkLog", "Setup finished.");

					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						DialogUtil.showAlert(mContext, "Message", "Problem setting up in-app billing: " + result);
						initCallBack.onInitFailure();
						return;
					}
					else{
						// The purchase flow is launched first, and then the inventory query below
						// runs in the same callback.
						initCallBack.onInitSuccess();
					}

					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					if (result.isSuccess() ) {

						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				}});
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mContext, "No google play service!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created with the no-argument constructor during static initialisation, so it is bound to the
	 * looper of the thread that first initialises this class.
	 */
	static Handler purchaseHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case PURCHASE_SUCCESS:
				if(mPurchaseCallBackListener != null){
					Log.i("google wallet", "mPurchaseCallBackListener.onPurchaseSuccess()");
					mPurchaseCallBackListener.onPurchaseSuccess();
				}
				break;
			case PURCHASE_FAIL:
				if(mPurchaseCallBackListener != null){
					Log.i("google wallet", "mPurchaseCallBackListener.onPurchaseFailure()");
					mPurchaseCallBackListener.onPurchaseFailure();
				}
				break;
			}
		}
	};


	/** Developer payload check; every purchase is accepted. */
	static boolean verifyDeveloperPayload(WalletPurchase p) {
		return true;
	}

	/**
	 * Set anew on each accepted initGoogleWallet call and read only by that call's setup listener.
	 */
	SsjjGwalletInitCallBack initCallBack;

	public interface SsjjGwalletInitCallBack {
		void onInitFailure();
		void onInitSuccess();
	}

	//------------------------------------------------------- 发送充值订单回调
	SendOrderListener mSendOrderListener = new SendOrderListener(){

		public void onSendFail(String error) {
			Log.i("google wallet", "google wallet充值失败");
			if(purchaseHandler != null)
				purchaseHandler.sendEmptyMessage(PURCHASE_FAIL);
		}

		public void onSendSuccess(WalletPurchase purchase) {
			if(purchase  != null){
				// Consuming only after the server accepted the order keeps unsent purchases owned,
				// so later inventory queries find them and resend them.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Log.i("google wallet", "google wallet充值成功");
			}
		}

	};

}
