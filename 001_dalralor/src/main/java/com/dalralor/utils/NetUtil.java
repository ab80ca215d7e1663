/*
 * Reports the active network type through NetTypeInfo and offers two HTTP helpers. asyncHttpGet
 * runs HttpRequest.sendGetRequest on a new thread and posts the body, or null, back to the main
 * looper. httpDownload blocks while it streams a 2xx response into a file and reports the running
 * byte count to an optional listener.
 */
package com.dalralor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalralor.network.HttpRequest;
import com.dalralor.x1.NetTypeInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and HTTP helpers.
 */
public class NetUtil {
    private static final int TIMEOUT_MS = 15000;

    public interface HttpGetResultListener {
        /** The body, or null when the request failed. */
        public void onResult(String response);
    }

    public interface HttpDownloadProgressListener {
        /** total is the Content-Length, -1 when the server sends none. */
        public void onProgressUpdate(long current, long total);
    }

    /**
     * The NetTypeInfo code of the active network: kNetNo (0) when there is none, else kNetWifi,
     * kNet2G..kNet4G or kNetUnknown.
     */
    public static int getNetworkStatus(Context context) {
        return new NetTypeInfo().getNetType(context);
    }

    /**
     * GETs url on a worker thread and gives the body, or null on failure, to the listener on the
     * main thread.
     */
    public static void asyncHttpGet(final String url, final HttpGetResultListener listener) {
        // The handler is bound to the main looper whatever thread calls this, so the result always
        // arrives on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Each call starts its own thread; concurrent calls run in parallel and may finish in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = HttpRequest.sendGetRequest(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener must be non-null; it is called for failures too, with
                        // response null.
                        listener.onResult(response);
                    }
                });
            }
        }).start();
    }

    /**
     * Blocking: saves the body of url to file, reporting bytes so far after each read. True only
     * if the server answered 2xx and the whole body was written.
     */
    public static Boolean httpDownload(URL url, File file, HttpDownloadProgressListener listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return false;
            }
            // URLConnection gives -1 when the length is unknown or larger than Integer.MAX_VALUE,
            // and that -1 is passed straight to the listener as total.
            long total = conn.getContentLength();
            long current = 0;
            InputStream in = conn.getInputStream();
            // FileOutputStream truncates an existing file, so a failed download leaves only the
            // bytes written so far.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[64 * 1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    if (listener != null) {
                        listener.onProgressUpdate(current, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // With total -1 any completed stream counts as success. For example, with total 1000,
            // a stream that ends at 900 bytes gives false and one that reaches 1000 gives true.
            return total < 0 || current == total;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
