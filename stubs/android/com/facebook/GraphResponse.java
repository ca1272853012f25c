// Stand-in for the Facebook login SDK (it needs androidx, which is not to be had here): a sign-in service, kept plain.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
