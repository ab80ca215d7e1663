/*
 * Turns each battery broadcast into a whole percent and stores it. Integer division rounds down:
 * level 40 of scale 50 gives 40*100/50 = 80, and 33 of 200 gives 16.
 */
package com.dalralor.x1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Listens for ACTION_BATTERY_CHANGED and keeps the charge in percent in GameInfo, where
 * JniHelp.getBatteryPower reads it.
 */
public class BatteryInfo extends BroadcastReceiver {
	public static final String TAG = "BATTERYINFO";

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		// A missing scale defaults to 100, so the level is then taken as a percent.
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// A broadcast without a level or with a bad scale leaves the last value.
		if (level < 0 || scale <= 0) {
			return;
		}
		int percent = level * 100 / scale;
		Log.d(TAG, "battery " + percent + "%");
		GameInfo.setBatteryPower(percent);
	}
}
