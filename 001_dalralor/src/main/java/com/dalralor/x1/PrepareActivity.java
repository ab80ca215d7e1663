/*
 * Shows a splash and loading screen that, until a saved flag says otherwise, copies a packed
 * resource file into place and then starts the X1 activity. onCreate reads the flag and, when it
 * is unset, starts InstallTask. That task copies a1.xpkg from the assets, or else the newest main
 * obb file, plus a default version list, while it updates a progress bar and cycles tips on a
 * Timer. The game starts once both the copy and the splash have ended: whichever of
 * onInstallSucceed and onSplashEnd runs second calls jumpToGameActivity. Any failure ends in a
 * dialog that exits the process.
 */
package com.dalralor.x1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalralor.utils.FileUtil;
import com.dalralor.utils.NetUtil;
import com.dalralor.utils.ScaleUtil;
import com.dalralor.views.ImagesPlayView;
import com.dalralor.views.SplashView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class PrepareActivity extends Activity implements SplashView.SplashViewListener {

	private static final String PKG_NAME = "a1.xpkg";
	private static final String LIST_NAME = "version_default.list";

	/**
	 * Static, so the value lasts as long as the process, not just this activity; onInstallSucceed
	 * reads it to learn whether the splash has already ended.
	 */
	private static boolean isSplashEnd = false;

	private ImagesPlayView mImagesPlayView;
	private ProgressBar mLoadResProgressBar;
	private TextView mLoadTextView;
	private FrameLayout mBackLayout;
	private FrameLayout mBottomLayout;

	private SplashView mSplashView;

	private String[] mFriendlyTips;

	private int mFriendlyTipsIndex = 0;

	/**
	 * Created in InstallTask.onPreExecute; stays null on runs where nothing is installed, hence
	 * the null check in onDestroy.
	 */
	Timer mTimer;

	/**
	 * Returns null when no numbered main obb exists, and doInBackground then fails the install.
	 * Example: for version 7 the result is <obbDir>/main.7.<package>.obb.
	 */
	private String getFullPathOfObbFile() {
		String packageName = GameInfo.getPackageName();
		String strMainPath = null;
		int lastVersion = getLastExistObbFileMainVersion(FileUtil.getObbDir());
		Log.i("x1", "lastVersion : " + lastVersion);
		if (lastVersion > 0) {
			strMainPath = FileUtil.getObbDir() + File.separator + "main."
					+ lastVersion + "." + packageName + ".obb";
			Log.i("x1", "strMainPath : " + strMainPath);
		}
		return strMainPath;

	}

	/**
	 * Returns the largest n among names of the form main.<n>.<package>.obb, or 0 if there are
	 * none. Example: for "main.12.pkg.obb", indexOf gives 8, and substring(5, 7) yields "12". A
	 * name without the suffix gives end = -1, so substring throws; non-numeric versions throw
	 * NumberFormatException. Both cases are skipped.
	 */
	private int getLastExistObbFileMainVersion(String path) {
		File file = new File(path);
		File[] obbFiles = file.listFiles();
		int lastVersion = 0;
		// missing or unreadable obb directory
		if (obbFiles == null) {
			return lastVersion;
		}
		String endSuffix = this.getPackageName() + ".obb";
		for (File tempFile : obbFiles) {
			int end = 0;
			Log.i("x1", "file : " + tempFile.getName());
			if (tempFile.getName().startsWith("main.")) {
				end = tempFile.getName().indexOf(endSuffix);
				try {
					int tmpVersion = Integer.parseInt(tempFile.getName()
							.substring(5, end - 1));
					if (tmpVersion > lastVersion) {
						lastVersion = tmpVersion;
					}
				} catch (NumberFormatException | IndexOutOfBoundsException e) {
					continue;
				}
			}
		}
		return lastVersion;
	}

	private static final String INSTALL_DONE = "INSTALL_DONE";

	private void onInstallFailed() {
		fatalError(R.string.mlxy_install_fatal_error);
	}

	/**
	 * The flag is saved before isSplashEnd is checked; if the splash is still running, onSplashEnd
	 * reads the flag later and makes the jump itself.
	 */
	private void onInstallSucceed() {
		mLoadResProgressBar.setProgress(100);
		setResourceExtracted(true);
		if (isSplashEnd) {
			jumpToGameActivity();
		}
	}

	/**
	 * getPreferences uses a file named after this activity's class, so only this activity sees the
	 * flag.
	 */
	private boolean isResourceExtracted() {
		return getPreferences(Activity.MODE_PRIVATE).getBoolean(INSTALL_DONE,
				false);
	}

	private void setResourceExtracted(boolean v) {
		Log.i("x1", "setResourceExtracted : " + v);
		SharedPreferences preferences = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(INSTALL_DONE, v);
		// commit writes to disk synchronously, so the flag is stored before the game activity
		// starts.
		edit.commit();
	}

	/**
	 * Only checks that the asset can be opened; the stream is closed at once.
	 */
	private boolean isBigPackage() {
		boolean result = false;
		try {
			InputStream is = getAssets().open(PKG_NAME);
			is.close();
			result = true;
		} catch (IOException e) {
		}
		return result;
	}

	private void jumpToGameActivity() {
		// On no connection, checkNetwork has already shown a dialog whose only button exits, so
		// nothing more happens here.
		if (!checkNetwork()) {
			return;
		} else {
			Intent intent = new Intent();
			intent.setClass(this, X1.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// Finishing removes this screen from the back stack.
			finish();
		}
	}

	/**
	 * The dialog cannot be cancelled; its only button ends the process with System.exit(0).
	 */
	private void fatalError(int stringRes) {
		new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(stringRes)
				.setPositiveButton(R.string.mlxy_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								PrepareActivity.this.finish();
								System.exit(0);
							}
						}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setCancelable(false)
					.setMessage(R.string.mlxy_exit_game)
					.setPositiveButton(R.string.mlxy_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							PrepareActivity.this.finish();
							System.exit(0);
						}
					}).setNegativeButton(R.string.mlxy_cancel, null).show();

			bool = true;
		} else {// 对于不感兴趣的keyCode, 还是用系统的处理方式
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		setContentView(R.layout.mlxy_act_main);
		mFriendlyTips = getResources()
				.getStringArray(R.array.mlxy_friendly_tips);
		mLoadTextView = (TextView) findViewById(R.id.mlxy_textview_loading_content);
		mLoadResProgressBar = (ProgressBar) findViewById(R.id.mlxy_update_progress_bar);
		mSplashView = (SplashView) findViewById(R.id.mlxy_splashview_main);
		mBackLayout = (FrameLayout) findViewById(R.id.mlxy_layout_back);
		mBottomLayout = (FrameLayout) findViewById(R.id.mlxy_bottom_layout);
		// Built in code and added to mBackLayout to fill it; it stays hidden until
		// setImageLayoutVisible runs.
		mImagesPlayView = new ImagesPlayView(this);
		mImagesPlayView.setVisibility(View.GONE);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mImagesPlayView.setLayoutParams(layoutParams);
		mBackLayout.addView(mImagesPlayView);

		// A 0 to 100 scale, matching the percentages that copyTo publishes.
		mLoadResProgressBar.setMax(100);
		mLoadResProgressBar.setProgress(0);
		mLoadResProgressBar.setVisibility(View.GONE);
	}

	void setImageLayoutVisible() {
		mBottomLayout.setVisibility(View.VISIBLE);
		mLoadResProgressBar.setVisibility(View.VISIBLE);
		mLoadTextView.setVisibility(View.VISIBLE);
		mImagesPlayView.setVisibility(View.VISIBLE);
		mImagesPlayView.start();

	}

	void setImageLayoutGone() {
		mBottomLayout.setVisibility(View.GONE);
		mLoadResProgressBar.setVisibility(View.GONE);
		mLoadTextView.setVisibility(View.GONE);
		mImagesPlayView.setVisibility(View.GONE);
	}

	private boolean checkNetwork() {
		boolean result = false;
		// Status 0 means no connection; any other value counts as connected.
		switch (NetUtil.getNetworkStatus(this)) {
		case 0:
			new AlertDialog.Builder(this)
					.setCancelable(false)
					.setTitle(R.string.mlxy_setting_network)
					.setMessage(R.string.mlxy_network_error)
					.setNegativeButton(R.string.mlxy_exit,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									PrepareActivity.this.finish();
									System.exit(0);
								}
							}).show();
			break;
		default:
			result = true;
			break;
		}
		return result;
	}

	@Override
	public void onSplashEnd() {
		isSplashEnd = true;
		if (isResourceExtracted()) {
			jumpToGameActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tip timer so it no longer posts updates to a destroyed activity.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mImagesPlayView.stop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mlxy_prepare_activity);
		// initViews sets mlxy_act_main right after this call, so the views it looks up come from
		// that layout.
		initViews();
		ScaleUtil.getInstance().init(this);
		GameInfo.setCurrentActivity(this);

		/*
		 * install resource
		 */
		boolean isInstalled = isResourceExtracted();
		// On runs where the flag is set, nothing is copied, so the loading widgets are hidden.
		if (!isResourceExtracted()) {
			new InstallTask().execute();
		} else {
			setImageLayoutGone();
		}

		/**
		 * 闪屏
		 */
		Drawable drawable = FileUtil.getDrawableFromAsset(this,
				"bin/Data/splash.png");
		// Without splash.png the splash is skipped and onSplashEnd runs at once, so the game
		// starts as soon as the flag is set.
		if (drawable != null) {
			mSplashView.setImageBackground(drawable);
			mSplashView.setIsInstall(isInstalled);
			if (isResourceExtracted()) {
				// Only runs that are already installed get the fixed 3000 ms; otherwise
				// SplashView's own duration applies.
				mSplashView.setDuration(3000L);
			}
			mSplashView.startSplash(this);
		} else {
			mSplashView.setVisibility(View.GONE);
			onSplashEnd();
		}
	}

	/**
	 * doInBackground runs on a worker thread; the other callbacks run on the UI thread, and
	 * progress is passed as a Long percentage.
	 */
	private class InstallTask extends AsyncTask<Integer, Long, Boolean> {
		private long mStart;

		/**
		 * 向path指定的文件写入数据
		 * 
		 * @param input
		 *            数据源
		 * @param path
		 *            目标路径
		 * @param async_notify
		 *            是否异步通知进度条
		 */
		private boolean copyTo(final InputStream input, String path,
				boolean async_notify) {
			boolean success = true;
			// Try-with-resources closes both streams even when an IOException ends the copy early,
			// and any IOException makes the method return false.
			try (input; OutputStream output = new FileOutputStream(new File(path))) {
				long len, total = 0, all = input.available();
				byte[] buffer = new byte[512 * 1024];// 512k
				while ((len = input.read(buffer)) != -1) {
					total += len;
					if (async_notify) {
						// Example: all = 2,000,000 and total = 524,288 gives 26. available() is
						// only an estimate, so the value can differ from the true percentage.
						publishProgress(100 * total / all);// 大概估算
					}
					output.write(buffer, 0, (int) len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				success = false;
			}
			return success;
		}

		@Override
		protected void onPreExecute() {
			setImageLayoutVisible();
			mStart = System.currentTimeMillis();
			mLoadTextView.setText(R.string.mlxy_game_init);
			mTimer = new Timer();
			// The first tip appears after 1 s and the next every 5 s. The timer thread posts to
			// the UI through runOnUiThread, each tip is shown once in order, and the last one
			// stays.
			mTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							final int length = mFriendlyTips.length;
							if (mFriendlyTipsIndex < length) {
								mLoadTextView
										.setText(mFriendlyTips[mFriendlyTipsIndex]);
								mFriendlyTipsIndex++;
							}
						}
					});
				}
			}, 1000, 5000);
			Log.i("x1", "install begin ...");
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean success = true;
			InputStream input;
			try {
				input = getAssets().open(PKG_NAME);
			} catch (IOException e) {
				Log.i("x1", "no " + PKG_NAME + " in assets, try obb file");
				try {
					String obbPath = getFullPathOfObbFile();
					if (obbPath == null) {
						throw new FileNotFoundException("no obb file");
					}
					input = new FileInputStream(obbPath);
				} catch (FileNotFoundException e1) {
					Log.e("x1", "obb not found, init failed");
					return false;
				}
			}
			success = copyTo(input, FileUtil.getPkgPath(), true);

			boolean listCopied = false;
			try {
				input = getAssets().open(LIST_NAME);
				listCopied = copyTo(input, FileUtil.getDefaultVersionPath(), true);
			} catch (Exception e) {
				Log.e("x1", "copy " + LIST_NAME + " failed, " + e.getMessage());
			}
			return success && listCopied;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.i("x1",
					"install completed, "
							+ (System.currentTimeMillis() - mStart) + "ms");
			if (result) {
				onInstallSucceed();
			} else {
				onInstallFailed();
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			// Narrows the Long percentage to int for the bar.
			mLoadResProgressBar.setProgress(values[0].intValue());
		}
	}
}
