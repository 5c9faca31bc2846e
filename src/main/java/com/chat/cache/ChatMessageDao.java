/*
 * Stores private chat messages in a per-user SQLite table and reads them back as
 * PrivateChatMessage objects. Every public database operation first checks BaseApplication.userId
 * and returns early (an empty result or -1) when it is empty. It then rebuilds the shared static
 * helper with openHelper and takes a writable database from it. Writes go through replace keyed on
 * msg_id, so storing a message again overwrites its row. Reads turn rows back into messages, and
 * queryRecentMessages also fills the adapter's send-state map and the application's unread
 * counters as a side effect.
 */
package com.chat.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.adapter.ChatMessageAdapter;
import com.base.BaseApplication;
import com.bean.MessageModel;
import com.daldeto.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录数据访问类
 *
 */
public class ChatMessageDao {
    /**
     * Replaced on every call through openHelper and shared by all methods, so the last user id
     * used decides which helper is current.
     */
    private static MessageCacheHelper helper; // 数据库帮助类
    /**
     * Static handle reused across calls; insertMessages closes it at the end, and later calls
     * fetch a fresh one from the helper.
     */
    private static SQLiteDatabase database; // sqlite3 数据库

    public ChatMessageDao() {

    }

    /**
     * Maps a content type to the integer kept in cont_type: Text 0, Image 1, Gift 2. Any other
     * type gives -1, which the readers below turn back into Text because their switch has no case
     * for it.
     */
    public static int contentTypeToInt(MessageModel.PrivateChatMessage.ContentType contentType) {
        switch (contentType) {
            case Text:
                return 0;
            case Image:
                return 1;
            case Gift:
                return 2;
        }
        return -1;
    }

