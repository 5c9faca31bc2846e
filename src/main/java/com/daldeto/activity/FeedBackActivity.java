/*
 * Shows a feedback screen by adding a fragment built from feedbackAgent into frag_container. While
 * the activity is alive, a handler loop keyed on message 51 calls feedbackAgent.c() once at start
 * and then every 30 seconds.
 */
package com.daldeto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;

import java.lang.ref.WeakReference;

public class FeedBackActivity extends BaseActivity {

    private com.umeng.fb.a_2 feedbackAgent;
    /**
     * Created during construction with this activity, but it keeps only a weak reference, so
     * queued messages do not keep the activity reachable.
     */
    private Handler handler = new FeedBackHandler(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                FeedBackActivity.this.onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feed_back);
        ((TextView) findViewById(R.id.title)).setText("反馈意见");
        findViewById(R.id.left).setOnClickListener(this);
        feedbackAgent = new com.umeng.fb.a_2(this);
        com.umeng.fb.d.a_2 fragment = com.umeng.fb.d.a_2.a(feedbackAgent.b().b());
        getSupportFragmentManager().beginTransaction().add(R.id.frag_container, fragment).commit();

        // Starts the loop at once, and each handled message posts the next one 30000 ms later.
        handler.sendEmptyMessage(51);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message 51 ends the loop. If the activity is collected first, the
        // handler stops anyway because it no longer reposts.
        handler.removeMessages(51);
        super.onDestroy();
    }

    // syncs the feedback conversation every 30 seconds while the activity is alive
    private static class FeedBackHandler extends Handler {

        WeakReference<FeedBackActivity> activityRef;

        public FeedBackHandler(FeedBackActivity activity) {
            activityRef = new WeakReference<FeedBackActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FeedBackActivity activity = activityRef.get();
            if (activity != null) {
                activity.feedbackAgent.c();
                sendEmptyMessageDelayed(51, 30000);
            }
        }
    }
}
