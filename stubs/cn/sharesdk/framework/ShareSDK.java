// Stand-in for ShareSDK's entry point. No sharing platform is present: init only logs.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

    public static void initSDK(Context context) {
        Log.d("ShareSDK", "init: no sharing platforms available");
    }
}
