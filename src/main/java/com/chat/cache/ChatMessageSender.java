/*
 * Sends private-chat packets over the application's connection and tracks outgoing messages.
 * sendPrivateMessage builds a request, sends it only when connected, and starts a 30-second timer.
 * When the timer fires, it marks the message failed in the database, the adapter's status map and
 * an open chat screen. The message is then recorded as pending and stored. The other methods build
 * pull requests or receipt replies and send them only while connected, doing nothing when offline.
 */
package com.chat.cache;

import com.adapter.ChatMessageAdapter;
import com.base.BaseApplication;
import com.bean.MessageModel;
import com.daldeto.activity.MyChatActivity;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChatMessageSender {
    /**
     * Outgoing messages per peer id; each send appends to the peer's list, creating the list on
     * first use.
     */
    public static Map<String, List<MessageModel.PrivateChatMessage>> pendingMessages = new HashMap<String, List<MessageModel.PrivateChatMessage>>();
    /**
     * Timeout timers keyed by message id, so code holding the id can cancel a timer before it
     * fires.
     */
    public static Map<String, Timer> sendTimeouts = new HashMap<String, Timer>();

    /**
     * Derived from the user id and the current time in milliseconds. Two ids made by the same user
     * in the same millisecond are therefore equal, and the second stored message would replace the
     * first.
     */
    public static String generateMessageId() {
        return AppUtils.hash(BaseApplication.userId + System.currentTimeMillis());
    }

    public static void sendPrivateMessage(final MessageModel.PrivateChatMessage message,
                                          String peerUid, final MyChatActivity activity) throws IOException{
        MessageModel.PrivateChatMessageReq req = MessageModel.PrivateChatMessageReq.newBuilder().setMsg(message).build();
        if (BaseApplication.isConnected()){
            byte[] sendbytes = HeartBeatHelper.buildPacket(95, req, false);
            BaseApplication.mConnection.a(sendbytes);
        }
        // 30秒内未收到回复则标记为发送失败
        Timer timer = new Timer();
        // The timer is scheduled even when nothing was sent because the connection was down, so an
        // offline send is marked failed after 30000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread hands the work to the activity's UI thread, so the database
                // update, the map changes and the refresh all run there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChatMessageDao.updateChatState(message.getMsgId(), 2);
                        // Cancelling its own Timer also ends that timer's thread; removing the
                        // entry keeps the map from holding finished timers.
                        if (sendTimeouts.containsKey(message.getMsgId())) {
                            sendTimeouts.get(message.getMsgId()).cancel();
                            sendTimeouts.remove(message.getMsgId());
                        }
                        // Only messages already tracked by the adapter get state 2; an unknown id
                        // is not added.
                        if (ChatMessageAdapter.sendStatus.containsKey(message.getMsgId())) {
                            ChatMessageAdapter.sendStatus.put(message.getMsgId(), 2);
                        }
                        // Refreshes only when a chat screen is open and showing the receiver of
                        // this message.
                        if (MyChatActivity.chatActivity != null
                                && MyChatActivity.chatToId.equals(message.getReceiverUid())) {
                            MyChatActivity.chatActivity.refreshMessages();
                        }
                    }
                });
            }
        }, 1000 * 30);
        sendTimeouts.put(message.getMsgId(), timer);

        if (pendingMessages.containsKey(peerUid)) {
            pendingMessages.get(peerUid).add(message);
        }
        else {
            List<MessageModel.PrivateChatMessage> messages = new ArrayList<MessageModel.PrivateChatMessage>();
            messages.add(message);
            pendingMessages.put(peerUid, messages);
        }
        //插入数据库
        ChatMessageDao.insertMessage(message);
    }

    public static void pullPrivateMessages(String userId) throws IOException {
        final MessageModel.PullPrivateChatMessageReq req = MessageModel.PullPrivateChatMessageReq.newBuilder().setUserId(userId).build();
        if (BaseApplication.isConnected()){
            byte[] sendbytes = HeartBeatHelper.buildPacket(97, req, false);
            BaseApplication.mConnection.a(sendbytes);
        }
    }

    public static void sendPushPrivateMessageRsp(String userId, long msgTime) throws IOException {
        final MessageModel.PushPrivateChatMessageRsp rsp = MessageModel.PushPrivateChatMessageRsp.newBuilder()
                .setResultCode(0)
                .setResultMsg("接收私聊消息OK")
                .setUserId(userId)
                .setMsgTime(msgTime)
                .build();
        if (BaseApplication.isConnected()){
            byte[] sendbytes = HeartBeatHelper.buildPacket(96, rsp, false);
            BaseApplication.mConnection.a(sendbytes);
        }
    }

    public static void sendPushOfflineMessageRsp(String userId, long msgTime) throws IOException {
        final MessageModel.PushHisPrivateChatMessageRsp rsp = MessageModel.PushHisPrivateChatMessageRsp.newBuilder()
                .setResultCode(0)
                .setResultMsg("接收离线消息OK")
                .setUserId(userId)
                .setMsgTime(msgTime)
                .build();
        if (BaseApplication.isConnected()){
            byte[] sendbytes = HeartBeatHelper.buildPacket(98, rsp, false);
            BaseApplication.mConnection.a(sendbytes);
        }
    }
}
