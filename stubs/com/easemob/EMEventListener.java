// Stand-in for the Easemob IM SDK (com.easemob): a receiver of chat events.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
