/*
 * Builds and runs the dialog where the user picks a payment method and then a price or card. The
 * constructor creates the dialog, then the frame, and sets the frame as content. It also picks
 * which method buttons are visible from a flag, a saved country and the region code. show stores
 * the trade info and opens the dialog. Each button click reaches one listener, which writes the
 * chosen price or product into that trade info. The listener then starts the matching payment
 * singleton with the client id and key. Those values come from the setters, so the setters must
 * run before any click.
 */
package com.welvaren.sdk.pay.xinma;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.Strings;
import com.welvaren.sdk.base.ui.DialogFactory;
import com.welvaren.sdk.base.ui.DisplayUtils;
import com.welvaren.sdk.base.webpage.RegionStore;

/**
 * 选择付款类型对话框类
 */
public class SsjjXinMaPayDialogCtrl {
	Context mContext;
	/**
	 * Created by initFrame. Its buttons, price rows and card fields are what the click listener
	 * compares against.
	 */
	SsjjXinMaPayFrame mFrame;
	SsjjPurchaseCallBackListener mPurchaseCallBackListener;
	/**
	 * Set by show, not by the constructor. A click before show would pass a null trade info on to
	 * the payment classes.
	 */
	WelvarenTradeInfo mTradeInfo;

	String mClientId = null;
	String mClientKey = null;
	Dialog mDialog = null;

	// 类型: 1 MOL E-Wallet, 2 MOL点卡, 3 MyCard, 4 Google, 5 Easy2Pay, 6 新Easy2Pay
	private SsjjXinMaPayFrame.XinMaDialogListener mXinMaDialogListener = new SsjjXinMaPayFrame.XinMaDialogListener() {
		// Every button click comes through here. The close button is checked first, whatever the
		// type; otherwise the button is matched against the price rows, or against the card submit
		// button for MyCard.
		public void onType(int type, Button view) {
			if (view == mFrame.closeBtn) {
				mDialog.cancel();
			} else if (type == SsjjXinMaPayFrame.PAY_BY_EWallet) {
				for (int i = 0; i < mFrame.mPayCountList.length; i++) {
					if (view == mFrame.mPayCountList[i].submitBtn) {
						// The price of the clicked row becomes the order amount before the
						// E-Wallet payment starts.
						mTradeInfo.money = mFrame.mPayCountList[i].price;
						SsjjXinMaMolPayEW.getInstance().init(mClientId,
								mContext, mTradeInfo);
						SsjjXinMaMolPayEW.getInstance().molPay();
					}
				}
			} else if (type == SsjjXinMaPayFrame.PAY_BY_MOLPOINTS_CARD) {
				// Unlike E-Wallet, no price is copied into the trade info here.
				for (int i = 0; i < mFrame.mPayCountList.length; i++) {
					if (view == mFrame.mPayCountList[i].submitBtn) {
						SsjjXinMaMolPay.getInstance().init(mClientId, mContext,
								mTradeInfo);
						SsjjXinMaMolPay.getInstance().molPay();
					}
				}

			} else if (type == SsjjXinMaPayFrame.PAY_BY_MYCARD) {
				if (view == mFrame.submitBtn2) {
					try {
						// init, then initTradeInfo, then myCardPay. The pay call reads the card
						// number and password straight from the frame's text fields.
						SsjjXinMaMyCardPay.getInstance().init(mContext);
						SsjjXinMaMyCardPay.getInstance().initTradeInfo(
								mClientId, mTradeInfo);
						SsjjXinMaMyCardPay.getInstance().myCardPay(
								mFrame.cardNum.getText().toString(),
								mFrame.cardPwd.getText().toString(),
								mPurchaseCallBackListener);
					} catch (Exception e) {
						// A failure before the order is sent closes its progress dialog and is told
						// to the user and the listener.
						if (SsjjXinMaMyCardPay.getInstance().progressDialog != null)
							SsjjXinMaMyCardPay.getInstance().progressDialog.dismiss();
						Toast.makeText(mContext, Strings.get("加载订单失败"), Toast.LENGTH_SHORT).show();
						if (mPurchaseCallBackListener != null)
							mPurchaseCallBackListener.onPurchaseFailure();
					}

				}
			} else if (type == SsjjXinMaPayFrame.PAY_BY_GOOGLE_WALLET) {
				for (int i = 0; i < mFrame.mPayCountList.length; i++) {
					if (view == mFrame.mPayCountList[i].submitBtn) {
						mTradeInfo.sku = mFrame.mPayCountList[i].productId;
						// The listener is set through a static field, so the most recent dialog's
						// listener is the one the Google flow reports to.
						SsjjXinMaGoogleWallet.mPurchaseCallBackListener = mPurchaseCallBackListener;
						SsjjXinMaGoogleWallet.getInstance().pay(mContext,
								mTradeInfo);
					}
				}
			} else if (type == SsjjXinMaPayFrame.PAY_BY_MY_EASY_2_PAY) {
				// The loop only picks the amount. The payment below starts after it whether or not
				// a row matched, keeping any earlier money value if none did.
				for (int i = 0; i < mFrame.mPayCountList.length; i++) {
					if (view == mFrame.mPayCountList[i].submitBtn) {
						mTradeInfo.money = mFrame.mPayCountList[i].price;

					}
				}
				SsjjXinMaEasy2Pay.getInstance().init(mClientId, mClientKey);
				SsjjXinMaEasy2Pay.getInstance().easy2Pay(mContext, mTradeInfo,
						mPurchaseCallBackListener);
			} else if (type == SsjjXinMaPayFrame.PAY_BY_PH_New_EASY_2_PAY) {
				// Same as the Easy2Pay branch: the amount comes from the matched row, then the new
				// Easy2Pay request is sent regardless.
				for (int i = 0; i < mFrame.mPayCountList.length; i++) {
					if (view == mFrame.mPayCountList[i].submitBtn) {
						mTradeInfo.money = mFrame.mPayCountList[i].price;

					}
				}
				SsjjXinMaNewEasy2Pay.getInstance().init(mClientId, mClientKey);
				SsjjXinMaNewEasy2Pay.getInstance().easy2Pay(mContext, mTradeInfo,
						mPurchaseCallBackListener);
			}
		}
	};


