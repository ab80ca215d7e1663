/*
 * Stand-in for the cocos2d-x engine's Java helper: the writable path and the edit-text calls the
 * game makes. The chat bar itself is shown and removed by Cocos2dxActivity; the text typed into it
 * goes to the engine, which here prints it.
 */
package org.cocos2dx.lib;

import com.dalralor.views.KeyboardView;

public class Cocos2dxHelper {

	private static Cocos2dxActivity sActivity;

	static void init(Cocos2dxActivity activity) {
		sActivity = activity;
	}

	public static String getCocos2dxWritablePath() {
		return sActivity.getFilesDir().getAbsolutePath();
	}

	public static void openKeyboardChat() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sActivity.showKeyboardChat();
			}
		});
	}

	public static void clearEditTextDialog() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				KeyboardView view = sActivity.getKeyboardView();
				if (view != null) {
					view.clearText();
				}
			}
		});
	}

	public static void setEditTextDialog(final String text) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				KeyboardView view = sActivity.getKeyboardView();
				if (view != null) {
					view.setText(text);
				}
			}
		});
	}

	public static void dismissEditTextDialog() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				KeyboardView view = sActivity.getKeyboardView();
				if (view != null) {
					view.closeKeyboard();
					view.close();
				}
			}
		});
	}

	/** The text in the edit box, handed to the engine. */
	public static void setEditTextDialogResult(final String text) {
		// Prints the text on the main thread here instead of passing it through the native call
		// that cocos2d-x makes on its GL thread.
		sActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("[engine] edit text: " + text);
			}
		});
	}
}
