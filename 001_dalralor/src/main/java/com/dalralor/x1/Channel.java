/*
 * Relays named string messages between the Lua scripts and the Android SDK layer. Outgoing
 * messages are posted to the GL thread and passed to JniHelp.nativeCallLua2 under the tag
 * CHANNEL_RECV_MSG. Incoming names are dispatched to SdkProxy: unknown CMD_ names are only logged,
 * EVENT_ names go to onEvent, and any other name is ignored.
 */
package com.dalralor.x1;

import android.util.Log;

public class Channel {

	public static void sendMessageToLua(final String name, final String arg) {
		Log.i("x1.channel", "will send messag to Lua: " + name + ", " + arg);
		X1.theActivity().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				JniHelp.nativeCallLua2("CHANNEL_RECV_MSG", name, arg);
			}
		});
	}

	public static void onLuaMessage(String name, String arg) {
		Log.i("x1.channel", "got message from Lua: " + name + ", " + arg);

		if (name.equals("CMD_CHECK_VERSION")) {
			SdkProxy.getInstance().checkVersion(X1.theActivity().getHandler());
		} else if (name.equals("CMD_LOGIN")) {
			SdkProxy.getInstance().login(X1.theActivity().getHandler());

		} else if (name.equals("CMD_BACK_TO_LOGIN")) {
			// Nothing happens unless canBackToLogin allows it; otherwise relogin is prepared
			// before logging in again.
			if (SdkProxy.getInstance().canBackToLogin()) {
				SdkProxy.getInstance().prepareForRelogin();
				SdkProxy.getInstance().login(X1.theActivity().getHandler());
			}
		} else if (name.equals("CMD_CHARGE")) {
			SdkProxy.getInstance().charge(arg);
		} else if(name.equals("CMD_OPEN_USER_CENTER")){
			SdkProxy.getInstance().openUserCenter();
		} else if (name.startsWith("CMD_")) {
			Log.e("x1.channel", "unknown cmd: " + name);
		} else if (name.startsWith("EVENT_")) {
			SdkProxy.getInstance().onEvent(name, arg);
		}
	}
}
