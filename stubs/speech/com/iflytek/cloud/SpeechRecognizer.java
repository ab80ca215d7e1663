/*
 * Stand-in for the cloud speech service's recognizer: no microphone and no cloud here. A session
 * keeps its parameters and its listener, and its recording (parameter "asr_audio_path") is an
 * empty file. What the listener hears comes only from a test's own call to deliverResult,
 * deliverError or deliverEndOfSpeech, on that caller's thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

	private static final String TAG = "SpeechRecognizer";

	private static SpeechRecognizer sRecognizer;

	private final Map<String, String> mParams = new HashMap<String, String>();
	/** The running session's listener, or null when no session runs. */
	private RecognizerListener mListener;

	private SpeechRecognizer() {
	}

	/** The init result (0) reaches the listener later on the main thread. */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		sRecognizer = new SpeechRecognizer();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return sRecognizer;
	}

	public boolean setParameter(String key, String value) {
		mParams.put(key, value);
		return true;
	}

	/** Starts a session; 0 on success. */
	public int startListening(RecognizerListener listener) {
		mListener = listener;
		String audioPath = mParams.get("asr_audio_path");
		if (audioPath != null && audioPath.length() > 0) {
			try {
				new FileOutputStream(audioPath).close();
			} catch (IOException e) {
				Log.e(TAG, "cannot write " + audioPath + ": " + e.getMessage());
			}
		}
		Log.i(TAG, "startListening " + mParams);
		return 0;
	}

	/** Stops recording; the session's result may still come. */
	public void stopListening() {
		Log.i(TAG, "stopListening");
	}

	public void cancel() {
		mListener = null;
	}

	public boolean destroy() {
		mListener = null;
		return true;
	}

	/** Test hook: one piece of recognised text (JSON) for the running session. */
	public static void deliverResult(String json, boolean isLast) {
		RecognizerListener listener = currentListener();
		if (listener != null) {
			if (isLast) {
				sRecognizer.mListener = null;
			}
			listener.onResult(new RecognizerResult(json), isLast);
		}
	}

	/** Test hook: the running session fails and ends. */
	public static void deliverError(int code, String description) {
		RecognizerListener listener = currentListener();
		if (listener != null) {
			sRecognizer.mListener = null;
			listener.onError(new SpeechError(code, description));
		}
	}

	/** Test hook: the speaker has stopped talking. */
	public static void deliverEndOfSpeech() {
		RecognizerListener listener = currentListener();
		if (listener != null) {
			listener.onEndOfSpeech();
		}
	}

	private static RecognizerListener currentListener() {
		return sRecognizer == null ? null : sRecognizer.mListener;
	}
}