	/**
	 * thirdPayEnabled true shows the region-dependent buttons, false hides them all. The dialog
	 * has to exist before initFrame(), which sets its content view.
	 */
	public SsjjXinMaPayDialogCtrl(Context context, boolean thirdPayEnabled, SsjjPurchaseCallBackListener purchaseCallBackListener) {
		mContext = context;
		mPurchaseCallBackListener = purchaseCallBackListener;
		DisplayUtils.init(context);
		initDialog(context);
		initFrame(context, thirdPayEnabled);
	}

	/**
	 * Hides every payment method button.
	 */
	private void hideThirdPay(){
		mFrame.googleBtn.setVisibility(View.GONE);
		mFrame.ewallet.setVisibility(View.GONE);
		mFrame.molCardBtn.setVisibility(View.GONE);
		mFrame.mycardpayBtn.setVisibility(View.GONE);
		mFrame.easy2payBtn.setVisibility(View.GONE);
		mFrame.neweasy2payBtn.setVisibility(View.GONE);
	}

	private void initDialog(Context context) {

		mDialog = DialogFactory.createDialog(context);
		// The back key cannot close the dialog; it closes through the close button or dismiss().
		mDialog.setCancelable(false);
		// Dismissal from any cause is passed on to the listener set by setOnDismissListener.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				SsjjXinMaPayDialogCtrl.this.onDismiss();
			}
		});

		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
				}
				// Returning false leaves every key event to the dialog's default handling.
				return false;
			}
		});
	}

	private void initFrame(Context context, boolean thirdPayEnabled) {
		mFrame = new SsjjXinMaPayFrame(context) {
			// Each time the frame gains focus, the dialog window is stretched to fill the screen.
			public void onWindowFocusChangedForDialog(boolean hasFocus) {
				if (hasFocus && mDialog != null) {
					WindowManager.LayoutParams lp = mDialog.getWindow()
							.getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					mDialog.getWindow().setAttributes(lp);
				}
			}
		};
		mFrame.setXinMaDailogListener(mXinMaDialogListener);

		if(thirdPayEnabled){
			showThirdPay();
		}else{
			hideThirdPay();
		}
		// The content view is set after the buttons are shown or hidden.
		mDialog.setContentView(mFrame.mLayoutAll);
	}

	private DialogInterface.OnDismissListener mOnDismissListener = null;

	/**
	 * Calls the outside listener with a null dialog argument, so that listener must not rely on
	 * it.
	 */
	final void onDismiss() {
		if (mOnDismissListener != null)
			mOnDismissListener.onDismiss(null);
	}

	/**
	 * With no saved "paycountry" value, the region code picks the layout: "my" gives Malaysia,
	 * "ph" gives Philippines, anything else gives other. With a saved value, the text currently in
	 * SsjjChangePayCountryUI.edtInput decides instead, so that field must exist by then.
	 */
	private void showThirdPay() {
		SharedPreferences prefs = mContext.getSharedPreferences("paycountry",
				Context.MODE_PRIVATE);
		String paycountry = prefs.getString("paycountry", "");

		if ("".equals(paycountry)) {
			if ("my".equals(RegionStore.getInstance(mContext).areaCode)) {
				showThirdPayWtitRegion("Malaysia");
			} else if ("ph".equals(RegionStore.getInstance(mContext).areaCode)) {
				showThirdPayWtitRegion("Philippines");
			} else {
				showThirdPayWtitRegion("other");
			}

		} else if ("Malaysia".equals(SsjjChangePayCountryUI.edtInput.getText()
				.toString())) {
			showThirdPayWtitRegion("Malaysia");
		} else if ("Philippines".equals(SsjjChangePayCountryUI.edtInput
				.getText().toString())) {
			showThirdPayWtitRegion("Philippines");
		} else {
			showThirdPayWtitRegion("other");
		}
	}

	/**
	 * Google is hidden in all three cases, and E-Wallet, MOL card and MyCard are shown in all
	 * three. Malaysia shows the old Easy2Pay, Philippines shows the new one, and other shows
	 * neither.
	 */
	private void showThirdPayWtitRegion(String paycountry) {
		if ("Malaysia".equals(paycountry)) {
			mFrame.googleBtn.setVisibility(View.GONE);
			mFrame.ewallet.setVisibility(View.VISIBLE);
			mFrame.molCardBtn.setVisibility(View.VISIBLE);
			mFrame.mycardpayBtn.setVisibility(View.VISIBLE);
			mFrame.easy2payBtn.setVisibility(View.VISIBLE);
			mFrame.neweasy2payBtn.setVisibility(View.GONE);
		} else if ("Philippines".equals(paycountry)) {
			mFrame.googleBtn.setVisibility(View.GONE);
			mFrame.ewallet.setVisibility(View.VISIBLE);
			mFrame.molCardBtn.setVisibility(View.VISIBLE);
			mFrame.mycardpayBtn.setVisibility(View.VISIBLE);
			mFrame.neweasy2payBtn.setVisibility(View.VISIBLE);
			mFrame.easy2payBtn.setVisibility(View.GONE);

		} else {
			mFrame.googleBtn.setVisibility(View.GONE);
			mFrame.ewallet.setVisibility(View.VISIBLE);
			mFrame.molCardBtn.setVisibility(View.VISIBLE);
			mFrame.mycardpayBtn.setVisibility(View.VISIBLE);
			mFrame.easy2payBtn.setVisibility(View.GONE);
			mFrame.neweasy2payBtn.setVisibility(View.GONE);
		}
	}

	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	public void setClientId(String mClientId) {
		this.mClientId = mClientId;
	}

	public void setClientKey(String mClientKey) {
		this.mClientKey = mClientKey;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	/**
	 * The click listener writes money or sku into this same object, so the caller sees the chosen
	 * values after a purchase starts.
	 */
	public void show(WelvarenTradeInfo tradeInfo) {
		mTradeInfo = tradeInfo;
		if (mDialog != null)
			mDialog.show();
	}
}
