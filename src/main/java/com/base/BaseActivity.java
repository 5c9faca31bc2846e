package com.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.squareup.picasso.Picasso;

/**
 * Base of the app's screens. Each screen is kept in BaseApplication's activity list, so that
 * BaseApplication.exit can close them all, and receives the server's packets through
 * connectMessage from its first onResume until onDestroy.
 */
public class BaseActivity extends FragmentActivity implements BaseApplication.MessageListener,
        View.OnClickListener {

    /**
     * This screen, for the subclasses and their inner classes.
     */
    protected BaseActivity context;

    /**
     * The tag that AppUtils's image loaders give this screen's Picasso requests; null for none.
     */
    private String picassoTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        BaseApplication.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!BaseApplication.messageListeners.contains(this)) {
            BaseApplication.messageListeners.add(this);
        }
    }

    @Override
    protected void onDestroy() {
        BaseApplication.messageListeners.remove(this);
        BaseApplication.removeActivity(this);
        // Image loads still pending for this screen are dropped with it.
        if (picassoTag != null) {
            Picasso.with(this).cancelTag(picassoTag);
        }
        super.onDestroy();
    }

    /**
     * Packets a subclass does not handle end here.
     */
    @Override
    public void connectMessage(byte[] message) {
    }

    /**
     * Clicks a subclass does not handle end here.
     */
    @Override
    public void onClick(View v) {
    }

    public void setPicassoTag(String tag) {
        picassoTag = tag;
    }

    public String getPicassoTag() {
        return picassoTag;
    }
}
