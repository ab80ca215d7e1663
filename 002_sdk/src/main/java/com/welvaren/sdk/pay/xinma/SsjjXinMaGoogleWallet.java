/*
 * Runs Google Play in-app billing for the SDK through a WalletHelper. pay stores the trade info
 * and starts a purchase, and checkOrderOfGP resends purchases that earlier runs left unsubmitted.
 * Both paths set the helper up asynchronously, then query owned purchases and post each one to the
 * game server with sendOrder. A purchase is consumed only after the server accepts its order, and
 * the consume result becomes a success or failure message on purchaseHandler. The singleton's
 * fields mHelper, mContext and mTradeInfo are replaced by each new call, so callbacks still in
 * flight read whatever values are current when they run.
 */
package com.welvaren.sdk.pay.xinma;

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

public class SsjjXinMaGoogleWallet {

	/**
	 * Shared instance, created lazily by getInstance on its first call; it is public, so it can
	 * also be read or replaced directly.
	 */
	public static SsjjXinMaGoogleWallet mGoogleWallet = null;
	/**
	 * Set only by pay. It is read later by the asynchronous callbacks and by
	 * generateOrderParameter, so a second pay before the first finishes changes what the first
	 * flow sends.
	 */
	WelvarenTradeInfo mTradeInfo;
	
	public static SsjjXinMaGoogleWallet getInstance() {
		if (mGoogleWallet == null) {
			mGoogleWallet = new SsjjXinMaGoogleWallet();
		}
		return mGoogleWallet;
	}
	
	
	/**
	 * Replaced by checkOrderOfGP and initGoogleWallet, and nulled by dispose; every listener below
	 * calls through whichever helper is current at callback time.
	 */
	WalletHelper mHelper = null;

