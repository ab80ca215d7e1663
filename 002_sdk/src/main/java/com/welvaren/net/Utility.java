/*
 * Static HTTP and hashing helpers. request builds its query with encodeUrl from an ordered
 * WelvarenParameters and puts it in the URL for GET or in a form body for POST. It then sends the
 * request over HttpURLConnection and returns the reply text. md5 hex-encodes the digest of a
 * string.
 */
package com.welvaren.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utility {

    /** The md5 of the text's UTF-8 bytes, as 32 lowercase hex digits. */
    public static String md5(String text) {
        try {
            // Every Java platform must support MD5 and UTF-8, so the catches below are not
            // expected to run and are rethrown unchecked.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xf after the shift drops the sign bits that a negative byte
                // carries, so byte 0xAB gives the digits 'a' and 'b'; forDigit returns lowercase
                // letters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameters as a URL-encoded query ("a=1&b=2"), without the leading '?'. */
    public static String encodeUrl(WelvarenParameters params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (int i = 0; i < params.keys.size(); i++) {
                if (i > 0) {
                    sb.append('&');
                }
                // URLEncoder turns spaces into '+' and escapes '&', so key "b c" with value "x&y"
                // becomes "b+c=x%26y".
                sb.append(URLEncoder.encode(params.keys.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.values.get(i), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Sends one request and returns the reply body. Blocks, so it must not run on the main thread.
     * "GET" puts the parameters in the query, "POST" sends them as a form body; headers, when not
     * null, are set as request headers. A reply status of 300 or more throws.
     */
    public static String request(Context context, String url, String method, WelvarenParameters params,
                                 WelvarenParameters headers) throws IOException {
        String query = encodeUrl(params);
        boolean post = "POST".equalsIgnoreCase(method);
        String target = url;
        if (!post && query.length() > 0) {
            target += (url.indexOf('?') < 0 ? "?" : "&") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Method and headers must be set before getOutputStream or getResponseCode, because
            // the connection rejects them once the request has been sent.
            conn.setRequestMethod(post ? "POST" : "GET");
            if (headers != null) {
                for (int i = 0; i < headers.keys.size(); i++) {
                    conn.setRequestProperty(headers.keys.get(i), headers.values.get(i));
                }
            }
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // This is where a GET is actually sent, and for both methods where the reply status is
            // read.
            int status = conn.getResponseCode();
            if (status >= 300) {
                throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // This runs even when the status check or a read throws, so the connection is released
            // either way.
            conn.disconnect();
        }
    }
}
