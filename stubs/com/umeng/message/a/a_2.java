// Stand-in for the Umeng push SDK's message (obfuscated name kept, as the app uses it), read from
// its JSON: d the display type ("notification" or "custom"), h the body's text, n the body's
// custom content.
package com.umeng.message.a;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {

    public final String d;
    public final String h;
    public final String n;

    public a_2(JSONObject json) throws JSONException {
        d = json.getString("display_type");
        JSONObject body = json.getJSONObject("body");
        h = body.optString("text");
        n = body.optString("custom");
    }
}
