/*
 * Adapts the Welvaren login and payment SDK to the game's Sdk contract. init must run first. It
 * loads the application meta-data into mMeta and copies client id, key and server URLs into the
 * SDK's static settings. It also picks the Thai or the XinMa payment classes from pay_region.
 * Login and charge run through SDK callbacks, and results go back as messages to a Handler, either
 * the one passed in or the one from X1.theActivity(). Activity results and onDestroy are forwarded
 * to the Google wallet of the region chosen at init.
 */
package com.dalralor.x1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalralor.utils.UnionUtil;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.sdk.SdkConfig;
import com.welvaren.sdk.base.info.AppInfo;
import com.welvaren.sdk.base.login.LoginListener;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.login.UserInfo;
import com.welvaren.sdk.base.webpage.RegionStore;
import com.welvaren.sdk.pay.taiguo.SsjjThaiGetPayConfig;
import com.welvaren.sdk.pay.taiguo.SsjjThaiSsjjGoogleWallet;
import com.welvaren.sdk.pay.taiguo.SsjjThailPayDialogCtrl;
import com.welvaren.sdk.pay.xinma.SsjjSelectPayWay;
import com.welvaren.sdk.pay.xinma.SsjjSelectPayWayListener;
import com.welvaren.sdk.pay.xinma.SsjjXinMaGetPayConfig;
import com.welvaren.sdk.pay.xinma.SsjjXinMaGoogleWallet;
import com.welvaren.sdk.pay.xinma.SsjjXinMaPayDialogCtrl;

import java.util.Map;

/**
 * The Sdk that the manifest names for SdkProxy: signs in, pays and exits through the Welvaren
 * pay and social SDK. Its settings come from the manifest's meta-data.
 */
public class WelvarenSdk extends Sdk {
	/**
	 * Null until init succeeds; every method that reads it throws a NullPointerException before
	 * then.
	 */
	private Bundle mMeta;
	/**
	 * True only when pay_region is exactly "taiguo"; any other value, or none, selects the XinMa
	 * classes.
	 */
	private boolean mThai;

	@Override
	public boolean init(Handler handler) {
		Activity activity = GameInfo.getCurrentActivity();
		try {
			mMeta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// mMeta stays null here, so the caller must not go on to login or charge.
			return false;
		}
		// Bundle.getString gives null for a missing key, and that null is stored as is.
		Welvaren.clientId = mMeta.getString("welvaren_client_id");
		Welvaren.clientKey = mMeta.getString("welvaren_client_key");
		SdkConfig.baseUrl = mMeta.getString("welvaren_base_url");
		SdkConfig.molLogUrl = mMeta.getString("welvaren_mol_log_url");
		UnionUtil.orderUrl = mMeta.getString("order_url");
		mThai = "taiguo".equals(mMeta.getString("pay_region"));
		AppInfo.refresh(activity);
		return true;
	}

	@Override
	public String getPlatformId() {
		// Bundle.getInt gives 0 for a missing key, so the id is then "0".
		return String.valueOf(mMeta.getInt("platform_id"));
	}

	@Override
	public void checkVersion(Handler handler) {
		// hasVersionUpdate() is false, so SdkProxy runs its default check instead.
	}

	@Override
	public void login(final Handler handler) {
		final Activity activity = GameInfo.getCurrentActivity();
		LoginManager.getInstance().login(activity, new LoginListener() {
			@Override
			public void onLoginSuccess(UserInfo user) {
				// Before reporting success, login fetches the region's pay config and checks
				// pending Google Play orders with the public key. ChargeTest waits for this config
				// before it charges.
				if (mThai) {
					SsjjThaiGetPayConfig.getInstance().getPayConfig(activity);
					SsjjThaiSsjjGoogleWallet.getInstance().checkOrderOfGP(activity, mMeta.getString("google_public_key"));
				} else {
					SsjjXinMaGetPayConfig.getInstance().getPayConfig(activity);
					SsjjXinMaGoogleWallet.getInstance().checkOrderOfGP(activity, mMeta.getString("google_public_key"));
				}
				// what is kLoginComplete and arg1 is kLoginSucceed. data carries "auth" with the
				// platform id and "args" as "uid:token", for example "u1:abc"; ChargeTest reads
				// the uid back from the part before the colon.
				Message msg = handler.obtainMessage(kLoginComplete, kLoginSucceed, 0);
				Bundle data = new Bundle();
				data.putInt("auth", mMeta.getInt("platform_id"));
				data.putString("args", user.uid + ":" + user.oauthToken);
				msg.setData(data);
				handler.sendMessage(msg);
			}

			@Override
			public void onLoginFailed(String message) {
				Log.e("x1", "login failed: " + message);
				handler.sendMessage(handler.obtainMessage(kLoginComplete, kLoginFailed, 0));
			}
		});
	}

