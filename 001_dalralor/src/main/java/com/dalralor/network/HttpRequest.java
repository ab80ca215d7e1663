/*
 * Performs one blocking GET with 15-second connect and read timeouts and returns the whole body
 * decoded as UTF-8. Failures log under tag x1 and return null. A failure here is a status outside
 * 200..299 or any IOException while connecting or reading.
 */
package com.dalralor.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public class HttpRequest {
    /**
     * Applies to connecting and to each read separately, so a slow body can take well over 15 s in
     * total.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Plain GET. Returns the body as UTF-8 text, or null on any failure or a status outside 2xx.
     */
    public static String sendGetRequest(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            // A 3xx that the connection does not follow itself also lands here and yields null.
            if (code < 200 || code >= 300) {
                Log.e("x1", "GET " + url + " returned " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The body is decoded once, after all bytes are collected, so a multi-byte character
            // split across two 8 KiB reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("x1", "GET " + url + " failed: " + e.getMessage());
            return null;
        } finally {
            // Runs on both return paths and after an exception.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
