/*
 * Stand-in for the cocos2d-x engine's activity: no GL view and no native renderer. It holds the
 * frame the engine draws into, runs the engine's tasks ("GL thread") on the main thread through a
 * Handler, shows the project's KeyboardView in chat mode for Cocos2dxHelper.openKeyboardChat and
 * removes it when the view sends message 6 to the engine's handler.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalralor.views.KeyboardView;

public class Cocos2dxActivity extends Activity {

	/** What KeyboardView.close() sends to the engine's handler. */
	private static final int HANDLER_CLOSE_KEYBOARD = 6;

	/** Codes KeyboardView takes: single-line input, sentence caps, a Send key, no length limit. */
	private static final int CHAT_INPUT_MODE = 6;
	private static final int CHAT_INPUT_FLAG = 3;
	private static final int CHAT_RETURN_TYPE = 2;

	private final Handler mGLHandler = new Handler(Looper.getMainLooper());
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_CLOSE_KEYBOARD) {
				removeKeyboardView();
			}
		}
	};

	private FrameLayout mFrameLayout;
	private KeyboardView mKeyboardView;

	/**
	 * Creates only a plain frame here, while cocos2d-x also loads its native library and creates
	 * its GL surface view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
	}

	/**
	 * Posts to the main thread here, while cocos2d-x queues the task on its GL surface view's
	 * render thread.
	 */
	public void runOnGLThread(Runnable task) {
		mGLHandler.post(task);
	}

	/** Main thread only. */
	void showKeyboardChat() {
		removeKeyboardView();
		mKeyboardView = new KeyboardView(this, mHandler, "", "", CHAT_INPUT_MODE, CHAT_INPUT_FLAG,
				CHAT_RETURN_TYPE, 0, true);
		mFrameLayout.addView(mKeyboardView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** The chat bar on screen, or null. Main thread only. */
	KeyboardView getKeyboardView() {
		return mKeyboardView;
	}

	private void removeKeyboardView() {
		if (mKeyboardView != null) {
			mFrameLayout.removeView(mKeyboardView);
			mKeyboardView = null;
		}
	}
}
