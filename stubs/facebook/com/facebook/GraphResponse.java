/* Stand-in for the Facebook SDK's Graph reply: the JSON object the stand-in server sent, or null on failure. */
package com.facebook;

import org.json.JSONObject;

/**
 * No getError() here, unlike the SDK's response, so a failure shows only as a null object.
 */
public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
