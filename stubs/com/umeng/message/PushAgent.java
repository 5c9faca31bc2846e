// Stand-in for the Umeng push SDK's agent. There is no push service: enabling registers the
// device under a random id kept in its preferences and calls the callback; nothing is pushed.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void setDebugMode(boolean debug) {
        Log.d(TAG, "debug mode " + debug);
    }

    public void onAppStart() {
        Log.d(TAG, "app start");
    }

    public void enable(IUmengRegisterCallback callback) {
        String id = getRegistrationId();
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        Log.d(TAG, "registered " + id);
        if (callback != null) {
            callback.onRegistered(id);
        }
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        Log.d(TAG, "push messages would go to " + serviceClass.getName());
    }

    public boolean isRegistered() {
        return !getRegistrationId().isEmpty();
    }

    public String getRegistrationId() {
        return prefs.getString("registration_id", "");
    }
}
