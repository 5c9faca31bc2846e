// Part of the back-end stand-in (see Server): private chat and notices. 95 a private message: kept
// for its pair of users and answered with its id (the app marks it delivered), then pushed (96)
// to the receiver's open sessions, which acknowledge it with 96; a gift is first paid for as a
// present (41) is, and a refused one is answered with the refusal alone. 97 the user's history: the
// messages it sent and those it acknowledged; the ones that came while it was away follow at once
// as 98 (acknowledged with 98), so a login brings them. 82 the notices newer than a time. A new
// notice (publish) is kept for 82 and given as the push message that the push service carries to
// the devices: type 83, the same reply, as a packet in hex.
package server;

import com.bean.CommonModel;
import com.bean.MessageModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatHandlers {

    static final int NOTICES = 82;
    static final int PUSHED_NOTICES = 83;
    static final int PRIVATE_MESSAGE = 95;
    static final int PUSH_MESSAGE = 96;
    static final int PULL_MESSAGES = 97;
    static final int OFFLINE_MESSAGES = 98;

    private final Server server;
    private final State state;
    /** The messages of each pair of users (their ids in order, joined by ':'), as they came. */
    private final Map<String, List<MessageModel.PrivateChatMessage>> messages = new HashMap<>();
    /** The ids of kept messages that their receiver has not acknowledged. */
    private final Set<String> unacknowledged = new HashSet<>();

    ChatHandlers(Server server) {
        this.server = server;
        this.state = server.state();
        JsonObject chat = state.data.getAsJsonObject("chat");
        if (chat != null) {
            for (JsonElement notice : chat.getAsJsonArray("notices")) {
                state.notices.add(State.proto(notice, MessageModel.NotificationInfo.getDefaultInstance()));
            }
        }
        server.on(NOTICES, this::notices);
        server.on(PRIVATE_MESSAGE, this::privateMessage);
        server.on(PUSH_MESSAGE, this::acknowledgePushed);
        server.on(PULL_MESSAGES, this::pull);
        server.on(OFFLINE_MESSAGES, this::acknowledgeOffline);
    }

    private void notices(Session session, byte[] body) throws IOException {
        MessageModel.NotificationReq req = MessageModel.NotificationReq.parseFrom(body);
        MessageModel.NotificationRsp.Builder rsp = MessageModel.NotificationRsp.newBuilder().setResultCode(0);
        for (MessageModel.NotificationInfo notice : state.notices) {
            if (notice.getNotiTime() > req.getTimestamp()) {
                rsp.addNotiList(notice);
            }
        }
        session.send(NOTICES, rsp.build());
    }

    /**
     * Keeps a new notice for 82 and gives the push message of it, as the push service would carry
     * it to the devices: the 83 packet in hex as its custom content. Hold the state's lock.
     */
    public static String publish(Server server, MessageModel.NotificationInfo notice) {
        server.state().notices.add(notice);
        byte[] packet = Server.frame(PUSHED_NOTICES, 2, MessageModel.NotificationRsp.newBuilder()
                .setResultCode(0).addNotiList(notice).build());
        StringBuilder hex = new StringBuilder();
        for (byte b : packet) {
            hex.append(String.format("%02x", b));
        }
        JsonObject content = new JsonObject();
        content.addProperty("custom", hex.toString());
        JsonObject message = new JsonObject();
        message.addProperty("display_type", "custom");
        message.add("body", content);
        return message.toString();
    }

    private void privateMessage(Session session, byte[] body) throws IOException {
        MessageModel.PrivateChatMessage msg = MessageModel.PrivateChatMessageReq.parseFrom(body).getMsg();
        MessageModel.PrivateChatMessageRsp.Builder rsp = MessageModel.PrivateChatMessageRsp.newBuilder()
                .setMsgId(msg.getMsgId());
        if (!session.isUser() || !session.userId.equals(msg.getSenderUid())) {
            session.send(PRIVATE_MESSAGE, rsp.setResultCode(10308).setResultMsg("未登录").build());
            return;
        }
        if (state.user(msg.getReceiverUid()) == null || msg.getReceiverUid().equals(msg.getSenderUid())) {
            session.send(PRIVATE_MESSAGE, rsp.setResultCode(10401).setResultMsg("用户不存在").build());
            return;
        }
        List<MessageModel.PrivateChatMessage> pair = pair(msg.getSenderUid(), msg.getReceiverUid());
        // a resend of a message already kept is answered again, but not kept or pushed twice
        boolean kept = false;
        for (MessageModel.PrivateChatMessage old : pair) {
            kept |= old.getMsgId().equals(msg.getMsgId());
        }
        if (!kept && msg.getContType() == MessageModel.PrivateChatMessage.ContentType.Gift) {
            // a gift is paid for as a present (41) is; a refused one is neither kept nor pushed
            State.User sender = state.user(msg.getSenderUid());
            State.User receiver = state.user(msg.getReceiverUid());
            CommonModel.GiftData gift = GiftPresentHandlers.gift(state, msg.getGiftId());
            int refused = GiftPresentHandlers.refusal(sender, receiver, gift, msg.getGiftNum());
            if (refused != 0) {
                session.send(PRIVATE_MESSAGE, rsp.setResultCode(refused)
                        .setResultMsg(GiftPresentHandlers.refusalMessage(refused)).build());
                return;
            }
            GiftPresentHandlers.pay(state, sender, receiver, gift, CommonModel.GiftInfo.newBuilder()
                    .setGiftid(msg.getGiftId()).setGiftNum(msg.getGiftNum()).setActorUid(msg.getReceiverUid()).build());
        }
        session.send(PRIVATE_MESSAGE, rsp.setResultCode(0).build());
        if (!kept) {
            pair.add(msg);
            unacknowledged.add(msg.getMsgId());
            server.push(msg.getReceiverUid(), PUSH_MESSAGE,
                    MessageModel.PushPrivateChatMessageReq.newBuilder().setMsg(msg).build());
        }
    }

    private void acknowledgePushed(Session session, byte[] body) throws IOException {
        MessageModel.PushPrivateChatMessageRsp ack = MessageModel.PushPrivateChatMessageRsp.parseFrom(body);
        acknowledge(session, ack.getUserId(), ack.getMsgTime());
    }

    private void acknowledgeOffline(Session session, byte[] body) throws IOException {
        MessageModel.PushHisPrivateChatMessageRsp ack = MessageModel.PushHisPrivateChatMessageRsp.parseFrom(body);
        acknowledge(session, ack.getUserId(), ack.getMsgTime());
    }

    /** The user has the messages to it up to that time. */
    private void acknowledge(Session session, String userId, long msgTime) {
        if (!session.isUser() || !session.userId.equals(userId)) {
            return;
        }
        for (MessageModel.PrivateChatMessage msg : of(userId)) {
            if (msg.getReceiverUid().equals(userId) && msg.getMsgTime() <= msgTime) {
                unacknowledged.remove(msg.getMsgId());
            }
        }
    }

    private void pull(Session session, byte[] body) throws IOException {
        MessageModel.PullPrivateChatMessageReq req = MessageModel.PullPrivateChatMessageReq.parseFrom(body);
        MessageModel.PullPrivateChatMessageRsp.Builder rsp = MessageModel.PullPrivateChatMessageRsp.newBuilder();
        if (!session.isUser() || !session.userId.equals(req.getUserId())) {
            session.send(PULL_MESSAGES, rsp.setResultCode(10308).setResultMsg("未登录").build());
            return;
        }
        MessageModel.PushHisPrivateChatMessageReq.Builder offline = MessageModel.PushHisPrivateChatMessageReq.newBuilder();
        for (MessageModel.PrivateChatMessage msg : of(req.getUserId())) {
            if (msg.getReceiverUid().equals(req.getUserId()) && unacknowledged.contains(msg.getMsgId())) {
                offline.addMsgs(msg);
            } else {
                rsp.addMsgs(msg);
            }
        }
        session.send(PULL_MESSAGES, rsp.setResultCode(0).build());
        if (offline.getMsgsCount() > 0) {
            session.send(OFFLINE_MESSAGES, offline.build());
        }
    }

    /** The kept messages sent or received by the user, oldest first. */
    private List<MessageModel.PrivateChatMessage> of(String userId) {
        List<MessageModel.PrivateChatMessage> found = new ArrayList<>();
        for (Map.Entry<String, List<MessageModel.PrivateChatMessage>> entry : messages.entrySet()) {
            if (entry.getKey().startsWith(userId + ":") || entry.getKey().endsWith(":" + userId)) {
                found.addAll(entry.getValue());
            }
        }
        found.sort(Comparator.comparingLong(MessageModel.PrivateChatMessage::getMsgTime));
        return found;
    }

    private List<MessageModel.PrivateChatMessage> pair(String a, String b) {
        String key = a.compareTo(b) < 0 ? a + ":" + b : b + ":" + a;
        List<MessageModel.PrivateChatMessage> pair = messages.get(key);
        if (pair == null) {
            pair = new ArrayList<>();
            messages.put(key, pair);
        }
        return pair;
    }
}
