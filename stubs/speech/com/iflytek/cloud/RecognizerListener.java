/*
 * Stand-in for the cloud speech service's recognition callbacks.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
	void onVolumeChanged(int volume);

	/** One piece of the recognised text; isLast marks the session's final piece. */
	void onResult(RecognizerResult results, boolean isLast);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
