// Stand-in for the Easemob IM SDK (com.easemob.chat): the groups of each chat account, kept in
// memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, List<String>> groups = new HashMap<String, List<String>>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /**
     * Groups are kept in memory only, so they are loaded already.
     */
    public void loadAllGroups() {
    }

    /**
     * The ids of the logged-in account's groups.
     */
    public synchronized List<String> getGroupsFromServer() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException(EMContactManager.ERROR_NOT_LOGGED_IN, "not logged in");
        }
        List<String> ids = groups.get(user);
        return ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
    }
}
