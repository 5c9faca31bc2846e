// Stand-in for the Easemob IM SDK (com.easemob.chat): the messages exchanged with one user or
// group. The app only names the type.
package com.easemob.chat;

public class EMConversation {
}
