/*
 * Routes the game's platform calls to one Sdk implementation that is picked at runtime from the
 * app's manifest meta-data, and adds a fallback HTTP update check. init builds the singleton and
 * loads the implementation. After that, lifecycle, login, charge and user-center calls pass
 * straight to it, and some are posted to a Handler so they run on that handler's thread. Game
 * events arrive as a name plus an "a=b&c=d" string; they are parsed into a map, copied into
 * GameInfo where relevant, then forwarded. Version results return as kCheckVersion messages on the
 * caller's handler, with a download, checksum and install path when a newer build exists.
 */
package com.dalralor.x1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalralor.utils.FileUtil;
import com.dalralor.utils.NetUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SdkProxy {

	/**
	 * Set only by init, so getInstance returns null until init has run.
	 */
	private static SdkProxy sInstance;
	
	/**
	 * Loaded by initWith; every forwarding method dereferences it, so all of them need a prior
	 * successful load.
	 */
	private Sdk mImpl;
	
	public static SdkProxy getInstance() {
		return sInstance;
	}

	public String getPlatformId() {
		return mImpl.getPlatformId();
	}
	
	public void exitGame(final boolean exit) {
		mImpl.showExitDialog(exit);
	}
	
	public static void init(Handler handler) {
		ApplicationInfo ai = null;
		// GameInfo's current activity must already be set, because both the package manager and
		// the package name come from it; a missing package ends the process with status 1.
		try {
			ai = GameInfo.getCurrentActivity().getPackageManager().getApplicationInfo(GameInfo.getCurrentActivity().getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			System.exit(1);
		}
		// The meta-data key "sdk_interface_class" must name a class that has a public no-argument
		// constructor and implements Sdk; the boolean from initWith is not checked here.
		String className = ai.metaData.getString("sdk_interface_class");
		sInstance = new SdkProxy();
		sInstance.initWith(className, handler);
	}
	
	/**
	 * Any failure in lookup, construction, the cast or the implementation's own init is caught and
	 * reported as false; mImpl is replaced only once construction and the cast succeed.
	 */
	public boolean initWith(String className, Handler handler) {
		try {
			Class<?> clazz = Class.forName(className);
			Constructor<?> ctor = clazz.getConstructor();
			mImpl = (Sdk) ctor.newInstance();
			return mImpl.init(handler);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public void onResume() {
		mImpl.onResume();
	}
	
	public void onStart() {
		mImpl.onStart();
	}
	
	public void onNewIntent(Intent intent) {
		mImpl.onNewIntent(intent);
	}
	
	public void onRestart() {
		mImpl.onRestart();
	}
	
	public void onStop() {
		mImpl.onStop();
	}
	
	public void onPause() {
		mImpl.onPause();	
	}

	public void onDestroy() {
		mImpl.onDestroy();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mImpl.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * An implementation with its own updater handles the check; otherwise the generic HTTP check
	 * runs against the URL the implementation supplies.
	 */
	public void checkVersion(final Handler handler) {
		if (mImpl.hasVersionUpdate()) {
			mImpl.checkVersion(handler);
		} else {
			defaultCheckVersion(mImpl.getVersionUpdateUrl(), handler);
		}
	}

	public void login(final Handler handler) {
		Log.d("x1", "call login");
		// The implementation's login runs one second later on the given handler's thread, not
		// immediately.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mImpl.login(handler);
			}
			
		}, 1000);
	}

	public void charge(final String arg) {
		// Posted to the activity's handler, which X1 creates in onCreate, so the implementation
		// runs on that thread rather than the caller's.
		X1.theActivity().getHandler().post(new Runnable() {
			@Override
			public void run() {
				mImpl.charge(arg);
			}
		});
	}

	public boolean hasUserCenter() {
		return mImpl.hasUserCenter();
	}
	
	public void openUserCenter() {
		if (mImpl.hasUserCenter()) {
			X1.theActivity().getHandler().post(new Runnable() {
				@Override
				public void run() {
					mImpl.openUserCenter();
				}
			});
		}
	}
	
	public String getResourceUrl() {
		return mImpl.getResourceUrl();
	}
	
	public boolean canBackToLogin() {
		return mImpl.canBackToLogin();
	}
	
	public void prepareForRelogin() {
		X1.theActivity().getHandler().post(new Runnable() {
			@Override
			public void run() {
				mImpl.prepareForRelogin();
			}
		});
	}
	
	public String getServerListUrl() {
		return mImpl.getServerListUrl();
	}
	
	/**
	 * Splits on '&' and then '=', and a pair must yield exactly two parts, so "k", "k=" (its
	 * trailing empty part is dropped) and "k=a=b" are logged and skipped. A later duplicate key
	 * overwrites an earlier one, e.g. "level=3&level=5" gives level 5.
	 */
	private Map<String,String> parseEventArg(String arg) {
		Map<String,String>t = new HashMap<String,String>();
		String []args = arg.split("&");
		for (String _arg : args) {
			String []kv = _arg.split("=");
			if (kv.length != 2) {
				Log.e("x1", "parseEventArg error: "+_arg);
			} else {
				t.put(kv[0], kv[1]);
			}
		}
		return t;
	}
	
	public void onEvent(String name, String arg)
	{
		// server_id and level must be present and numeric, since parseInt throws on a missing
		// (null) or non-numeric value. GameInfo is updated before the implementation is told, so
		// the implementation can read the new values.
		if (name.equals("EVENT_ENTER_GAME")) {
			Map<String,String> t = parseEventArg(arg);
			int server_id = Integer.parseInt(t.get("server_id"));
			GameInfo.setServerId(server_id);
			GameInfo.setUid(t.get("uid"));
			GameInfo.setPlayerName(t.get("name"));
			GameInfo.setRoleId(t.get("role_id"));
			GameInfo.setServerName(t.get("server_name"));
			GameInfo.setLevel(Integer.parseInt(t.get("level")));
			mImpl.onLoginToGame(server_id, t);
		} else if (name.equals("EVENT_CREATE_ROLE")) {
			Map<String,String> t = parseEventArg(arg);
			int server_id = Integer.parseInt(t.get("server_id"));
			GameInfo.setServerId(server_id);
			GameInfo.setUid(t.get("uid"));
			GameInfo.setRoleId(t.get("role_id"));
			GameInfo.setServerName(t.get("server_name"));
			GameInfo.setPlayerName(t.get("name"));
			mImpl.onCreateRole(server_id, t);
		} else if (name.equals("EVENT_SELECT_SERVER")) {
			Map<String,String> t = parseEventArg(arg);
			mImpl.onSelectServer(t);
		} else if (name.equals("EVENT_SERVER_SELECTED")) {
			Map<String,String> t = parseEventArg(arg);
			mImpl.onSelectServer(t);
		} else if (name.equals("EVENT_LEVEL_CHANGED")) {
			Map<String,String> t = parseEventArg(arg);
			int level = Integer.parseInt(t.get("level"));
			GameInfo.setLevel(level);
			mImpl.onLevelChanged(level);
		} else if (name.equals("EVENT_NAME_CHANGED")) {
			Map<String,String> t = parseEventArg(arg);
			GameInfo.setPlayerName(t.get("name"));
			mImpl.onNameChanged(t.get("name"));
		} else if (name.equals("EVENT_CHARGE_RECEIVED")) {
			Map<String,String> t = parseEventArg(arg);
			int gold = Integer.parseInt(t.get("gold"));
			mImpl.onChargeReceived(gold);
		} else if (name.equals("EVENT_EXIT_GAME")) {
			// Passes false, unlike the exitGame(true) used after a declined update or login.
			mImpl.showExitDialog(false);
		} else {
			// Unknown names are still parsed and forwarded, so an implementation can handle its
			// own events.
			Log.i("x1", "unknown event: "+name+", "+arg);
			Map<String,String> t = parseEventArg(arg);
			mImpl.onEvent(name, t);
		}
	}
	
	private void defaultCheckVersion(final String VersionCheckURL, final Handler handler) {
		NetUtil.asyncHttpGet(VersionCheckURL, new NetUtil.HttpGetResultListener() {
			@Override
			public void onResult(String response) {
				android.os.Message msg = handler.obtainMessage();
				msg.what = Sdk.kCheckVersion;
				// A null response is treated as up to date, so start-up continues without an
				// update.
				if (response == null) {
					msg.arg1 = Sdk.kVersionUpToDate;
					handler.sendMessage(msg);
				} else {
					/**
					 * 0. 取出网络返回信息
					 * 1. 剥离出version_url, version, version_md5的值
					 * 2. 比较版本，如果远程版本较高
					 * 	  弹出提示框，根据用户选择下载version_url，并检测cksum
					 * 	  如果下载地址无效，结束APP；如果校验失败，提示重新下载
					 * 	  如果下载成功，启动安装界面
					 */
					String []splits = response.split("&");
					// Fields are read by position, not by key: the first is the version, the
					// second the download URL and the third the checksum, each taken as the text
					// after its first '='. Example: "v=12&u=P&m=abc\n" with a local version code
					// of 11 downloads P and expects "abc", because trim drops the newline.
					if (splits.length < 3) {
						msg.arg1 = Sdk.kVersionUpToDate;
						handler.sendMessage(msg);
					} else {
						// A non-numeric version leaves 0, which takes the up-to-date branch for
						// any version code of 0 or more.
						int version = 0;
						try {
							version = Integer.parseInt(splits[0].split("=")[1]);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						if (version <= GameInfo.getVersionCode()) {
							msg.arg1 = Sdk.kVersionUpToDate;
							handler.sendMessage(msg);
						} else {
							String url = splits[1].split("=")[1];
							String md5sum = splits[2].split("=")[1].trim();
							downloadApk(url, md5sum, handler);
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * The prompt cannot be cancelled. Declining sends kNewVersionAvailable, which X1's handler
	 * answers with exitGame(true), so the old build does not carry on.
	 */
	private void downloadApk(final String url, final String md5sum, final Handler handler) {
		new AlertDialog.Builder(GameInfo.getCurrentActivity())
		.setCancelable(false)
		.setTitle(R.string.mlxy_new_version_title)
		.setMessage(R.string.mlxy_new_version_msg)
		.setPositiveButton(R.string.mlxy_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doDownloadApk(url, md5sum, handler);
			}
		})
		.setNegativeButton(R.string.mlxy_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message msg = handler.obtainMessage();
				msg.what = Sdk.kCheckVersion;
				msg.arg1 = Sdk.kNewVersionAvailable;
				handler.sendMessage(msg);
			}
		})
		.show();
	}
	
	protected void doDownloadApk(final String url, final String md5sum, final Handler handler) {
		new AsyncDownloadApkTask(url, md5sum, handler).execute();
	}

	/**
	 * Downloads to resourceDir/<checksum> and publishes progress to Lua. Back on the UI thread it
	 * verifies the digest and installs, or offers a retry.
	 */
	private class AsyncDownloadApkTask extends AsyncTask<Object, Long, Integer> {
		
		private String mURL;
		private String mCksum;
		private Handler mHandler;

		/**
		 * kFatalError marks a bad URL or target path and leads to an app exit; kOk and kFailed
		 * report the download outcome.
		 */
		private static final int kOk = 0;
		private static final int kFailed = 1;
		private static final int kFatalError = 2;
		
		private int current_progress = 0;
		
		public AsyncDownloadApkTask(String url, String md5sum, Handler handler) {
			this.mURL = url;
			this.mCksum = md5sum;
			this.mHandler = handler;
		}

		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Integer doInBackground(Object... args) {
			URL u;
			try {
				u = new URL(mURL);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return kFatalError;
			}
			// The file name is the expected checksum, so it comes from the server response;
			// isInResourceDir rejects names such as "../x" whose canonical path leaves the
			// resource directory.
			File to = new File(FileUtil.getResourceDir()+"/"+mCksum);
			if (!isInResourceDir(to)) {
				return kFatalError;
			}
			Boolean result = NetUtil.httpDownload(u, to, new NetUtil.HttpDownloadProgressListener() {

				@Override
				public void onProgressUpdate(long current, long total) {
					publishProgress(new Long[]{current, total});
				}
			});
			return result ? kOk : kFailed;
		}

		private boolean isInResourceDir(File file) {
			try {
				String base = new File(FileUtil.getResourceDir()).getCanonicalPath();
				// The trailing separator stops a sibling such as ".../res2" from matching the base
				// ".../res".
				if (!base.endsWith(File.separator)) {
					base = base + File.separator;
				}
				return file.getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		
		@Override
		protected void onProgressUpdate(Long...longs) {
			// Percent of bytes received, e.g. 512 of 2048 gives 25; the multiply is done in long,
			// so large sizes stay exact before the division.
			int percent = (int)(longs[0]*100/longs[1]);
			Channel.sendMessageToLua("DOWNLOAD_APK_PROGRESS", ""+percent);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == kFatalError) {
				new AlertDialog.Builder(GameInfo.getCurrentActivity())
				.setCancelable(false)
				.setMessage(R.string.mlxy_download_fatal_error)
				.setPositiveButton(R.string.mlxy_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GameInfo.getCurrentActivity().finish();
						System.exit(1);
					}
				})
				.show();
			} else {
				// Both kOk and kFailed reach this check, so the outcome is judged by the digest of
				// the file on disk against the expected checksum, compared case-sensitively.
				String md5sum = FileUtil.md5DigestOf(FileUtil.getResourceDir()+"/"+mCksum, null);
				if (!md5sum.equals(mCksum)) {
					new AlertDialog.Builder(GameInfo.getCurrentActivity())
					.setCancelable(false)
					.setMessage(R.string.mlxy_notify_download_error)
					.setPositiveButton(R.string.mlxy_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A retry starts a fresh task, because an AsyncTask instance can
							// execute only once.
							doDownloadApk(mURL, mCksum, mHandler);
						}
					})
					.setNegativeButton(R.string.mlxy_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Message msg = mHandler.obtainMessage();
							msg.what = Sdk.kCheckVersion;
							msg.arg1 = Sdk.kNewVersionAvailable;
							mHandler.sendMessage(msg);
						}
					})
					.show();
				} else {
					// The process exits as soon as the installer has been launched.
					FileUtil.installApk(FileUtil.getResourceDir()+"/"+mCksum);
					GameInfo.getCurrentActivity().finish();
					System.exit(0);
				}
			}
		}
	}
}
