/*
 * Stand-in for the push service client's constants: the login type the game passes to startWork.
 */
package com.baidu.android.pushservice;

public class PushConstants {

	/** Sign in to the push service with the app's API key. */
	public static final int LOGIN_TYPE_API_KEY = 0;
}
