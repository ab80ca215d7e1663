/*
 * Stand-in for the Facebook SDK's Graph request: sends GET graphUrl + path with the parameters
 * and the access token, on a worker thread, and hands the reply to the callback on the main thread.
 * graphUrl is set by a run or a test to the stand-in server (e.g. http://127.0.0.1:PORT/graph/).
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GraphRequest {
    public static String graphUrl;

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod method;
    private final Callback callback;
    private Bundle parameters;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod method, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.method = method;
        this.callback = callback;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Each call starts its own thread and returns nothing here, while the SDK runs the request on
     * its executor and returns the task.
     */
    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = new GraphResponse(execute());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A missing URL, any exception or an HTTP status of 300 or more gives a null object with no
     * error, whereas the SDK's response carries a FacebookRequestError.
     */
    private JSONObject execute() {
        if (graphUrl == null || graphUrl.length() == 0) {
            Log.w("GraphRequest", "no Graph URL set");
            return null;
        }
        HttpURLConnection conn = null;
        try {
            String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
            String url = graphUrl + (graphUrl.endsWith("/") ? "" : "/") + path + "?" + query();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            int status = conn.getResponseCode();
            if (status >= 300) {
                Log.w("GraphRequest", graphPath + ": HTTP " + status);
                return null;
            }
            return new JSONObject(read(conn.getInputStream()));
        } catch (Exception e) {
            Log.w("GraphRequest", graphPath + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private String query() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                String value = parameters.getString(key);
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value, "UTF-8")).append('&');
            }
        }
        sb.append("access_token=").append(URLEncoder.encode(accessToken == null ? "" : accessToken.token, "UTF-8"));
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
