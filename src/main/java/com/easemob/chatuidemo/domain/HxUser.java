/*
 * Holds one chat contact's profile as plain fields with getters and setters, and defines when two
 * entries count as the same contact. Equality compares six profile strings, while the hash is
 * taken from the user name alone.
 */
package com.easemob.chatuidemo.domain;

/**
 * A chat user: chat user name, avatar, nickname, hame id, when the entry was made, wall photo and
 * mood, plus the index letter it is listed under. Two entries are equal when everything but the
 * time and the index letter is equal.
 */
public class HxUser {

    private String username;
    private String avatar;
    private String nick;
    private String hameId;
    private long timeStamp;
    private String userWallPhoto;
    private String userMood;
    /**
     * The index letter is set only through its setter; neither constructor fills it.
     */
    private String header;

    /**
     * Leaves every string null and the time 0 until the setters are called.
     */
    public HxUser() {
    }

    public HxUser(String username, String avatar, String nick, String hameId, long timeStamp,
                  String userWallPhoto, String userMood) {
        this.username = username;
        this.avatar = avatar;
        this.nick = nick;
        this.hameId = hameId;
        this.timeStamp = timeStamp;
        this.userWallPhoto = userWallPhoto;
        this.userMood = userMood;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHameId() {
        return hameId;
    }

    public void setHameId(String hameId) {
        this.hameId = hameId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUserWallPhoto() {
        return userWallPhoto;
    }

    public void setUserWallPhoto(String userWallPhoto) {
        this.userWallPhoto = userWallPhoto;
    }

    public String getUserMood() {
        return userMood;
    }

    public void setUserMood(String userMood) {
        this.userMood = userMood;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HxUser)) {
            return false;
        }
        HxUser other = (HxUser) o;
        // timeStamp and header are left out, so two entries that differ only in time, e.g. 100 and
        // 200, or in index letter are still equal.
        return same(username, other.username) && same(avatar, other.avatar) && same(nick, other.nick)
                && same(hameId, other.hameId) && same(userWallPhoto, other.userWallPhoto)
                && same(userMood, other.userMood);
    }

    @Override
    public int hashCode() {
        // Equal entries always share a user name, so hashing on it alone agrees with equals; a
        // null user name hashes to 0.
        return username == null ? 0 : username.hashCode();
    }

    /**
     * same(null, null) is true and same(null, "x") is false, so an unset field matches only
     * another unset field.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
