// Part of the back-end stand-in (see Server): the live rooms. 93 play bills, 94 one channel's
// bill, 50 a class's rooms (PlayBillReq: the classId's bill, or every bill without one; rooms in
// the order asked, a page of pageSize or, without one, as many as the bill's display style
// shows); 7 banners; 10 enter a room (a session is in one room at a time, until it enters
// another or closes), 12 room info, 69 the room's users, 17 contributions, 85 history, 23 speech;
// 100/101 collect and uncollect a room, 102 the collected rooms. Pushed to everyone in the room:
// 20 each message (speech, entering, leaving) and 25 the room info when its audience changes.
package server;

import com.bean.CommonModel;
import com.bean.LiveModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LiveHandlers {

    static final int BANNER = 7;
    static final int ENTER_ROOM = 10;
    static final int ROOM_INFO = 12;
    static final int CONTRIBUTION = 17;
    static final int MASS_MESSAGE = 20;
    static final int MAKE_SPEECH = 23;
    static final int MASS_ROOM_INFO = 25;
    static final int CLASS_BILL = 50;
    static final int ROOM_USERS = 69;
    static final int HISTORY = 85;
    static final int PLAY_BILL = 93;
    static final int CHANNEL_BILL = 94;
    static final int COLLECT = 100;
    static final int UNCOLLECT = 101;
    static final int COLLECTIONS = 102;

    static final int NOT_SIGNED_IN = 10308;
    static final int NO_SUCH_ROOM = 10601;
    static final int NOT_IN_ROOM = 10602;
    static final int EMPTY_SPEECH = 10603;
    /** How many messages history gives at most. */
    static final int HISTORY_SIZE = 50;

    private final Server server;
    private final State state;
    /** The rooms each user has collected, in the order collected. */
    private final Map<String, Set<String>> collections = new HashMap<>();
    /** The banners on top of the live tab, in their order. */
    private final List<LiveModel.BannerInfo> banners = new ArrayList<>();

    LiveHandlers(Server server) {
        this.server = server;
        this.state = server.state();
        JsonObject live = state.data.getAsJsonObject("live");
        if (live != null) {
            seed(live);
        }
        server.on(PLAY_BILL, (session, body) -> playBill(session, body, PLAY_BILL));
        server.on(CHANNEL_BILL, (session, body) -> playBill(session, body, CHANNEL_BILL));
        server.on(CLASS_BILL, (session, body) -> playBill(session, body, CLASS_BILL));
        server.on(BANNER, this::banner);
        server.on(ENTER_ROOM, this::enterRoom);
        server.on(ROOM_INFO, this::roomInfo);
        server.on(ROOM_USERS, this::roomUsers);
        server.on(CONTRIBUTION, this::contribution);
        server.on(HISTORY, this::history);
        server.on(MAKE_SPEECH, this::makeSpeech);
        server.on(COLLECT, this::collect);
        server.on(UNCOLLECT, this::uncollect);
        server.on(COLLECTIONS, this::collections);
        server.onClose(this::leave);
    }

    private void seed(JsonObject live) {
        if (live.has("banners")) {
            for (JsonElement banner : live.getAsJsonArray("banners")) {
                banners.add(State.proto(banner, LiveModel.BannerInfo.getDefaultInstance()));
            }
        }
        JsonObject messages = live.getAsJsonObject("messages");
        if (messages != null) {
            for (Map.Entry<String, JsonElement> entry : messages.entrySet()) {
                for (JsonElement msg : entry.getValue().getAsJsonArray()) {
                    state.rooms.get(entry.getKey()).messages.add(State.proto(msg, LiveModel.GeneralMessage.getDefaultInstance()));
                }
            }
        }
        JsonObject contributions = live.getAsJsonObject("contributions");
        if (contributions != null) {
            for (Map.Entry<String, JsonElement> entry : contributions.entrySet()) {
                for (Map.Entry<String, JsonElement> credit : entry.getValue().getAsJsonObject().entrySet()) {
                    state.rooms.get(entry.getKey()).contributions.put(credit.getKey(), credit.getValue().getAsLong());
                }
            }
        }
        JsonObject collected = live.getAsJsonObject("collections");
        if (collected != null) {
            for (Map.Entry<String, JsonElement> entry : collected.entrySet()) {
                for (JsonElement roomId : entry.getValue().getAsJsonArray()) {
                    collected(entry.getKey()).add(roomId.getAsString());
                }
            }
        }
    }

    private Set<String> collected(String userId) {
        return collections.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    /** The room as the viewer sees it: its audience counted, its actor's relation to the viewer. */
    LiveModel.RoomInfo roomInfo(State.Room room, String viewer) {
        LiveModel.RoomInfo.Builder info = state.roomInfo(room).toBuilder()
                .setViewerCount(room.info.getViewerCount() + room.members.size());
        State.User actor = state.user(room.actorId);
        if (actor != null) {
            info.setActorInfo(state.userInfo(actor, viewer));
        }
        return info.build();
    }

    private List<CommonModel.UserInfo> actors(State.Room room, String viewer) {
        List<CommonModel.UserInfo> actors = new ArrayList<>();
        State.User actor = state.user(room.actorId);
        if (actor != null) {
            actors.add(state.userInfo(actor, viewer));
        }
        for (String id : room.stage) {
            actors.add(state.userInfo(state.user(id), viewer));
        }
        return actors;
    }

    /** The room the session is in, or null. */
    private State.Room roomOf(Session session) {
        for (State.Room room : state.rooms.values()) {
            if (room.members.contains(session)) {
                return room;
            }
        }
        return null;
    }

    /** Pushes the message to everyone in the room. */
    static void pushMessage(State.Room room, LiveModel.GeneralMessage msg) {
        LiveModel.MassMessage push = LiveModel.MassMessage.newBuilder()
                .setRoomId(room.info.getRoomId()).setMsg(msg).build();
        for (Session member : room.members) {
            member.send(MASS_MESSAGE, push);
        }
    }

    /** Tells everyone in the room that someone came or went, and the room's new audience. */
    private void audienceChanged(State.Room room, Session who, LiveModel.SysMsgInfo.EventType event) {
        State.User user = state.user(who.userId);
        LiveModel.SysMsgInfo.Builder sys = LiveModel.SysMsgInfo.newBuilder().setEvent(event)
                .setUserName(user != null ? user.info.getUser().getNickName() : "游客");
        if (user != null) {
            sys.setSex(user.info.getUser().getSex());
        }
        pushMessage(room, LiveModel.GeneralMessage.newBuilder()
                .setMsgType(LiveModel.GeneralMessage.MsgType.Sys).setSys(sys).build());
        for (Session member : room.members) {
            member.send(MASS_ROOM_INFO, LiveModel.MassRoomInfoReq.newBuilder()
                    .setRoomInfo(roomInfo(room, member.userId))
                    .addAllActors(actors(room, member.userId)).build());
        }
    }

    private void leave(Session session) {
        State.Room room = roomOf(session);
        if (room != null) {
            room.members.remove(session);
            audienceChanged(room, session, LiveModel.SysMsgInfo.EventType.LeaveRoom);
        }
    }

    private void playBill(Session session, byte[] body, int number) throws IOException {
        LiveModel.PlayBillReq req = LiveModel.PlayBillReq.parseFrom(body);
        LiveModel.PlayBillRsp.Builder rsp = LiveModel.PlayBillRsp.newBuilder().setResultCode(0);
        for (State.Bill bill : state.bills) {
            if (req.getClassId().isEmpty() || req.getClassId().equals(bill.info.getClassId())) {
                rsp.addBills(page(bill, req));
            }
        }
        session.send(number, rsp.build());
    }

    /** One page of the bill's rooms, in the order asked. */
    private LiveModel.PlayBill page(State.Bill bill, LiveModel.PlayBillReq req) {
        List<LiveModel.RoomInfo> rooms = new ArrayList<>();
        for (String id : bill.roomIds) {
            rooms.add(roomInfo(state.rooms.get(id), null));
        }
        if (req.getOrder() == LiveModel.PlayBillReq.OrderType.POPULAR) {
            rooms.sort(Comparator.comparingInt(LiveModel.RoomInfo::getViewerCount).reversed());
        } else if (req.getOrder() == LiveModel.PlayBillReq.OrderType.LATEST) {
            // the rooms come in the order they were opened: the newest last
            List<String> opened = new ArrayList<>(state.rooms.keySet());
            rooms.sort(Comparator.comparingInt((LiveModel.RoomInfo room) -> opened.indexOf(room.getRoomId())).reversed());
        }
        int size = req.getPageSize() > 0 ? req.getPageSize() : shown(bill.info.getDisplayStyle());
        int from = Math.min(rooms.size(), Math.max(0, req.getPageIndex()) * size);
        int to = Math.min(rooms.size(), from + size);
        return bill.info.toBuilder().clearRooms().addAllRooms(rooms.subList(from, to))
                .setPageEnd(to >= rooms.size()).build();
    }

    /** How many rooms a bill of the style shows. */
    private static int shown(LiveModel.PlayBill.DisplayStyle style) {
        switch (style) {
            case DisplayStyle4:
                return 4;
            case DisplayStyle9:
                return 9;
            default:
                return 1;
        }
    }

    private void banner(Session session, byte[] body) throws IOException {
        LiveModel.BanerReq.parseFrom(body);
        session.send(BANNER, LiveModel.BannerRsp.newBuilder().setResultCode(0).addAllBanners(banners).build());
    }

    private void enterRoom(Session session, byte[] body) throws IOException {
        LiveModel.EnterRoomReq req = LiveModel.EnterRoomReq.parseFrom(body);
        State.Room room = state.rooms.get(req.getRoomId());
        LiveModel.EnterRoomRsp.Builder rsp = LiveModel.EnterRoomRsp.newBuilder();
        if (session.userId == null && session.guestId == null) {
            session.send(ENTER_ROOM, rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录").build());
            return;
        }
        if (room == null) {
            session.send(ENTER_ROOM, rsp.setResultCode(NO_SUCH_ROOM).setResultMsg("房间不存在").build());
            return;
        }
        State.Room before = roomOf(session);
        if (before != room) {
            leave(session);
            room.members.add(session);
        }
        rsp.setResultCode(0).setIsCollected(session.isUser() && collected(session.userId).contains(room.info.getRoomId()));
        session.send(ENTER_ROOM, rsp.build());
        if (before != room) {
            audienceChanged(room, session, LiveModel.SysMsgInfo.EventType.EnterRoom);
        }
    }

    private void roomInfo(Session session, byte[] body) throws IOException {
        LiveModel.RoomInfoReq req = LiveModel.RoomInfoReq.parseFrom(body);
        State.Room room = state.rooms.get(req.getRoomId());
        LiveModel.RoomInfoRsp.Builder rsp = LiveModel.RoomInfoRsp.newBuilder();
        if (room == null) {
            rsp.setResultCode(NO_SUCH_ROOM).setResultMsg("房间不存在");
        } else {
            rsp.setResultCode(0).setRoomInfo(roomInfo(room, session.userId)).addAllActors(actors(room, session.userId));
        }
        session.send(ROOM_INFO, rsp.build());
    }

    /** The signed-in users in the room, in the order they came, a page at a time. */
    private void roomUsers(Session session, byte[] body) throws IOException {
        LiveModel.RoomUserListReq req = LiveModel.RoomUserListReq.parseFrom(body);
        State.Room room = state.rooms.get(req.getRoomId());
        LiveModel.RoomUserListRsp.Builder rsp = LiveModel.RoomUserListRsp.newBuilder();
        if (room == null) {
            session.send(ROOM_USERS, rsp.setResultCode(NO_SUCH_ROOM).setResultMsg("房间不存在").build());
            return;
        }
        Set<String> ids = new LinkedHashSet<>();
        for (Session member : room.members) {
            if (member.isUser()) {
                ids.add(member.userId);
            }
        }
        List<String> users = new ArrayList<>(ids);
        int size = req.getPageSize() > 0 ? req.getPageSize() : users.size();
        int from = Math.min(users.size(), Math.max(0, req.getPageIndex()) * size);
        int to = Math.min(users.size(), from + size);
        for (String id : users.subList(from, to)) {
            rsp.addUsers(state.userInfo(state.user(id), session.userId));
        }
        session.send(ROOM_USERS, rsp.setResultCode(0).setPageEnd(to >= users.size()).build());
    }

    /** Who gave the most in the room, most first. */
    private void contribution(Session session, byte[] body) throws IOException {
        LiveModel.ContributionReq req = LiveModel.ContributionReq.parseFrom(body);
        State.Room room = state.rooms.get(req.getRoomid());
        LiveModel.ContributionRsp.Builder rsp = LiveModel.ContributionRsp.newBuilder();
        if (room == null) {
            session.send(CONTRIBUTION, rsp.setResultCode(NO_SUCH_ROOM).setResultMsg("房间不存在").build());
            return;
        }
        List<Map.Entry<String, Long>> credits = new ArrayList<>(room.contributions.entrySet());
        credits.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        for (Map.Entry<String, Long> credit : credits) {
            State.User user = state.user(credit.getKey());
            if (user != null) {
                rsp.addItems(LiveModel.ContributionInfo.newBuilder()
                        .setUserName(user.info.getUser().getNickName())
                        .setUserIconUrl(user.info.getUser().getIconUrl())
                        .setCredit(credit.getValue()));
            }
        }
        session.send(CONTRIBUTION, rsp.setResultCode(0).build());
    }

    private void history(Session session, byte[] body) throws IOException {
        LiveModel.HistoryMessageReq req = LiveModel.HistoryMessageReq.parseFrom(body);
        State.Room room = state.rooms.get(req.getRoomId());
        LiveModel.HistoryMessageRsp.Builder rsp = LiveModel.HistoryMessageRsp.newBuilder();
        if (room == null) {
            rsp.setResultCode(NO_SUCH_ROOM).setResultMsg("房间不存在");
        } else {
            int size = room.messages.size();
            rsp.setResultCode(0).addAllMsgs(room.messages.subList(Math.max(0, size - HISTORY_SIZE), size));
        }
        session.send(HISTORY, rsp.build());
    }

    /** A signed-in user in the room speaks: everyone in it is sent the message, the speaker too. */
    private void makeSpeech(Session session, byte[] body) throws IOException {
        LiveModel.MakeSpeechReq req = LiveModel.MakeSpeechReq.parseFrom(body);
        State.Room room = state.rooms.get(req.getRoomId());
        State.User user = state.user(session.userId);
        String text = req.getMsg().getText().trim();
        LiveModel.MakeSpeechRsp.Builder rsp = LiveModel.MakeSpeechRsp.newBuilder();
        if (user == null) {
            session.send(MAKE_SPEECH, rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录").build());
        } else if (room == null || !room.members.contains(session)) {
            session.send(MAKE_SPEECH, rsp.setResultCode(NOT_IN_ROOM).setResultMsg("您不在房间中").build());
        } else if (text.isEmpty()) {
            session.send(MAKE_SPEECH, rsp.setResultCode(EMPTY_SPEECH).setResultMsg("发言内容为空").build());
        } else {
            CommonModel.BaseUserInfo from = user.info.getUser();
            LiveModel.GeneralMessage msg = LiveModel.GeneralMessage.newBuilder()
                    .setMsgType(LiveModel.GeneralMessage.MsgType.Chat)
                    .setChat(LiveModel.MsgInfo.newBuilder().setFromUid(user.id)
                            .setFromUserName(from.getNickName()).setFromSex(from.getSex()).setText(text))
                    .build();
            room.messages.add(msg);
            session.send(MAKE_SPEECH, rsp.setResultCode(0).build());
            pushMessage(room, msg);
        }
    }

    private void collect(Session session, byte[] body) throws IOException {
        LiveModel.CollectRoomReq req = LiveModel.CollectRoomReq.parseFrom(body);
        LiveModel.CollectRoomRsp.Builder rsp = LiveModel.CollectRoomRsp.newBuilder().setRoomId(req.getRoomId());
        if (!session.isUser() || !session.userId.equals(req.getUid())) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else if (!state.rooms.containsKey(req.getRoomId())) {
            rsp.setResultCode(NO_SUCH_ROOM).setResultMsg("房间不存在");
        } else {
            collected(req.getUid()).add(req.getRoomId());
            rsp.setResultCode(0);
        }
        session.send(COLLECT, rsp.build());
    }

    private void uncollect(Session session, byte[] body) throws IOException {
        LiveModel.CancelCollectRoomReq req = LiveModel.CancelCollectRoomReq.parseFrom(body);
        LiveModel.CancelCollectRoomRsp.Builder rsp = LiveModel.CancelCollectRoomRsp.newBuilder().setRoomId(req.getRoomId());
        if (!session.isUser() || !session.userId.equals(req.getUid())) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else {
            collected(req.getUid()).remove(req.getRoomId());
            rsp.setResultCode(0);
        }
        session.send(UNCOLLECT, rsp.build());
    }

    private void collections(Session session, byte[] body) throws IOException {
        LiveModel.GetCollectionRoomReq req = LiveModel.GetCollectionRoomReq.parseFrom(body);
        LiveModel.GetCollectionRoomRsp.Builder rsp = LiveModel.GetCollectionRoomRsp.newBuilder();
        if (!session.isUser() || !session.userId.equals(req.getUid())) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else {
            for (String id : collected(req.getUid())) {
                rsp.addRoomInfoList(roomInfo(state.rooms.get(id), session.userId));
            }
            rsp.setResultCode(0);
        }
        session.send(COLLECTIONS, rsp.build());
    }
}
