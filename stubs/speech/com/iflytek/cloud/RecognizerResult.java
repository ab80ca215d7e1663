/*
 * Stand-in for the cloud speech service's result: one piece of recognised text as JSON.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String mJson;

	public RecognizerResult(String json) {
		mJson = json;
	}

	public String getResultString() {
		return mJson;
	}
}
