// Stand-in for the Umeng feedback SDK's conversation (only under this obfuscated name in the
// app). There is no feedback service: the conversation is kept on the device (preferences
// "umeng_feedback", one JSON list per conversation), which stands in for it. A user reply counts
// as sent once a sync has run over it; a developer reply shows, and reaches the sync listener,
// only after a sync finds it in that store - nothing in the app writes one.
package com.umeng.fb.f;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class a_2 {

    private final SharedPreferences store;
    private final String id;
    private List<b_2> replies;

    public a_2(Context context, String id) {
        this.store = store(context);
        this.id = id;
        this.replies = shown(load());
    }

    public static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
    }

    /** The conversation's id. */
    public String b() {
        return id;
    }

    /** The replies shown, oldest first. */
    public List<b_2> a() {
        return replies;
    }

    /** Adds a user's text reply. */
    public void a(String text) {
        a(text, UUID.randomUUID().toString(), "text_reply", -1f);
    }

    /** Adds a user's reply of the given content type; no audio is kept, so the duration is not. */
    public void a(String content, String replyId, String contentType, float audioDuration) {
        List<b_2> all = load();
        b_2 reply = new b_2(content, replyId, "user_reply", System.currentTimeMillis());
        reply.d = contentType;
        all.add(reply);
        save(all);
        replies = shown(all);
    }

    /** Syncs: marks unsent user replies sent and hands on developer replies not yet delivered. */
    public void a(com.umeng.fb.b_2 listener) {
        List<b_2> all = load();
        List<b_2> sent = new ArrayList<>();
        List<b_2> received = new ArrayList<>();
        for (b_2 reply : all) {
            if ("user_reply".equals(reply.c) && !"sent".equals(reply.g)) {
                reply.g = "sent";
                sent.add(reply);
            } else if ("dev_reply".equals(reply.c) && !reply.delivered) {
                reply.delivered = true;
                received.add(reply);
            }
        }
        save(all);
        replies = shown(all);
        if (listener != null) {
            listener.b(sent);
            listener.a(received);
        }
    }

    private static List<b_2> shown(List<b_2> all) {
        List<b_2> shown = new ArrayList<>();
        for (b_2 reply : all) {
            if (!"dev_reply".equals(reply.c) || reply.delivered) {
                shown.add(reply);
            }
        }
        return shown;
    }

    private List<b_2> load() {
        List<b_2> all = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(store.getString("conversation_" + id, "[]"));
            for (int i = 0; i < array.length(); i++) {
                all.add(b_2.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Log.w("FeedbackConversation", "unreadable conversation " + id, e);
        }
        return all;
    }

    private void save(List<b_2> all) {
        JSONArray array = new JSONArray();
        try {
            for (b_2 reply : all) {
                array.put(reply.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        store.edit().putString("conversation_" + id, array.toString()).apply();
    }
}
