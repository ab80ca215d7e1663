/*
 * Main game activity. Before the engine's own onCreate it loads the native "game" library and sets
 * up the platform SDK proxy, native paths and push service, and it forwards every lifecycle
 * callback to SdkProxy. A LocalHandler on the UI thread receives SDK result messages for the
 * version check, login, exit and restart. It turns them into dialogs, restarts or Lua events sent
 * through Channel. Battery, connectivity and Wi-Fi signal broadcasts are registered in onCreate
 * and unregistered in onDestroy. Image picking goes through the gallery and then a full-screen
 * crop popup, and the result reaches Lua as EVENT_PICK_IMAGE_DONE.
 */
package com.dalralor.x1;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dalralor.utils.FileUtil;
import com.dalralor.utils.IatUtil;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.push.PushUtils;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxActivity;

public class X1 extends Cocos2dxActivity {
	
	static {
		// Loads the native library once, when the class is first loaded, before onCreate can call
		// into it.
		System.loadLibrary("game");
	}
	
	public Handler getHandler() {
		return mHandler;
	}
	
	/**
	 * Static reference set in onCreate and read by SdkProxy and by the crop popup.
	 */
	private static X1 theActivity;
	private LocalHandler mHandler;
	private BatteryInfo mBatteryInfo;
	private NetTypeInfo mNetTypeInfo;
	private BroadcastReceiver mWifiSignal;
	/**
	 * onActivityResult handles this request code itself; every other code goes to the SDK.
	 */
	public static final int RESULT_PICK_IMAGE = 10000000;
	/**
	 * The crop view and popup for the current pick; each showPicCutWindow call replaces them.
	 */
	private Crop_Canvas canvas = null;
	private PopupWindow window = null;
	
	static X1 theActivity(){
		return X1.theActivity;
	}
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
    	        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	// Created here on the UI thread; SdkProxy posts charge, user-center and relogin calls to
    	// it and sends SDK result messages through it.
    	mHandler = new LocalHandler(this);
    	X1.theActivity = this;
		// Must come before SdkProxy.init, which reads the package name and meta-data through
		// GameInfo's current activity.
		GameInfo.setCurrentActivity(this);
		IatUtil.init();
		Log.i("x1", "before sdk init ...");
		SdkProxy.init(mHandler);
		Log.i("x1", "sdk init done.");
		// The resource and server-list URLs come from the SDK implementation, so these lines need
		// SdkProxy.init to have loaded it. All three values reach native code before
		// super.onCreate.
		JniHelp.nativeSetBasePath(FileUtil.getResourceDir());
		JniHelp.nativeSetAssetMetaURL(SdkProxy.getInstance().getResourceUrl());
		JniHelp.nativeSetServerListURL(SdkProxy.getInstance().getServerListUrl());
        super.onCreate(savedInstanceState);
        Log.i("x1", "PushManager.startWork ...");
		// The push API key is read from the manifest meta-data "api_key".
		PushManager.startWork(GameInfo.getCurrentActivity(),
				PushConstants.LOGIN_TYPE_API_KEY,
				PushUtils.getMetaValue(GameInfo.getCurrentActivity(), "api_key"));
		Log.i("x1", "PushManager.startWork done");
    	mBatteryInfo = new BatteryInfo();
    	mNetTypeInfo = new NetTypeInfo();
    	
