// Stand-in for the Easemob IM SDK (com.easemob.chat): the SDK's entry point.
package com.easemob.chat;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /**
     * The app has set up its receivers and is ready for chat events.
     */
    public void setAppInited() {
        appInited = true;
    }
}
