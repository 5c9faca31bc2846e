// Stand-in for the Umeng feedback SDK's reply (only under this obfuscated name in the app):
// a content, b reply id, c type ("user_reply" or "dev_reply"), d content type ("text_reply",
// "image_reply", "audio_reply"), f creation time (ms), g send status ("not_sent", "sending",
// "sent").
package com.umeng.fb.f;

import org.json.JSONException;
import org.json.JSONObject;

public class b_2 {

    public String a;
    public String b;
    public String c;
    public String d = "text_reply";
    public long f;
    public String g;
    /** For a developer reply: whether a sync has already handed it to this device's app. */
    boolean delivered;

    public b_2(String content, String replyId, String type, long createdAt) {
        a = content;
        b = replyId;
        c = type;
        f = createdAt;
        g = "user_reply".equals(type) ? "not_sent" : "sent";
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("content", a).put("reply_id", b).put("type", c)
                .put("content_type", d).put("created_at", f).put("status", g).put("delivered", delivered);
    }

    static b_2 fromJson(JSONObject json) throws JSONException {
        b_2 reply = new b_2(json.getString("content"), json.getString("reply_id"), json.getString("type"),
                json.getLong("created_at"));
        reply.d = json.optString("content_type", "text_reply");
        reply.g = json.optString("status", reply.g);
        reply.delivered = json.optBoolean("delivered", false);
        return reply;
    }
}
