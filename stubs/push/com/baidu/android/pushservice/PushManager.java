/*
 * Stand-in for the push service client: there is no push service here, so each call only logs
 * what the game asked for.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class PushManager {

	private static final String TAG = "PushManager";

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i(TAG, "startWork loginType=" + loginType + " apiKey=" + apiKey);
	}

	public static void setTags(Context context, List<String> tags) {
		Log.i(TAG, "setTags " + tags);
	}

	public static void delTags(Context context, List<String> tags) {
		Log.i(TAG, "delTags " + tags);
	}
}
