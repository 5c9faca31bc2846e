// Stand-in for the Umeng push SDK's base intent service: each intent started at the service is
// handed to a(context, intent), where the app reads the message from the extra "body".
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            a(this, intent);
        }
    }

    /** A pushed message arrived. */
    protected void a(Context context, Intent intent) {
    }
}
