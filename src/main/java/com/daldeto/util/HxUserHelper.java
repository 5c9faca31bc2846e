/*
 * Keeps a static in-memory map of chat users and carries the sender's avatar, nickname and id
 * inside each EMMessage as attributes. attachUserInfo writes these from BaseApplication.userInfo,
 * and the getUserNick, getUserHead and getHameId readers take them back out with an empty-string
 * default. cacheUser merges incoming users into the map, and getAvatarUrl reads from it or from
 * the logged-in user.
 */
package com.daldeto.util;

import com.base.BaseApplication;
import com.bean.CommonModel;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.domain.HxUser;
import com.daldeto.db.ConfigBuilder;

import java.util.HashMap;
import java.util.Map;

public class HxUserHelper {

    public static Map<String, HxUser> users = new HashMap<>();

    /**
     * Returns the logged-in user's own icon when the id matches their hx id, otherwise the cached
     * user's avatar, and "" when neither is known.
     */
    public static String getAvatarUrl(String hameId) {
        String url = "";
        CommonModel.UserInfo self = BaseApplication.userInfo;
        if (self != null && hameId.equals(self.getUser().getHxId())) {
            url = self.getUser().getIconUrl();
        } else {
            HxUser user = users.get(hameId);
            if (user != null) {
                url = user.getAvatar();
            }
        }

        return url;
    }

    public static void cacheUserInfo(CommonModel.UserInfo userInfo) {
        HxUser user = toHxUser(userInfo);
        cacheUser(user);
    }

    public static void attachUserInfo(EMMessage msg) {
        CommonModel.UserInfo self = BaseApplication.userInfo;
        // Without a logged-in user the message is sent with no attributes, and the readers below
        // then return "".
        if(self != null) {
            msg.setAttribute("userHead", self.getUser().getIconUrl());
            msg.setAttribute("userNick",self.getUser().getNickName());
            msg.setAttribute("hameId",self.getUser().getId());
        }
    }

    /**
     * Null wall photo or mood fields are filled from the existing entry before the two are
     * compared. An equal record, or an older one with a smaller timestamp, is dropped without
     * updating the map or saving.
     */
    public static void cacheUser(HxUser clean) {
        HxUser old = users.get(clean.getUsername());
        if (old != null) {
            if (clean.getUserWallPhoto() == null)
                clean.setUserWallPhoto(old.getUserWallPhoto());
            if (clean.getUserMood() == null)
                clean.setUserMood(old.getUserMood());

            if (old.equals(clean) || old.getTimeStamp() > clean.getTimeStamp())
                return;
        }
        users.put(clean.getHameId(), clean);
        new ConfigBuilder().saveUser(clean);
    }

    public static HxUser toHxUser(CommonModel.UserInfo info) {
        CommonModel.BaseUserInfo self = info.getUser();
        return new HxUser(self.getId(), self.getIconUrl(), self.getNickName(),
                self.getId(), System.currentTimeMillis(), null, null);
    }

    public static String getUserNick(EMMessage msg) {
        return msg.getStringAttribute("userNick", "");
    }

    public static String getUserHead(EMMessage msg) {
        return msg.getStringAttribute("userHead", "");
    }

    public static String getHameId(EMMessage msg) {
        return msg.getStringAttribute("hameId", "");
    }
}
