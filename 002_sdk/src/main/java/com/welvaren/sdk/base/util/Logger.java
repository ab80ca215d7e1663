/*
 * Writes info logs only when logging was enabled at class load. Appending "" turns a null tag or
 * message into "null".
 */
package com.welvaren.sdk.base.util;

import android.util.Log;

import com.welvaren.sdk.DebugFlags;

public class Logger {
	private static boolean debugEnabled = DebugFlags.logEnabled;
	
	private static boolean verboseEnabled = DebugFlags.verbose;
	
	public static void log(String tag, String msg){
		if(debugEnabled){
			Log.i(tag + "", msg + "");
		}
	}
}
