/*
 * Builds a full-screen payment dialog where the user picks one of several Thai payment channels,
 * then hands the chosen trade to the matching payment singleton. The constructor creates the
 * dialog, then the frame, and sets which channel buttons are visible. show stores the trade info
 * and displays the dialog. Each click in the frame reaches one listener. It checks the card fields
 * or reads the tapped amount button, writes the result into the stored trade info, and starts the
 * payment with the stored client id, client key and purchase callback. setClientId, setClientKey
 * and show must all run before the user taps a submit button, because the handlers read those
 * fields.
 */
package com.welvaren.sdk.pay.taiguo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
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

public class SsjjThailPayDialogCtrl {
	
	Context mContext;
	Dialog mDialog = null;
	SsjjThaiPayFrame mFrame;
	SsjjPurchaseCallBackListener mPurchaseCallBackListener;
	
	/**
	 * One dispatcher handles every frame button. The branch depends on both the channel type and
	 * the button pressed, so a submit button acts only for the channel types tied to it.
	 */
	private SsjjThaiPayFrame.ThailDialogListener mThailDialogListener = new SsjjThaiPayFrame.ThailDialogListener() {
		
		@Override
		public void onType(final int type, Button button) {
			
			// Close is checked first, so it wins for any type. cancel dismisses the dialog, which
			// reaches onDismiss through the dismiss listener set in initDialog.
			if (button == mFrame.closeBtn) {
			mDialog.cancel();
			} else if (type == SsjjThaiPayFrame.PAY_BY_ONE_TWO_CALL && button == mFrame.submitBtn1) {
				// These card channels check only the password field. The card number is still read
				// and passed on even when it is empty.
				if ("".equals(mFrame.cardPwd.getText().toString())) {
					Toast.makeText(mContext, Strings.get("请输入充值卡密码"), Toast.LENGTH_SHORT).show();
				} else {
					
					// init runs on every submit, so the singleton gets the current client id and
					// key even if the setters ran after the dialog was built.
					SsjjThaiMolPay.getInstance().init(mClientId, mClientKey);
					SsjjThaiMolPay.getInstance().molPay(
							mContext,
							type, 
							mFrame.cardNum.getText().toString(), 
							mFrame.cardPwd.getText().toString(),
							mTradeInfo, 
							mPurchaseCallBackListener);
				}
				
				
			} else if (type == SsjjThaiPayFrame.PAY_BY_TRUE_MONEY && button == mFrame.submitBtn1) {
				if ("".equals(mFrame.cardPwd.getText().toString())) {
					Toast.makeText(mContext, Strings.get("请输入充值卡密码"), Toast.LENGTH_SHORT).show();
				} else {
					
					SsjjThaiMolPay.getInstance().init(mClientId, mClientKey);
					SsjjThaiMolPay.getInstance().molPay(
							mContext,
							type, 
							mFrame.cardNum.getText().toString(), 
							mFrame.cardPwd.getText().toString(),
							mTradeInfo, 
							mPurchaseCallBackListener);
				}
			} else if (type == SsjjThaiPayFrame.PAY_BY_DTAC && button == mFrame.submitBtn1) {
				if ("".equals(mFrame.cardPwd.getText().toString())) {
					Toast.makeText(mContext, Strings.get("请输入充值卡密码"), Toast.LENGTH_SHORT).show();
				} else {
					
					SsjjThaiMolPay.getInstance().init(mClientId, mClientKey);
					SsjjThaiMolPay.getInstance().molPay(
							mContext,
							type, 
							mFrame.cardNum.getText().toString(), 
							mFrame.cardPwd.getText().toString(),
							mTradeInfo, 
							mPurchaseCallBackListener);
				}
			} else if (type == SsjjThaiPayFrame.PAY_BY_MOLPOINTS_CARD && button == mFrame.submitBtn2) {
				// These two card channels need both fields. The number is checked before the
				// password, so each tap shows at most one toast.
				if ("".equals(mFrame.cardNum.getText().toString())) {
					Toast.makeText(mContext, Strings.get("请输入卡号"), Toast.LENGTH_SHORT).show();
				} else if ("".equals(mFrame.cardPwd.getText().toString())) {
					Toast.makeText(mContext, Strings.get("请输入充值卡密码"), Toast.LENGTH_SHORT).show();
				} else {
					
					SsjjThaiMolPay.getInstance().init(mClientId, mClientKey);
					SsjjThaiMolPay.getInstance().molPay(
							mContext,
							type, 
							mFrame.cardNum.getText().toString(), 
							mFrame.cardPwd.getText().toString(),
							mTradeInfo, 
							mPurchaseCallBackListener);
				}
								
			} else if (type == SsjjThaiPayFrame.PAY_BY_ZEST_CARD && button == mFrame.submitBtn2) {
				if ("".equals(mFrame.cardNum.getText().toString())) {
					Toast.makeText(mContext, Strings.get("请输入卡号"), Toast.LENGTH_SHORT).show();
				} else if ("".equals(mFrame.cardPwd.getText().toString())) {
					Toast.makeText(mContext, Strings.get("请输入充值卡密码"), Toast.LENGTH_SHORT).show();
				} else {
					
					SsjjThaiMolPay.getInstance().init(mClientId, mClientKey);
					SsjjThaiMolPay.getInstance().molPay(
							mContext, 
							type, 
							mFrame.cardNum.getText().toString(), 
							mFrame.cardPwd.getText().toString(),
							mTradeInfo, 
							mPurchaseCallBackListener);
				}
				
			}
			else if( type == SsjjThaiPayFrame.PAY_BY_EASY_2_PAY){
					// Finds the tapped amount button and writes its amount, with "THB" removed,
					// into the trade info given to show. For example, "100THB" becomes "100". The
					// loop has no break, so a later match would overwrite an earlier one. If
					// nothing matches, the previous amount stays and the payment still starts.
					for (int i=0 ; i <mFrame.mPayCountList.length ; i++) {
						if (button == mFrame.mPayCountList[i].submitBtn) {
							String money = mFrame.mPayCountList[i].money;
							money = money.replace("THB", "");
							// mTradeInfo is the same object the caller passed to show, so the
							// caller sees this change.
							mTradeInfo.money = money;
							Log.i("mTradeInfo.money", mTradeInfo.money);
						}
					}
					SsjjThaiSsjjEasy2Pay.getInstance().init(mClientId, mClientKey);
					SsjjThaiSsjjEasy2Pay.getInstance().easy2Pay(
							mContext,
							mTradeInfo, 
							mPurchaseCallBackListener);
				
			} 
			else if( type == SsjjThaiPayFrame.PAY_BY_NEWEASY_2_PAY){
				for (int i=0 ; i <mFrame.mPayCountList.length ; i++) {
					if (button == mFrame.mPayCountList[i].submitBtn) {
						String money = mFrame.mPayCountList[i].money;
						money = money.replace("THB", "");
						mTradeInfo.money = money;
						Log.i("mTradeInfo.money", mTradeInfo.money);
					}
				}
				SsjjThaiNewEasy2Pay.getInstance().init(mClientId, mClientKey);
				SsjjThaiNewEasy2Pay.getInstance().easy2Pay(
						mContext,
						mTradeInfo, 
						mPurchaseCallBackListener);
				
		} 			
			else if(type == SsjjThaiPayFrame.PAY_BY_GOOGLE_WALLET ){
				for (int i=0 ; i < mFrame.mPayCountList.length ; i++) {
					if (button == mFrame.mPayCountList[i].submitBtn) {
						// The Google channel selects by product id instead of amount and copies it
						// into sku.
						mTradeInfo.sku = mFrame.mPayCountList[i].productId;
						Log.i("mTradeInfo.sku", mTradeInfo.sku);
					}
				}
				// This channel gets the callback through a static field set before pay. The other
				// channels take it as an argument.
				SsjjThaiSsjjGoogleWallet.mPurchaseCallBackListener = mPurchaseCallBackListener;
				SsjjThaiSsjjGoogleWallet.getInstance().pay(mContext ,mTradeInfo);
			} 
			else if(type == SsjjThaiPayFrame.PAY_BY_GOOD_GAMES ){
				for (int i=0 ; i < mFrame.mPayCountList.length ; i++) {
					if (button == mFrame.mPayCountList[i].submitBtn) {
						String money = mFrame.mPayCountList[i].money;
						money = money.replace("THB", "");
						mTradeInfo.money = money;
						Log.i("mTradeInfo.sku", mTradeInfo.money);
						Log.i("serverId", "GGPay 新的base包");
						Log.i("serverId", "GGPay" + mTradeInfo.serverId);
					}
				}
				// Unlike the Easy2Pay channels, this call also receives the channel type.
				SsjjThaiSsjjGoodGamsPay.getInstance().init(mClientId, mClientKey);
				SsjjThaiSsjjGoodGamsPay.getInstance().goodGmagesPay(mContext ,type ,mTradeInfo, mPurchaseCallBackListener);
			}
		}
	};
	
