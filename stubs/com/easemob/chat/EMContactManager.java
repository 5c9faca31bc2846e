// Stand-in for the Easemob IM SDK (com.easemob.chat): each chat account's contacts and blacklist,
// kept in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {

    /** Error of a contact call made while no account is logged in. */
    public static final int ERROR_NOT_LOGGED_IN = -1011;

    private static final EMContactManager instance = new EMContactManager();

    private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
    private final Map<String, List<String>> blackLists = new HashMap<String, List<String>>();

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized List<String> getContactUserNames() throws EaseMobException {
        return copyOf(contacts.get(loggedInUser()));
    }

    public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        return copyOf(blackLists.get(loggedInUser()));
    }

    /**
     * Keeps blackList as the logged-in account's blacklist; ignored when nobody is logged in.
     */
    public synchronized void saveBlackList(List<String> blackList) {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user != null) {
            blackLists.put(user, new ArrayList<String>(blackList));
        }
    }

    private static String loggedInUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    private static List<String> copyOf(List<String> names) {
        return names == null ? new ArrayList<String>() : new ArrayList<String>(names);
    }
}
