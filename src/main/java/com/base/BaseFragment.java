package com.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. A fragment receives the server's packets through connectMessage
 * from each onResume until onDestroy or until it removes itself from
 * BaseApplication.messageListeners.
 */
public class BaseFragment extends Fragment implements BaseApplication.MessageListener,
        View.OnClickListener {

    @Override
    public void onResume() {
        super.onResume();
        if (!BaseApplication.messageListeners.contains(this)) {
            BaseApplication.messageListeners.add(this);
        }
    }

    @Override
    public void onDestroy() {
        BaseApplication.messageListeners.remove(this);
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
}
