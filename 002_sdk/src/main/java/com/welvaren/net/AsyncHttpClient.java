/*
 * Sends a GET through Utility.request and parses the reply body into a JSONObject.
 */
package com.welvaren.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Fetches JSON replies. get blocks, so callers run it on their own thread.
 */
public class AsyncHttpClient {

    /** GETs the URL and parses the reply body as a JSON object. */
    public JSONObject get(String url) throws IOException, JSONException {
        // No parameters or headers are added, so any query must already be in the URL; failures
        // surface as IOException or JSONException.
        return new JSONObject(Utility.request(null, url, "GET", null, null));
    }
}
