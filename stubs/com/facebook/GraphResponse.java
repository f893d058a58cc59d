// Stand-in for the Facebook Android SDK (com.facebook): the Graph service is not rebuilt here.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJsonObject;

    GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    /** The reply body, or null when the request failed. */
    public JSONObject getJSONObject() {
        return mJsonObject;
    }
}
