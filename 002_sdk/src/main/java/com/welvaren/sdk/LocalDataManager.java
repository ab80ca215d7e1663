/*
 * Keeps a growing text log of payment events in a single private SharedPreferences string. Every
 * method is static and synchronized on the class, so the read and write in logEvent can't
 * interleave with another call in the same process.
 */
package com.welvaren.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A local record of payment events, kept in the app's private preferences so that support can
 * read it on the device. Each event is one line: time, code, title and detail.
 */
public class LocalDataManager {
    private static final String PREFS = "welvaren_local_data";
    private static final String KEY = "data";

    /**
     * Records one event. With append the line is added to what is kept; without it, the line
     * replaces it.
     */
    public static synchronized void logEvent(Context context, String code, String title, String detail,
                                             boolean append) {
        // Uses local device time to the second, formatted with the US locale so the digits stay
        // ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String line = time + " [" + code + "] " + title + ": " + detail + "\n";
        SharedPreferences prefs = prefs(context);
        // The stored text is read and rewritten under the class lock; commit writes synchronously,
        // so the next call already sees this line.
        String kept = append ? prefs.getString(KEY, "") : "";
        prefs.edit().putString(KEY, kept + line).commit();
    }

    /** Everything kept, oldest first; empty when nothing is. */
    public static synchronized String readData(Context context) {
        // After clearData, or before anything has been logged, this returns the empty default.
        return prefs(context).getString(KEY, "");
    }

    public static synchronized void clearData(Context context) {
        prefs(context).edit().remove(KEY).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
