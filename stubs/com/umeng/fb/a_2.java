// Stand-in for the Umeng feedback SDK's agent (only under this obfuscated name in the app): b()
// the device's default conversation (created once, its id kept in preferences), c() syncs it.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a_2 {

    private final Context context;

    public a_2(Context context) {
        this.context = context.getApplicationContext();
    }

    public com.umeng.fb.f.a_2 b() {
        SharedPreferences prefs = com.umeng.fb.f.a_2.store(context);
        String id = prefs.getString("default_conversation", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("default_conversation", id).apply();
        }
        return new com.umeng.fb.f.a_2(context, id);
    }

    public void c() {
        b().a((b_2) null);
    }
}
