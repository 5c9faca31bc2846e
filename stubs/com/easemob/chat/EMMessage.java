// Stand-in for the Easemob IM SDK (com.easemob.chat): one chat message, its sender, its receiver
// (a user or a group) and the string attributes the app attaches to it.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    private final ChatType chatType;
    private final String from;
    private final String to;
    private final Map<String, String> attributes = new HashMap<String, String>();

    public EMMessage(ChatType chatType, String from, String to) {
        this.chatType = chatType;
        this.from = from;
        this.to = to;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }
}
