/*
 * Stand-in for the cloud speech service's entry point: there is no cloud service here; it keeps
 * one utility for the process and logs the app's parameters.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechUtility {

	private static SpeechUtility sUtility;

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		Log.i("SpeechUtility", "createUtility " + params);
		sUtility = new SpeechUtility();
		return sUtility;
	}
}
