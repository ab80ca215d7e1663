/*
 * Logs a caught throwable with its stack trace under the ErrorReporter tag.
 */
package com.welvaren.sdk;

import android.util.Log;

/**
 * Reports errors the SDK caught and carried on from; they go to the log.
 */
public class ErrorReporter {
    public static void report(Throwable error) {
        // String.valueOf lets a null error be logged as "null" instead of failing.
        Log.e("ErrorReporter", String.valueOf(error), error);
    }
}
