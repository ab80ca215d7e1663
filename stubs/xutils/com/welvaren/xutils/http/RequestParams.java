/* Replacement for the repackaged HTTP library's request parameters: ordered key/value pairs. */
package com.welvaren.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> pairs = new ArrayList<String[]>();

    /** Adds one parameter; a null value is sent as an empty string. */
    public void a(String key, String value) {
        pairs.add(new String[]{key, value == null ? "" : value});
    }

    /** The parameters as an application/x-www-form-urlencoded string. */
    public String toQuery() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