	/**
	 * Both stay null until the setters run, and are passed unchanged to each payment init.
	 */
	String mClientId = null;
	String mClientKey = null;
	/**
	 * 获悉dialog何时隐藏。点击取消也出发该事件通知。
	 */
	private DialogInterface.OnDismissListener mOnDismissListener = null;
	
	WelvarenTradeInfo mTradeInfo;
	/**
	 * Order matters here. initDialog must run before initFrame, because initFrame sets the content
	 * view on mDialog and the frame's focus callback reads it.
	 */
	public SsjjThailPayDialogCtrl(
			Context context, 
			boolean showThirdPayment,
			SsjjPurchaseCallBackListener purchaseCallBackListener
		) {

		mContext = context;
		mPurchaseCallBackListener = purchaseCallBackListener;
		DisplayUtils.init(context);
		initDialog(context);
		initFrame(context,showThirdPayment);
		
	}
	/**
	 * Hides each listed channel button when third-party payment is off.
	 */
	private void hideThirdPay(){
		mFrame.googleBtn.setVisibility(View.GONE);
		mFrame.call12Btn.setVisibility(View.GONE);
		mFrame.dtacCardBtn.setVisibility(View.GONE);
		mFrame.trueMoneyBtn.setVisibility(View.GONE);
		mFrame.molCardBtn.setVisibility(View.GONE);
		mFrame.zestCardBtn.setVisibility(View.GONE);
		mFrame.easy2payBtn.setVisibility(View.GONE);
		mFrame.neweasy2payBtn.setVisibility(View.GONE);
		mFrame.goodGameBtu.setVisibility(View.GONE);
	}
	private void initDialog(
			final Context context
		) {
		mDialog = DialogFactory.createDialog(context);
		mDialog.setCancelable(false); // 用户无法取消窗口。
		// Forwards every dismissal, including the close button's cancel, to the optional external
		// listener.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				SsjjThailPayDialogCtrl.this.onDismiss();
			}
		});
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returns false, so the key is not consumed here. Because the dialog is not
				// cancelable, back does not close it.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
				}
				return false;
			}
		});
	}
	
	private void initFrame(
			Context context,
			boolean showThirdPayment
			) {
		
		mFrame = new SsjjThaiPayFrame(context) {
			
			@Override
			public void onWindowFocusChangedForDialog(boolean hasFocus) {
				// When the frame's window gains focus, the dialog window is stretched to fill its
				// parent. The null check covers focus arriving before a dialog exists.
				if (hasFocus && null != mDialog) {
					WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
					lp.width = WindowManager.LayoutParams.FILL_PARENT;
					lp.height = WindowManager.LayoutParams.FILL_PARENT;
					mDialog.getWindow().setAttributes(lp);
				}
			}
		};
		
		mFrame.setThailDailogListener(mThailDialogListener);
		// The constructor flag alone picks which channel buttons show.
		if(showThirdPayment){
			showThirdPay();
		}else{
			hideThirdPay();
		}
		
		// The frame's root layout becomes the dialog's whole content.
		mDialog.setContentView(mFrame.mLayoutAll);
	}
	
	/**
	 * Passes null as the DialogInterface, so the external listener cannot rely on its argument.
	 */
	final void onDismiss() {
		if (null != mOnDismissListener) {
			mOnDismissListener.onDismiss(null);
		}
	}
	
	/**
	 * The Google button stays hidden even here, and the other eight listed channel buttons are
	 * shown.
	 */
	private void showThirdPay(){
		mFrame.googleBtn.setVisibility(View.GONE);
		mFrame.call12Btn.setVisibility(View.VISIBLE);
		mFrame.trueMoneyBtn.setVisibility(View.VISIBLE);
		mFrame.dtacCardBtn.setVisibility(View.VISIBLE);
		mFrame.molCardBtn.setVisibility(View.VISIBLE);
		mFrame.zestCardBtn.setVisibility(View.VISIBLE);
		mFrame.easy2payBtn.setVisibility(View.VISIBLE);
		mFrame.neweasy2payBtn.setVisibility(View.VISIBLE);
		mFrame.goodGameBtu.setVisibility(View.VISIBLE);
		
	}
	
    /**
     * Safe to call before or after show. A real dismissal runs the onDismiss path.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
	
	public void setClientId(String clientId) {
		mClientId = clientId;
	}
	public void setClientKey(String clientKey) {
		mClientKey = clientKey;
	}
	/**
	 * Called from onDismiss. If it is left null, dismissal notifies no one.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	/**
	 * Stores the trade info before showing, so the handlers see it. A later call replaces it, and
	 * clicks write amounts or sku into this same object.
	 */
	public void show(WelvarenTradeInfo tradeInfo) {
		this.mTradeInfo = tradeInfo;
		
    	if (null != mDialog) {
    		mDialog.show();
    	}
	}
}