	@Override
	public void onLoginToGame(int result, Map<String, String> extra) {
		// The game's int result becomes RegionStore's serverId as text, for example 7 becomes "7".
		RegionStore.getInstance(GameInfo.getCurrentActivity()).serverId = String.valueOf(result);
	}

	@Override
	public void charge(String itemId) {
		final Activity activity = GameInfo.getCurrentActivity();
		final WelvarenTradeInfo info = new WelvarenTradeInfo();
		// Server id and level are read from GameInfo at the moment of the charge, so they must
		// already be set by the game's events.
		info.serverId = String.valueOf(GameInfo.getServerId());
		info.roleLevel = String.valueOf(GameInfo.getLevel());
		// The item id is sent both as money and as sku.
		info.money = itemId;
		info.sku = itemId;
		info.GWPublicKey = mMeta.getString("google_public_key");
		// getUserInfo() must return the signed-in user, so charge needs a completed login. The
		// resulting id is what ChargeTest finds as callback_info in the pay request.
		info.callbackInfo = UnionUtil.createOrderId(mMeta.getInt("platform_id"),
				LoginManager.getInstance().getUserInfo().uid, itemId, info.serverId);
		// This listener only logs, and only the dialog path below is given it.
		final SsjjPurchaseCallBackListener listener = new SsjjPurchaseCallBackListener() {
			@Override
			public void onPurchaseSuccess() {
				Log.i("x1", "purchase succeeded: " + info.callbackInfo);
			}

			@Override
			public void onPurchaseFailure() {
				Log.i("x1", "purchase failed: " + info.callbackInfo);
			}
		};
		// Nothing is paid until the player picks Google or another method in the SDK's selection.
		SsjjSelectPayWay.getInstance().init(activity, new SsjjSelectPayWayListener() {
			@Override
			public void onSetlectGoogle() {
				if (mThai) {
					SsjjThaiSsjjGoogleWallet.getInstance().pay(activity, info);
				} else {
					SsjjXinMaGoogleWallet.getInstance().pay(activity, info);
				}
			}

			@Override
			public void onSelectOther() {
				if (mThai) {
					SsjjThailPayDialogCtrl dialog = new SsjjThailPayDialogCtrl(activity, true, listener);
					// The pay dialog gets the client id and key that init copied from meta-data.
					dialog.setClientId(Welvaren.clientId);
					dialog.setClientKey(Welvaren.clientKey);
					dialog.show(info);
				} else {
					SsjjXinMaPayDialogCtrl dialog = new SsjjXinMaPayDialogCtrl(activity, true, listener);
					dialog.setClientId(Welvaren.clientId);
					dialog.setClientKey(Welvaren.clientKey);
					dialog.show(info);
				}
			}
		});
	}

	@Override
	public boolean hasUserCenter() {
		return false;
	}

	@Override
	public void openUserCenter() {
	}

	@Override
	public boolean canBackToLogin() {
		return true;
	}

	@Override
	public void prepareForRelogin() {
		LoginManager.getInstance().logout();
	}

	@Override
	public void showExitDialog(boolean showConfirmDialog) {
		// Taken at call time, before the dialog exists, and captured by both button handlers.
		final Handler handler = X1.theActivity().getHandler();
		// Not cancelable, so the dialog ends only through one of the two buttons, and each button
		// sends kexitGame with the outcome in arg1.
		new AlertDialog.Builder(GameInfo.getCurrentActivity())
				.setCancelable(false)
				.setMessage(R.string.mlxy_exit_game)
				.setPositiveButton(R.string.mlxy_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendMessage(handler.obtainMessage(kexitGame, kexitSucceed, 0));
					}
				})
				.setNegativeButton(R.string.mlxy_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendMessage(handler.obtainMessage(kexitGame, kexitCanceled, 0));
					}
				})
				.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mThai) {
			// Passes every activity result to the region's wallet so it can finish a Google Play
			// purchase.
			SsjjThaiSsjjGoogleWallet.getInstance().handleActivityResult(requestCode, resultCode, data);
		} else {
			SsjjXinMaGoogleWallet.getInstance().handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		if (mThai) {
			// Disposes only the wallet of the region chosen at init.
			SsjjThaiSsjjGoogleWallet.getInstance().dispose();
		} else {
			SsjjXinMaGoogleWallet.getInstance().dispose();
		}
	}

	@Override
	public boolean hasVersionUpdate() {
		return false;
	}

	@Override
	public String getVersionUpdateUrl() {
		// These URLs come straight from meta-data and are null when the key is missing; Harness
		// rewrites them to point at the running StandInServer.
		return mMeta.getString("version_update_url");
	}

	@Override
	public String getResourceUrl() {
		return mMeta.getString("resource_url");
	}

	@Override
	public String getServerListUrl() {
		return mMeta.getString("server_list_url");
	}
}