	private static final String TAG = "sdk";
	private static final int RC_REQUEST = 10001; // arbitrary
													// request
													// code
													// for
													// the
													// purchase
													// flow

	
	private LoadingView mViewLoading = null;
	/**
	 * Recovery path: builds a fresh helper from the given key without disposing the previous one,
	 * then resends owned purchases through mInitGotInventoryListener. It does not launch a
	 * purchase and posts no handler message on setup failure.
	 */
	public void checkOrderOfGP(final Context context, String publicKey) {
		mContext = context;
		mHelper = new WalletHelper(context, publicKey);
		
		LocalDataManager.logEvent(context,
				"1001",
				"重复检测Google play的未完成订单", "", true);
		mHelper.startSetup(new SetupFinishedListener() {
			public void onIabSetupFinished(WalletResult result) {
				Log.d("ssjjSdkLog", "Setup finished.");

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					String errMsg = result.getMessage();
					@SuppressWarnings("unused")
					Exception e = new Exception(errMsg);
					
					LocalDataManager
							.logEvent(context,
									"1002,2",
									"重复检测Google play的初始化失败",
									errMsg, true);

					return;
				}else{
					LocalDataManager
							.logEvent(context,
									"1002,3",
									"重复检测Google play的初始化成功",
									"", true);
				}

				// Hooray, IAB is fully set up. Now, let's get an
				// inventory of stuff we own.
				Log.d("ssjjSdkLog",
						"Setup successful. Querying inventory.");
				// Runs only after a successful setup, because the inventory query needs the
				// billing connection that startSetup opened.
				mHelper.queryInventoryAsync(mInitGotInventoryListener);
			}
		});
	}

	 /**
	  * After this, handleActivityResult returns false until a new helper is built.
	  */
	 public void dispose() {
			if (mHelper != null){
				mHelper.dispose();
			}
	        mHelper = null;
	    }
	
	/**
	 * Returns what the helper reports, or false when no helper exists.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		boolean result = false;
		if (mHelper != null) {
			// a cancelled purchase lets the next click through at once
			if (resultCode == 0) {
				// Moving the stamp 5000 ms into the past makes the next isFastDoubleClick
				// difference at least 5000, above the 4000 limit.
				lastClickTime = System.currentTimeMillis() - 5000;
			}
			result = mHelper.handleActivityResult(requestCode, resultCode, data);
			
			
		}
		return result;
	}

	/**
	 * Static, so the click window is shared by every caller in the process.
	 */
	private static long lastClickTime = 0;

	// true when called again within 4 seconds of the last accepted click
	public static boolean isFastDoubleClick() {
		// Example: last accepted click at 10000 ms. A call at 12500 gives 2500 and returns true
		// without updating the stamp, so the window still counts from 10000. A call at 14000 gives
		// exactly 4000, which fails the strict test, so it is accepted and becomes the new stamp.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 4000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public interface SsjjGwalletInitCallBack {
		void onInitFailure();

		void onInitSuccess();
	}

	/**
	 * Rebuilt on every initGoogleWallet call, so the setup listener always triggers the callback
	 * for the latest trade.
	 */
	SsjjGwalletInitCallBack initCallBack; 

	Context mContext;

	public void initGoogleWallet(final Context context) {
		 
		// Without trade info there is nothing to buy and no key for a new helper, so the current
		// helper is kept.
		if(mTradeInfo == null || isFastDoubleClick()) return;
		
		// Each accepted pay releases the previous helper before building its own, so a prior
		// connection is not reused.
		dispose();
		
		mContext = context;

		if (mTradeInfo != null){
			Log.i("google wallet", mTradeInfo.GWPublicKey);
			// The early return above means mTradeInfo is non-null here, so a helper is always
			// created before the calls below.
			mHelper = new WalletHelper(mContext, mTradeInfo.GWPublicKey);
		}

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);


        Log.d("ssjjSdkLog", "Starting setup.");
        initCallBack = new SsjjGwalletInitCallBack() {
            
            @Override
            public void onInitSuccess() {
            	// Reads login and trade data when setup finishes, not when pay was called.
            	String oauth_token = LoginManager.getInstance().getUserInfo().oauthToken;
    	        String uid = LoginManager.getInstance().getUserInfo().uid;
    	        String payload = "";
    	        if (mTradeInfo != null){
	    	        // Builds the payload that mInitGotInventoryListener later splits on "_SSJJ_".
	    	        // For example, callback info cb, token t, uid u, server s and level 7 give
	    	        // "ssjj_order_payload_<sku>_<time>_SSJJ_cb_SSJJ_t_SSJJ_u_SSJJ_s_SSJJ_7".
	    	        payload = "ssjj_order_payload_" + mTradeInfo.sku + "_" + System.currentTimeMillis()
	    	        						+ "_SSJJ_"
	    	        						+ mTradeInfo.callbackInfo
	    	        						+ "_SSJJ_"
	    	        						+ oauth_token
	    	        						+ "_SSJJ_"
	    	        						+ uid
	    	        						+ "_SSJJ_"
	    	        						+ RegionStore.getInstance(mContext).serverId
	    	        						+ "_SSJJ_"
	    	        						+ mTradeInfo.roleLevel
	    	        						;
    	        }
				LocalDataManager.logEvent(context,
						"0001",
						"google 初始化成功了 开始购买",
						mTradeInfo.sku, true);
    	        
                // With a non-Activity context the purchase flow is silently skipped, and no
                // failure message is sent.
                if (mContext instanceof Activity){
                    
                	mHelper.launchPurchaseFlow((Activity)mContext,
            				mTradeInfo.sku, RC_REQUEST,
            				mPurchaseFinishedListener,
            				payload);
                }
            }
            @Override
            public void onInitFailure() {
                Toast.makeText(mContext, "No google play service!", Toast.LENGTH_SHORT).show();
            } 
        };  
                Log.d("ssjjSdkLog", "Setup successful. Querying initGoogleWallet.");
                /**
                 * 判断用户是否安装google play，假如没有安装，可以提示用户安装一下
                 **/
                try {
                    // getApplicationInfo throws NameNotFoundException when the Play Store package
                    // is absent. That skips setup and goes to the catch, so billing is attempted
                    // only when the store is present.
                    context.getPackageManager().getApplicationInfo("com.android.vending", PackageManager.GET_UNINSTALLED_PACKAGES);
        			mHelper.startSetup(new SetupFinishedListener() {
        			public void onIabSetupFinished(WalletResult result) {
        				Log.d("ssjjSdkLog", "Setup finished.");

        				if (!result.isSuccess()) {
        					// Oh noes, there was a problem.
        					DialogUtil.showAlert(mContext, "Message",
        							"Problem setting up in-app billing: " + result);
        					
        					initCallBack.onInitFailure();
        					return;
        				}
            			// The purchase flow is launched before the inventory query, so leftover
            			// owned purchases are resent while the new purchase is in progress.
            			initCallBack.onInitSuccess();
        				// Now, let's get an inventory of stuff we own.
        				mHelper.queryInventoryAsync(mGotInventoryListener);
        			}
        			});
                } catch (PackageManager.NameNotFoundException e) {  
                    e.printStackTrace();  
                    Toast.makeText(mContext, "No google play service!", Toast.LENGTH_SHORT).show();
                }  
	}
	
	
	/**
	 * Entry point for a purchase: stores the trade, then initGoogleWallet may drop the call if it
	 * comes within the double-click window.
	 */
	public void pay(final Context context,
			WelvarenTradeInfo tradeInfo) {
		 
		mContext = context;
		mTradeInfo = tradeInfo;
		initGoogleWallet(context);
	}

	/**
	 * Receives the final outcome from purchaseHandler; while it is null, outcome messages are
	 * dropped.
	 */
	static SsjjPurchaseCallBackListener mPurchaseCallBackListener;

	/**
	 * The no-argument Handler binds to the Looper of the thread that first initialises this class,
	 * and the listener callbacks run on that thread.
	 */
	static Handler purchaseHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case PURCHASE_FAIL:
                if (mPurchaseCallBackListener != null) {
                	Log.i("google wallet", "mPurchaseCallBackListener.onPurchaseFailure()");
                    mPurchaseCallBackListener.onPurchaseFailure();
                }
                break;
            case PURCHASE_SUCCESS:
                if (mPurchaseCallBackListener != null) {
                	Log.i("google wallet", "mPurchaseCallBackListener.onPurchaseSuccess()");
                    mPurchaseCallBackListener.onPurchaseSuccess();
                }
                break;
                
            default:
                break;
            }
        }
    };
	/**
	 * These are compile-time constants, so the switch above may use them even though they are
	 * declared later; PURCHASE_SUCCESS is -1000 + 2000 = 1000.
	 */
	private static final int PURCHASE_FAIL = -1000;
	private static final int PURCHASE_SUCCESS = PURCHASE_FAIL+ 2000;
	/**
	 * Result listener for checkOrderOfGP. A failed query returns with no handler message, unlike
	 * mGotInventoryListener.
	 */
	InventoryListener mInitGotInventoryListener = new InventoryListener() {
		public void onQueryInventoryFinished(WalletResult result,
				WalletInventory inventory) {
			Log.d("ssjjSdkLog", "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				String errMsg = result.getMessage();
				@SuppressWarnings("unused")
				Exception e = new Exception(errMsg);
				return;
			}
			else{
			

				Log.d("ssjjSdkLog", "Query inventory was successful.");
				
				List<WalletPurchase> sWalletPurchaseList = inventory.getAllPurchases();
				Log.d("ssjjSdkLog","发现有上次提交失败的订单1：" + sWalletPurchaseList.size());
				if (sWalletPurchaseList != null && sWalletPurchaseList.size() > 0){
					Log.d("ssjjSdkLog", "发现有上次提交失败的订单："+ sWalletPurchaseList.size());
					for (WalletPurchase purchase : sWalletPurchaseList) {
					    if (purchase != null) {
					        String devPayload = purchase.getDeveloperPayload();
					        // the payload carries the login token, so only its length is logged
					        Log.d("ssjjSdkLog", "发现有上次提交失败的订单：devPayload:"
					                + (devPayload == null ? "null" : "<" + devPayload.length() + " chars>"));

					        // Common and current-session fields come first. The values recorded at
					        // purchase time are then added from the payload, so the server also
					        // receives the trade the purchase was made for.
					        RequestParams map = new RequestParams();
					        LoginManager.getInstance().commonParams.appendTo(map);
					        generateOrderParameter(map, purchase);
					        // payload fields: [1] callback_info, [2] oauth_token, [3] uid, [4] server_id, [5] roleLevel
					        if (devPayload != null && devPayload.contains("_SSJJ_")) {
					            // String.split drops trailing empty strings, so a payload with an
					            // empty roleLevel yields fewer parts. The count checks keep each
					            // index inside the array. For example, six parts give a count of
					            // 5, and all five fields are added.
					            String[] str_ = devPayload.split("_SSJJ_");
					            int count = str_.length - 1;
					            if (count >= 1) {
					                map.a("callback_info", str_[1]);
					            }
					            if (count >= 2) {
					                map.a("oauth_token", str_[2]);
					            }
					            if (count >= 3) {
					                map.a("uid", str_[3]);
					            }
					            if (count >= 4) {
					                map.a("server_id", str_[4]);
					            }
					            if (count >= 5) {
					                map.a("roleLevel", str_[5]);
					            }

					        }
					        LocalDataManager
					        .logEvent(mContext,
					                			"1003,1",
					                			"重复检测Google play有未提交的订单",
					                			purchase == null ? "null" : purchase
					                					.getOrderId(), true);
					        // Each owned purchase is sent separately, so several leftovers produce
					        // several consume attempts and several handler messages.
					        mHelper.sendOrder(mContext, null, map, purchase,
					                mSendOrderListener);
					        Log.d("ssjjSdkLog", "发现有上次提交失败的订单："+ (purchase == null ? "null" : purchase.getOrderId()));
					    }
					}

				}
				else{
					LocalDataManager
							.logEvent(mContext,
									"1003,2",
									"检查重复发送的未成功发送订单，发现没有未提交订单",
									"", true);
				}
				
			}
			

		
		}
	};
	
	/**
	 * Handles the result of launchPurchaseFlow. A failed purchase is only logged, and the caller's
	 * listener gets no message on this path.
	 */
	PurchaseFinishedListener mPurchaseFinishedListener = new PurchaseFinishedListener() {
		public void onIabPurchaseFinished(WalletResult result,
				WalletPurchase purchase) {
			Log.d("ssjjSdkLog", "Purchase finished1: " + result
					+ ", purchase: " + purchase);

			if (result.isFailure()) {
				Log.i("google wallet", "result"+result);
				LocalDataManager.logEvent(mContext,
						"0002,2",
						"google 购买失败了",
						"orderId:"+(purchase == null ? "null": purchase.getOrderId()), true);
			
			}
			else {
				Log.i("google wallet", "verifyDeveloperPayload(purchase)");
				if (!verifyDeveloperPayload(purchase)) {
					Log.i("google wallet", "verifyDeveloperPayload faild");
					LocalDataManager.logEvent(mContext,
							"0002,3",
							"google 购买成功，但是验证失败了。",
							"orderId:"+(purchase == null ? "null": purchase.getOrderId()), true);
				} else {
					Log.i("google wallet", "verifyDeveloperPayload pass");

					Log.d("ssjjSdkLog", "Purchase successful.");
					LocalDataManager.logEvent(mContext,
							"0002,1",
							"google 购买成功了",
							"orderId:"+(purchase == null ? "null": purchase.getOrderId()), true);
			        RequestParams reqparam = new RequestParams();
			        LoginManager.getInstance().commonParams.appendTo(reqparam);
			        // The order fields come from the current mTradeInfo and login, not from the
			        // purchase's payload.
			        generateOrderParameter(reqparam, purchase);
			        
					Log.i("google wallet", "start sendPurchaseOrderLog");

			        // Sending before consuming keeps the item owned if the server call fails, so a
			        // later inventory query finds it and resends it.
			        mHelper.sendOrder(mContext, null, reqparam, purchase,
			                mSendOrderListener);

				}
			}

		}
	};
	/**
	 * Server outcome of sendOrder. Success moves on to consumption, and the final success message
	 * is sent only after consumption succeeds.
	 */
	SendOrderListener mSendOrderListener = new SendOrderListener() {

		@Override
		public void onSendSuccess(WalletPurchase purchase) {
			if (purchase != null) {
                // 充值成功后消耗商品
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				Log.i("google wallet", "google wallet充值成功");
            }
		}

		@Override
		public void onSendFail(String msg) {
			Log.i("google wallet", "google wallet充值失败");
			if (purchaseHandler != null) {
				// The purchase is not consumed here, so it stays in the inventory for the next
				// resend pass.
				purchaseHandler.sendEmptyMessage(PURCHASE_FAIL);
			}
		}
		
	};
	/**
	 * Writes the standard order fields. sku, original JSON and signature are read from purchase
	 * directly, so a non-null purchase is required even though orderId has a null guard.
	 */
	final void generateOrderParameter(RequestParams requestParams,
			WalletPurchase purchase) {
		requestParams.a("oauth_token", LoginManager.getInstance().getUserInfo().oauthToken);
		// The field is always sent with a fixed value of "0".
		requestParams.a("ip", "0");
		if (mTradeInfo != null) {
			requestParams.a("callback_info", mTradeInfo.callbackInfo);
			requestParams.a("roleLevel", mTradeInfo.roleLevel);
		}
		requestParams.a("uid", LoginManager.getInstance().getUserInfo().uid);
		requestParams.a("orderId", (purchase == null ? "null" : purchase.getOrderId()));
		requestParams.a("productId", purchase.getSku());
		requestParams.a("originalData", purchase.getOriginalJson());
		requestParams.a("signature", purchase.getSignature());

	}
	/**
	 * Accepts the developer payload of every purchase without checking it.
	 */
	static
	boolean verifyDeveloperPayload(WalletPurchase p) {

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	/**
	 * Result listener for the inventory query started after a successful initGoogleWallet setup.
	 * It resends every owned purchase with the current trade info, without reading the payloads.
	 */
	InventoryListener mGotInventoryListener = new InventoryListener() {

		@Override
		public void onQueryInventoryFinished(WalletResult result,
				WalletInventory inventory) {
			Log.d("ssjjSdkLog", "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				if (purchaseHandler != null) {
					// A failed query reports failure to the caller even though the purchase flow
					// may already have been launched.
					purchaseHandler.sendEmptyMessage(PURCHASE_FAIL);
				}
				return;	
			}
			else{
				Log.d("ssjjSdkLog", "Query inventory was successful.");
		
				List<WalletPurchase> sWalletPurchaseList = inventory.getAllPurchases();
				if (sWalletPurchaseList != null
						&& sWalletPurchaseList.size() > 0) {
					for (WalletPurchase purchase : sWalletPurchaseList) {
					    if (purchase != null) {
				        	
					        RequestParams map = new RequestParams();
					        LoginManager.getInstance().commonParams.appendTo(map);
					        generateOrderParameter(map, purchase);
					        mHelper.sendOrder(mContext, null, map, purchase,
					                mSendOrderListener);
				    		
				    		Log.d("ssjjSdkLog", "发现有上次提交失败的订单："+(purchase == null ? "null" : purchase.getOrderId()));
				    		LocalDataManager
				    				.logEvent(mContext,
				    				"0009,1",
				    				"发现有上次提交失败的订单.",
				    				"OrderId:"+(purchase == null ? "null" : purchase.getOrderId()), true);
				    	}
					}
					
				}
				else{
		        	LocalDataManager
            				.logEvent(mContext,
            				"0009,2",
            				"没有发现有未提交的订单",
            				"", true);
				}
				
				
			}
		}

	};
	

	/**
	 * Final step of every successful order. Local SDK data is cleared before PURCHASE_SUCCESS is
	 * posted, and a failed consume posts PURCHASE_FAIL while the item stays owned.
	 */
	ConsumeFinishedListener mConsumeFinishedListener = new ConsumeFinishedListener() {
		public void onConsumeFinished(WalletPurchase purchase,
				WalletResult result) {
			Log.d("ssjjSdkLog", "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {
				if (purchaseHandler != null) {
					LocalDataManager.logEvent(mContext,
							"0007,1",
							"google 商品使用完成了.",
							"orderId:"+(purchase == null ? "null": purchase.getOrderId()), true);
					Log.i("google wallet", "消费成功");
					// Clearing happens only on successful consumption, so failures before this
					// point leave the local data in place.
					LocalDataManager.clearData(mContext);
					purchaseHandler.sendEmptyMessage(PURCHASE_SUCCESS);
				}
			}
			else {
				if (purchaseHandler != null) {
					LocalDataManager.logEvent(mContext,
							"0007,2",
							"google 商品使用时，出现错误了.", "purchase:"+purchase, true);
					purchaseHandler.sendEmptyMessage(PURCHASE_FAIL);
				}
			}
		}
	};
}