    	mWifiSignal = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Waits one second after each RSSI broadcast, then reads the signal strength and
				// passes it to Lua as text.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						int signal = JniHelp.getWifiSignalStrength();
						Log.d("WIFISIGNAL", String.valueOf(signal));
						Channel.sendMessageToLua("EVENT_WIFI_SIGNAL", String.valueOf(signal));
					}
				}, 1000);
			}};
			
    	// Each receiver registered here is unregistered in onDestroy, and both lists must stay
    	// matched: unregistering a receiver that was never registered throws
    	// IllegalArgumentException.
    	registerReceiver(mBatteryInfo, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    	registerReceiver(mNetTypeInfo, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    	registerReceiver(mWifiSignal, new IntentFilter("android.net.wifi.RSSI_CHANGED"));
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	SdkProxy.getInstance().onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	SdkProxy.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	SdkProxy.getInstance().onRestart();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	SdkProxy.getInstance().onStop();
    }
		
    @Override
    protected void onStart() {
    	super.onStart();
    	SdkProxy.getInstance().onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	SdkProxy.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();

    	IatUtil.getInstance().destroy();
    	SdkProxy.getInstance().onDestroy();
    	unregisterReceiver(mBatteryInfo);
    	unregisterReceiver(mNetTypeInfo);
    	unregisterReceiver(mWifiSignal);
    }
    
    public void pickImage() {
    	Intent i = new Intent(Intent.ACTION_PICK, 
    			android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    	this.startActivityForResult(i, RESULT_PICK_IMAGE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// For the gallery pick, a cancel or missing data reports an empty path to Lua at once. A
    	// success resolves the content URI to a file path through the DATA column of the first row
    	// and opens the crop window.
    	if (requestCode == RESULT_PICK_IMAGE) {
			if (resultCode == RESULT_OK && data != null) {
	            Uri selectedImage = data.getData();
	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	            Cursor cursor = getContentResolver().query(selectedImage,
	                    filePathColumn, null, null, null);
	            
	            if(cursor != null){
	            	cursor.moveToFirst();
	            	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	            	String picturePath = cursor.getString(columnIndex);
	            	cursor.close();
	            	showPicCutWindow(picturePath);
	            }
	    	} else {
	    		Channel.sendMessageToLua("EVENT_PICK_IMAGE_DONE", "");
	    	}
	    } else {
    		// Any other request code belongs to the SDK.
    		SdkProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    	}
    }

    private void onVersionCheckDone() {
		GameInfo.setHasCheckDone(true);
    	Channel.sendMessageToLua("EVENT_VERSION_CHECK_DONE", "");
    }
    
    private void onLoginSucceed(Bundle data) {
    	// Example: auth 1 and args "tok" give "auth=1&args=tok", which reaches Lua half a second
    	// later.
    	final String s = "auth="+data.getInt("auth")+"&args="+data.getString("args");
    	this.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Channel.sendMessageToLua("EVENT_LOGIN_SUCCEED", s);
			}
		}, 500);
    }
    
    private void onExitSucceed() {
    	Channel.sendMessageToLua("EVENT_EXIT_SUCCEED", "");
    }
    
    private void onExitCancel() {
    	Channel.sendMessageToLua("EVENT_EXIT_CANCEL", "");
    }

    private void onGameRestart() {
		// Relaunches through the launcher intent with CLEAR_TOP, then finishes and ends this
		// process with status 0.
		Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
		launcher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(launcher);
		finish();
		System.exit(0);
    }
    
    /**
     * Static and holding only a weak reference, so queued or delayed messages do not keep a
     * destroyed activity alive; the activity is read once per message.
     */
    private static class LocalHandler extends Handler {
		
		private WeakReference<X1> self;
		
		LocalHandler(X1 theActivity) 
		{
			this.self = new WeakReference<X1>(theActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final X1 thiz = this.self.get();
			switch (msg.what) {
			// version check done
			case Sdk.kCheckVersion:
			{
				Log.i("x1", "version check done");
				// kNewVersionAvailable, sent when an update is declined, leads to the exit dialog;
				// any other result marks the check done and tells Lua.
				if (msg.arg1 == Sdk.kNewVersionAvailable) {
					Log.i("x1", "new version available");
					SdkProxy.getInstance().exitGame(true);
				} else {
					thiz.onVersionCheckDone();
				}
				break;
			}
			// login done
			case Sdk.kLoginComplete:
			{
				Log.i("x1", "login completed");
				// A cancelled or failed login offers a retry, which calls login on this same
				// handler and so waits one second, or offers exit. Dismissing the dialog also
				// retries.
				if (msg.arg1 == Sdk.kLoginCanceled) {
					Log.i("x1", "login canceled");
					new AlertDialog.Builder(thiz)
							.setCancelable(false)
							.setMessage(R.string.mlxy_login_cancel)
							.setPositiveButton(R.string.mlxy_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									SdkProxy.getInstance().login(LocalHandler.this);
								}
							})
							.setNegativeButton(R.string.mlxy_cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									SdkProxy.getInstance().exitGame(true);
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override 
								public void onCancel(DialogInterface dialog) {
									SdkProxy.getInstance().login(LocalHandler.this);
								}
							})
							.show();
					break;
				} else if (msg.arg1 == Sdk.kLoginFailed) {
					Log.i("x1", "login failed");
					new AlertDialog.Builder(thiz)
							.setCancelable(false)
							.setMessage(R.string.mlxy_login_error)
							.setPositiveButton(R.string.mlxy_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									SdkProxy.getInstance().login(LocalHandler.this);
								}
							})
							.setNegativeButton(R.string.mlxy_cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									SdkProxy.getInstance().exitGame(true);
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override 
								public void onCancel(DialogInterface dialog) {
									SdkProxy.getInstance().login(LocalHandler.this);
								}
							})
							.show();
					break;
				} else if (msg.arg1 == Sdk.kLoginLogout) {
					Log.i("x1", "logout");
					new AlertDialog.Builder(thiz)
							.setCancelable(false)
							.setMessage(R.string.mlxy_login_logout)
							.setCancelable(false)
							.setPositiveButton(R.string.mlxy_confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									thiz.onGameRestart();
								}
							})
							.show();
					break;
				} else if (msg.arg1 == Sdk.kLoginSucceed) {
					Log.i("x1", "login succeed");
					thiz.onLoginSucceed(msg.getData());
					break;
				}
				// Other arg1 values are ignored.
				break;
			}
			// exit done
			case Sdk.kexitGame:
			{
				Log.i("x1", "exit game");
				if (msg.arg1 == Sdk.kexitSucceed) {
					Log.i("x1", "exit succeed");
					thiz.onExitSucceed();
					break;
				} else if (msg.arg1 == Sdk.kexitCanceled) {
					Log.i("x1", "exit canceled");
					thiz.onExitCancel();
					break;
				}
				// Other exit results are ignored.
				break;
			}
			// restart game
			case Sdk.krestartGame:
			{
				Log.i("x1", "restart game");
				// Confirm relaunches the game; cancel finishes and exits without relaunching.
				new AlertDialog.Builder(thiz)
						.setCancelable(false)
						.setMessage(R.string.mlxy_restart_game)
						.setPositiveButton(R.string.mlxy_confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								thiz.onGameRestart();
							}
						})
						.setNegativeButton(R.string.mlxy_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								thiz.finish();
								System.exit(0);
							}
						})
						.show();
				break;
			}
			default:
				break;
			}
		}
	};
	
	/**
	 * Inflates the crop layout, loads the picture into Crop_Canvas and shows it in a focusable
	 * full-screen popup. Confirm and cancel each send one EVENT_PICK_IMAGE_DONE and then dismiss.
	 */
	private void showPicCutWindow(String picturePath){
		LayoutInflater inflater = (LayoutInflater) X1.theActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.mlxy_pic_cut_activity, null);
		
		Button confirmBtn = (Button) contentView.findViewById(R.id.mlxy_comfirm);
		Button cancelBtn = (Button) contentView.findViewById(R.id.mlxy_cancel);
		canvas = (Crop_Canvas) contentView.findViewById(R.id.mlxy_canvas);
		
		canvas.setPath(theActivity.getResources(), picturePath);

		confirmBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A failed save sends an empty path, the same as cancel, so Lua sees an empty
				// string as no image.
				boolean bSuccess = canvas.save();
				if(bSuccess){
					Channel.sendMessageToLua("EVENT_PICK_IMAGE_DONE", canvas.getPath());
				}else{
					Channel.sendMessageToLua("EVENT_PICK_IMAGE_DONE", "");
				}
				window.dismiss();
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Channel.sendMessageToLua("EVENT_PICK_IMAGE_DONE", "");
				window.dismiss();
			}
		});
		
		window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		View parent =  X1.theActivity.getWindow().getDecorView();
		// A negative y-offset equal to the decor view's height moves the drop-down from below the
		// decor view up to its top, so the popup covers the screen.
		window.showAsDropDown(parent, 0, -parent.getHeight());
	}
}
