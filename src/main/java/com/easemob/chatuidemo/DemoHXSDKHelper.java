package com.easemob.chatuidemo;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.HxUser;
import com.daldeto.util.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's side of the chat SDK: the chat account it logged in with and its contact list.
 */
public class DemoHXSDKHelper {

    private String hxId;
    private String password;
    private Map<String, HxUser> contactList = new HashMap<String, HxUser>();

    /**
     * Picks up the chat account saved by the last login.
     */
    public void onInit(Context context) {
        hxId = PrefsHelper.getString2(context, "hxUserId");
        password = PrefsHelper.getString2(context, "hxUserPWD");
    }

    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    /**
     * Logs the chat account out and forgets its password and contacts. The callback may be null.
     */
    public void logout(EMCallBack callback) {
        password = null;
        contactList = new HashMap<String, HxUser>();
        EMChatManager.getInstance().logout(callback);
    }

    public Map<String, HxUser> getContactList() {
        return contactList;
    }

    public void setContactList(Map<String, HxUser> contactList) {
        this.contactList = contactList;
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
