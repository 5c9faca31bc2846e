// Stand-in for the Umeng analytics agent: events are recorded to the log only, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /**
     * Nothing is fetched here, whereas Umeng's call asks its server for the app's online
     * configuration parameters.
     */
    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "online config: none (no analytics service)");
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        Log.d(TAG, "event " + eventId + " " + attributes + " value=" + value);
    }
}
