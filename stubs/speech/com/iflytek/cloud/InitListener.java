/*
 * Stand-in for the cloud speech service's init callback: code 0 is success.
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
