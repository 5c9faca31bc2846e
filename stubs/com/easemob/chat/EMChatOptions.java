// Stand-in for the Easemob IM SDK (com.easemob.chat): how new messages are announced.
package com.easemob.chat;

public class EMChatOptions {

    private boolean showNotificationInBackground = true;
    private boolean noticedByVibrate = true;
    private boolean noticeBySound = true;

    public void setShowNotificationInBackgroud(boolean show) {
        showNotificationInBackground = show;
    }

    public void setNoticedByVibrate(boolean vibrate) {
        noticedByVibrate = vibrate;
    }

    public void setNoticeBySound(boolean sound) {
        noticeBySound = sound;
    }
}
