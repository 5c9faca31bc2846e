// Stand-in for the Easemob IM SDK (com.easemob.chat): logs chat accounts in and out. Accounts live
// in memory: the first login of a user name creates the account with that password, later logins
// must give the same password.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** Login error: empty user name or password. */
    public static final int ERROR_INVALID_USER = -1003;
    /** Login error: the password is not the account's. */
    public static final int ERROR_WRONG_PASSWORD = -1005;

    private static final EMChatManager instance = new EMChatManager();

    private final EMChatOptions options = new EMChatOptions();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public synchronized void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(ERROR_INVALID_USER, "user name or password is empty");
            return;
        }
        String known = passwords.get(username);
        if (known != null && !known.equals(password)) {
            callback.onError(ERROR_WRONG_PASSWORD, "invalid password");
            return;
        }
        passwords.put(username, password);
        currentUser = username;
        callback.onSuccess();
    }

    /**
     * The callback may be null.
     */
    public synchronized void logout(EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The logged-in user name, or null.
     */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /**
     * Conversations are kept in memory only, so they are loaded already.
     */
    public void loadAllConversations() {
    }

    /**
     * Sets the nickname others see for the logged-in user; false when nobody is logged in.
     */
    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        nicks.put(currentUser, nick);
        return true;
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }
}
