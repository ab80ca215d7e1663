package com.dalralor.x1;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Process-wide static state. Setters are package-private, so only this package writes player
 * fields.
 */
public class GameInfo {

	private static String mUid = "";  	/*UID*/
	private static String mPlayerName = ""; /*nickname*/
	private static int mServerId = 0; 	/*server id*/
	private static int mLevel = 0;		/*level*/
	private static String mRoleId = ""; /*role id*/
	private static String mServerName = "";	/*Server name*/
	
	/**
	 * The version, package and channel getters dereference this, so setCurrentActivity must be
	 * called first.
	 */
	private static Activity mCurrentActivity = null;	
	private static int mBatteryPower = 0; /*battery*/
	private static int mNetType=0;	/*Net type*/
	
	/**
	 * Boxed type: after setHasCheckDone(null), a caller that unboxes the result throws.
	 */
	private static Boolean mHasCheckDone = false; /*Check is completed*/
	
	/*Set uid*/
	static void setUid(String uid) {
		mUid = uid;
	}
	
	/*Set nickname*/
	static void setPlayerName(String name) {
		mPlayerName = name;
	}

	/*Set roleId*/
	static void setRoleId(String role_id) {
		mRoleId = role_id;
	}
	
	/*Set ServerName*/
	static void setServerName(String server_name) {
		mServerName = server_name;
	}
	
	/*Set ServerId*/
	static void setServerId(int id) {
		mServerId = id;
	}
	
	/*Set level*/
	static void setLevel(int level) {
		mLevel = level;
	}
	
	static void setCurrentActivity(Activity gameActivity) {
		mCurrentActivity = gameActivity;
	}
	
	/*Get uid*/
	public static String getUid() {
		return mUid;
	}
	
	/*Get ServerName*/
	public static String getServerName() {
		return mServerName;
	}
	
	/*Get RoleId*/
	public static String getRoleId() {
		return mRoleId;
	}
	
	/*Get NickName*/
	public static String getPlayerName() {
		return mPlayerName;
	}
	
	/*Get ServerId*/
	public static int getServerId() {
		return mServerId;
	}
	
	/*Get level*/
	public static int getLevel() {
		return mLevel;
	}
	
	/*The Activity that is currently in the foreground*/
	public static Activity getCurrentActivity() {
		return mCurrentActivity;
	}
	
	/*Get apk Version numbers*/
	public static int getVersionCode() {
		// 0 is returned on any exception, including an unset activity.
		int versionCode = 0;
		try {
			PackageManager pm = mCurrentActivity.getPackageManager();  
			PackageInfo pi = pm.getPackageInfo(mCurrentActivity.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}
	
	/*Get ChannelId*/
	public static int getChannelId() {
		ApplicationInfo info = null;
		try {
			/*Read the AndroidManifest.xml file information */
			info = getCurrentActivity().getPackageManager().getApplicationInfo(getCurrentActivity().getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A missing own package ends the whole process.
			System.exit(1);  
		}
		/*Read channel information in the Manifest*/
		int channel_id = info.metaData.getInt("snxy_channel_id", 0);
		return channel_id;
	}
	
	/*Get package name*/
	public static String getPackageName() {
		return mCurrentActivity.getPackageName();
	}
	
	/*Get apk version name*/
	public static String getVersionName() {
		StringBuilder versionName = new StringBuilder();  
		try {
			PackageManager pm = mCurrentActivity.getPackageManager();  
			PackageInfo pi = pm.getPackageInfo(mCurrentActivity.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			// A null versionName is appended as the text "null". On NameNotFoundException the
			// empty string is returned.
			versionName.append(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionName.toString();
	}
	
	/*Get Battery*/
	public static int getBatteryPower() {
		return mBatteryPower;
	}
	
	/*Set Battery*/
	public static void setBatteryPower(int power) {
		mBatteryPower = power;
	}
	
	/*Get net type*/
	public static int getNetType() {
		return mNetType;
	}
	
	/*Set net type*/
	public static void setNetType(int type) {
		mNetType = type;
	}
	
	/*Is Check Done */
	public static Boolean hasCheckDone() {
		return mHasCheckDone;
	}
	
	/*Set Check Done*/
	public static void setHasCheckDone(Boolean b) {
		mHasCheckDone = b;
	}
}