    /**
     * Sets chat_state on the row with the given msg_id and returns how many rows changed. That is
     * 0 when no row has that id, or -1 when there is no user or the database is not open. The
     * schema marks 2 as a failed send.
     */
    public static int updateChatState(String msgId,int chatState) {
        if (TextUtils.isEmpty(BaseApplication.userId)) {
            return -1;
        }
        openHelper(BaseApplication.userId);
        database = helper.getWritableDatabase();
        if (!database.isOpen()){
            return -1;
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("chat_state",chatState);

        int a = database.update(helper.tableName(BaseApplication.userId), initialValues,
                "msg_id = ? ",
                new String[] { String.valueOf(msgId) });
        AppUtils.log("修改数据id="+a);
        return a;
    }

    /**
     * Creates a new helper for the user and keeps it in the static field;
     * MessageCacheHelper.create also records the id as the table suffix that onCreate will use.
     */
    public static MessageCacheHelper openHelper(String userId) {
        helper = MessageCacheHelper.create(userId);
        return helper;
    }

    /**
     * Returns the other party of a message: the receiver when the current user sent it, the sender
     * when the current user received it, and null when neither id matches. senderUid must not be
     * null, and neither may receiverUid in the second branch, or equals throws.
     */
    public static String resolvePeerUid(String senderUid, String receiverUid) {
        String peerUid = null;
        if (senderUid.equals(BaseApplication.userId)) {
            peerUid = receiverUid;
        }
        else {
            if (receiverUid.equals(BaseApplication.userId)) {
                peerUid = senderUid;
            }
        }
        return peerUid;
    }

    /**
     * Loads messages whose time is strictly before mayExistMaxMsgTime and in which peerUid is
     * either sender or receiver, whatever the other side of the row is.
     */
    public static List<MessageModel.PrivateChatMessage> queryMessagesWithPeer(String peerUid, long mayExistMaxMsgTime) {
        List<MessageModel.PrivateChatMessage> messages = new ArrayList<MessageModel.PrivateChatMessage>();
        if (TextUtils.isEmpty(BaseApplication.userId)) {
            return messages;
        }
        openHelper(BaseApplication.userId);
        database = helper.getWritableDatabase();
        if (!database.isOpen()){
            return messages;
        }

        // There is no ORDER BY, so rows come in whatever order SQLite returns them.
        Cursor cursor = database.rawQuery("select * from " + helper.tableName(BaseApplication.userId)
                        + " WHERE  (sender_id = ? or receiver_id = ? ) and time_stamp < ?",
                        new String[] { peerUid, peerUid, String.valueOf(mayExistMaxMsgTime) });
        while (cursor.moveToNext()) {
            String sender_id = cursor
                    .getString(cursor.getColumnIndex("sender_id"));
            String receiver_id = cursor.getString(cursor.getColumnIndex("receiver_id"));
            int cont_type = cursor.getInt(cursor.getColumnIndex("cont_type"));
            String text = cursor.getString(cursor.getColumnIndex("text"));
            String img_url = cursor.getString(cursor.getColumnIndex("img_url"));
            String gift_id = cursor.getString(cursor.getColumnIndex("gift_id"));
            String gift_num = cursor.getString(cursor.getColumnIndex("gift_num"));

            String msg_id = cursor.getString(cursor.getColumnIndex("msg_id"));
            long time_stamp = cursor.getLong(cursor.getColumnIndex("time_stamp"));
            cursor.getInt(cursor.getColumnIndex("chat_state"));
            int chat_read_state = cursor.getInt(cursor.getColumnIndex("chat_read_state"));
            String chat_send_head = cursor.getString(cursor.getColumnIndex("chat_send_head"));
            String chat_send_nick = cursor.getString(cursor.getColumnIndex("chat_send_nick"));
            MessageModel.PrivateChatMessage.ContentType contType = MessageModel.PrivateChatMessage.ContentType.Text;
            switch (cont_type) {
                case 0: {
                    contType = MessageModel.PrivateChatMessage.ContentType.Text;
                }
                break;
                case 1: {
                    contType = MessageModel.PrivateChatMessage.ContentType.Image;
                }
                break;
                case 2: {
                    contType = MessageModel.PrivateChatMessage.ContentType.Gift;
                }
                break;
            }

            // gift_num is kept as TEXT and parsed with Integer.valueOf, so a stored value that is
            // not a decimal integer makes the whole read throw.
            MessageModel.PrivateChatMessage newMsg = MessageModel.PrivateChatMessage.newBuilder()
                    .setSenderUid(sender_id)
                    .setReceiverUid(receiver_id)
                    .setContType(contType)
                    .setText(text)
                    .setMsgId(msg_id)
                    .setMsgTime(time_stamp)
                    .setGiftNum(Integer.valueOf(gift_num))
                    .setGiftId(gift_id)
                    .setImgUrl(img_url)
                    .setReadStat(chat_read_state)
                    .setSenderIcon(chat_send_head)
                    .setSenderName(chat_send_nick)
                    .build();
            // Keeps only the last 20 rows read. With 25 matching rows, rows 1 to 5 are dropped one
            // by one from the front and rows 6 to 25 are returned.
            if (messages.size() >= 20) {
                messages.remove(0);
            }
            messages.add(newMsg);
        }
        cursor.close();
        return messages;
    }

    /**
     * Loads every message newer than mayExistMaxMsgTime and groups it by peer, keeping at most 50
     * per peer. While reading, it records send state for the user's own messages and counts unread
     * received ones per peer. These counts are added to whatever is already in
     * BaseApplication.unreadCounts rather than reset.
     */
    public static Map<String, List<MessageModel.PrivateChatMessage>> queryRecentMessages(long mayExistMaxMsgTime) {
        Map<String, List<MessageModel.PrivateChatMessage>> messages = new HashMap<String, List<MessageModel.PrivateChatMessage>>();
        if (TextUtils.isEmpty(BaseApplication.userId)) {
            return messages;
        }
        openHelper(BaseApplication.userId);
        database = helper.getWritableDatabase();
        if (!database.isOpen()){
            return messages;
        }

        Cursor cursor = database.rawQuery("select * from " + helper.tableName(BaseApplication.userId) + " WHERE  time_stamp > ? ",
                        new String[]{String.valueOf(mayExistMaxMsgTime)});
        while (cursor.moveToNext()) {
            String sender_id = cursor
                    .getString(cursor.getColumnIndex("sender_id"));
            String receiver_id = cursor.getString(cursor.getColumnIndex("receiver_id"));
            int cont_type = cursor.getInt(cursor.getColumnIndex("cont_type"));
            String text = cursor.getString(cursor.getColumnIndex("text"));
            String img_url = cursor.getString(cursor.getColumnIndex("img_url"));
            String gift_id = cursor.getString(cursor.getColumnIndex("gift_id"));
            String gift_num = cursor.getString(cursor.getColumnIndex("gift_num"));

            String msg_id = cursor.getString(cursor.getColumnIndex("msg_id"));
            long time_stamp = cursor.getLong(cursor.getColumnIndex("time_stamp"));
            int chat_state = cursor.getInt(cursor.getColumnIndex("chat_state"));
            int chat_read_state = cursor.getInt(cursor.getColumnIndex("chat_read_state"));
            String chat_send_head = cursor.getString(cursor.getColumnIndex("chat_send_head"));
            String chat_send_nick = cursor.getString(cursor.getColumnIndex("chat_send_nick"));
            MessageModel.PrivateChatMessage.ContentType contType = MessageModel.PrivateChatMessage.ContentType.Text;
            switch (cont_type) {
                case 0: {
                    contType = MessageModel.PrivateChatMessage.ContentType.Text;
                }
                break;
                case 1: {
                    contType = MessageModel.PrivateChatMessage.ContentType.Image;
                }
                break;
                case 2: {
                    contType = MessageModel.PrivateChatMessage.ContentType.Gift;
                }
                break;
            }

            MessageModel.PrivateChatMessage newMsg = MessageModel.PrivateChatMessage.newBuilder()
                    .setSenderUid(sender_id)
                    .setReceiverUid(receiver_id)
                    .setContType(contType)
                    .setText(text)
                    .setMsgId(msg_id)
                    .setMsgTime(time_stamp)
                    .setGiftNum(Integer.valueOf(gift_num))
                    .setGiftId(gift_id)
                    .setImgUrl(img_url)
                    .setReadStat(chat_read_state)
                    .setSenderIcon(chat_send_head)
                    .setSenderName(chat_send_nick)
                    .build();
            List<MessageModel.PrivateChatMessage> cachedMessages;
            // When neither id is the current user this is null, and such rows are grouped together
            // under a null key, which HashMap allows.
            String peerUid = resolvePeerUid(sender_id, receiver_id);
            //我发的消息保存状态
            if (isSelfSender(sender_id, receiver_id)) {
                // An existing entry is left alone, so a state already held in memory wins over the
                // stored chat_state.
                if (!ChatMessageAdapter.sendStatus.containsKey(msg_id)) {
                    ChatMessageAdapter.sendStatus.put(msg_id, chat_state);
                }
            }else{
                //收到的消息
                if (newMsg.getReadStat() == 0) {
                    // Example: two unread rows from peer A with no entry yet give A a count of 1,
                    // then 2.
                    if (BaseApplication.unreadCounts.containsKey(peerUid)) {
                        int count = BaseApplication.unreadCounts.get(peerUid);
                        count++;
                        BaseApplication.unreadCounts.put(peerUid, count);
                    } else {
                        BaseApplication.unreadCounts.put(peerUid, 1);
                    }
                }
            }
            if (messages.containsKey(peerUid)) {
                cachedMessages = messages.get(peerUid);
                // Same trimming as above with a cap of 50: the 51st message for a peer pushes out
                // the first one kept.
                if (cachedMessages.size() >= 50) {
                    cachedMessages.remove(0);
                }
                cachedMessages.add(newMsg);
            }
            else {
                cachedMessages = new ArrayList<MessageModel.PrivateChatMessage>();
                cachedMessages.add(newMsg);
                messages.put(peerUid, cachedMessages);
            }
        }
        cursor.close();
        return messages;
    }

    /**
     * 插入聊天记录
     *
     * @param msg 聊天消息
     */
    public static void insertMessage(MessageModel.PrivateChatMessage msg) {
        // Stores one message, overwriting any row with the same msg_id. Send and read states are
        // always written as 0, so storing a known message again resets them.
        if (TextUtils.isEmpty(BaseApplication.userId)) {
            return;
        }
        openHelper(BaseApplication.userId);
        database = helper.getWritableDatabase();
        if (!database.isOpen()){
            return;
        }
        /**
         * 通过Message对象获取键值
         */
        ContentValues initialValues = new ContentValues();
        initialValues.put("sender_id",msg.getSenderUid());
        initialValues.put("receiver_id",msg.getReceiverUid());
        initialValues.put("cont_type",contentTypeToInt(msg.getContType()));
        initialValues.put("text",msg.getText());
        initialValues.put("img_url",msg.getImgUrl());
        initialValues.put("gift_id",msg.getGiftId());
        initialValues.put("gift_num",msg.getGiftNum());
        initialValues.put("msg_id",msg.getMsgId());
        initialValues.put("time_stamp",msg.getMsgTime());
        initialValues.put("chat_state",0);
        initialValues.put("chat_read_state",0);
        initialValues.put("chat_send_head",msg.getSenderIcon());
        initialValues.put("chat_send_nick",msg.getSenderName());
        // replace returns the new row id, or -1 on failure. Unlike insertMessages, this leaves the
        // database open and shows the result as a toast.
        long a = database.replace(helper.tableName(BaseApplication.userId),null, initialValues);
        AppUtils.log("数据库操作 a="+a);
        AppUtils.showToast(BaseApplication.getInstance(),("a="+a));
    }


    /**
     * Stores a batch in one transaction, so all rows commit together or none do. Any exception is
     * printed and swallowed; setTransactionSuccessful is then skipped, so endTransaction rolls the
     * batch back and the caller gets no signal.
     */
    public static void insertMessages(List<MessageModel.PrivateChatMessage> mesages) {
        if (TextUtils.isEmpty(BaseApplication.userId)) {
            return;
        }
        openHelper(BaseApplication.userId);
        database = helper.getWritableDatabase();
        if (!database.isOpen()) {
            return;
        }
        database.beginTransaction();
        try {
            for (int i = 0; i < mesages.size(); i++) {
                MessageModel.PrivateChatMessage msg = mesages.get(i);
                ContentValues initialValues = new ContentValues();
                initialValues.put("sender_id", msg.getSenderUid());
                initialValues.put("receiver_id", msg.getReceiverUid());
                initialValues.put("cont_type", contentTypeToInt(msg.getContType()));
                initialValues.put("text", msg.getText());
                initialValues.put("img_url", msg.getImgUrl());
                initialValues.put("gift_id", msg.getGiftId());
                initialValues.put("gift_num", msg.getGiftNum());
                initialValues.put("msg_id", msg.getMsgId());
                initialValues.put("time_stamp", msg.getMsgTime());
                initialValues.put("chat_state", 0);
                initialValues.put("chat_read_state", 0);
                initialValues.put("chat_send_head", msg.getSenderIcon());
                initialValues.put("chat_send_nick", msg.getSenderName());
                long a = database.replace(helper.tableName(BaseApplication.userId), null, initialValues);
                AppUtils.log("数据库操作 a=" + a);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            // Closes the shared static database; the next call opens it again through
            // getWritableDatabase.
            database.close();
        }
    }

    /**
     * Marks every unread message sent by fromUid as read and returns the number of rows changed,
     * or -1 when there is no user or the database is not open. Messages the user sent to fromUid
     * are not touched.
     */
    public static int markMessagesRead(String fromUid) {
        if (TextUtils.isEmpty(BaseApplication.userId)) {
            return -1;
        }
        openHelper(BaseApplication.userId);
        database = helper.getWritableDatabase();
        if (!database.isOpen()){
            return -1;
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put("chat_read_state",1);

        int a = database.update(helper.tableName(BaseApplication.userId), initialValues,
                "sender_id = ? and  chat_read_state = 0 ",
                new String[]{String.valueOf(fromUid)});
        AppUtils.log("修改数据id="+a);
        return a;
    }

    /**
     * True only when the sender is the current user; receiver_id is not consulted, and a null
     * sender_id throws.
     */
    public static boolean isSelfSender(String sender_id, String receiver_id) {
        if (sender_id.equals(BaseApplication.userId)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Two deletes remove both directions of the conversation: rows the peer sent and rows sent to
     * the peer. They are separate statements with no transaction, and their counts are ignored.
     */
    public static void deleteMessagesOf(String peerId) {
        if (TextUtils.isEmpty(BaseApplication.userId)) {
            return;
        }
        openHelper(BaseApplication.userId);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db.isOpen()){
            db.delete(helper.tableName(BaseApplication.userId),
                    "sender_id = ?",
                    new String[] { peerId });
            db.delete(helper.tableName(BaseApplication.userId),
                    "receiver_id = ?",
                    new String[] { peerId });
        }
    }
}
