// Stand-in for the Easemob IM SDK (com.easemob.util): the SDK's log, written to the platform log.
package com.easemob.util;

import android.util.Log;

public class EMLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
