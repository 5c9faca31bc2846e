// Part of the back-end stand-in (see Server): the users' own live shows. 118 starts a show for
// the signed-in user (a new room and stream id; an earlier show of the user ends); 120 is the
// show's heartbeat, every 60 s, with no reply (the app parses none); a show whose heartbeats
// stopped (two missed) has ended, as the app ends it by leaving the room. 132 lists the live
// shows, newest first, one page of the live square in one play bill.
package server;

import com.bean.LiveModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class UserLiveHandlers {

    static final int START_LIVE = 118;
    static final int LIVE_HEARTBEAT = 120;
    static final int LIVE_SQUARE = 132;

    /** A show with no heartbeat for this long (two beats of 60 s missed) has ended. */
    static final long BEAT_TIMEOUT_MS = 150 * 1000;

    private final State state;

    UserLiveHandlers(Server server) {
        this.state = server.state();
        server.on(START_LIVE, this::startLive);
        server.on(LIVE_HEARTBEAT, this::heartbeat);
        server.on(LIVE_SQUARE, this::liveSquare);
    }

    private void startLive(Session session, byte[] body) throws IOException {
        LiveModel.MobileQCloudStartLiveReq req = LiveModel.MobileQCloudStartLiveReq.parseFrom(body);
        LiveModel.MobileQCloudStartLiveRsp.Builder rsp = LiveModel.MobileQCloudStartLiveRsp.newBuilder();
        if (!session.isUser() || !session.userId.equals(req.getUid())) {
            rsp.setResultCode(AccountHandlers.NOT_SIGNED_IN).setResultMsg("未登录");
        } else {
            state.shows.values().removeIf(show -> show.uid.equals(req.getUid()));
            State.Show show = new State.Show(req.getUid(), Integer.parseInt(state.newId()), state.newId(), req.getRoomTitle(),
                    req.getPhotoUrl(), req.getLocation(), System.currentTimeMillis());
            state.shows.put(show.streamId, show);
            Server.log("user " + show.uid + " live in room " + show.roomId + ", stream " + show.streamId
                    + " at " + show.location);
            rsp.setResultCode(0).setRoomId(show.roomId).setStreamId(show.streamId);
        }
        session.send(START_LIVE, rsp.build());
    }

    private void heartbeat(Session session, byte[] body) throws IOException {
        LiveModel.MobileQCloudHeartBeatReq req = LiveModel.MobileQCloudHeartBeatReq.parseFrom(body);
        endStoppedShows();
        State.Show show = state.shows.get(req.getStreamId());
        if (show != null && session.isUser() && show.uid.equals(session.userId) && show.uid.equals(req.getUid())) {
            show.lastBeat = System.currentTimeMillis();
            show.beats++;
        } else {
            Server.log("heartbeat of no live show: stream " + req.getStreamId() + " of " + req.getUid());
        }
    }

    private void liveSquare(Session session, byte[] body) throws IOException {
        LiveModel.PlayBillReq req = LiveModel.PlayBillReq.parseFrom(body);
        endStoppedShows();
        List<State.Show> live = new ArrayList<>(state.shows.values());
        Collections.reverse(live);
        int from = Math.min(live.size(), Math.max(0, req.getPageIndex()) * req.getPageSize());
        int to = Math.min(live.size(), from + req.getPageSize());
        LiveModel.PlayBill.Builder bill = LiveModel.PlayBill.newBuilder().setPageEnd(to == live.size());
        String viewer = session.isUser() ? session.userId : null;
        for (State.Show show : live.subList(from, to)) {
            LiveModel.RoomInfo.Builder room = LiveModel.RoomInfo.newBuilder()
                    .setRoomId(show.roomId)
                    .setLiveRecordId(String.valueOf(show.streamId))
                    .setRoomTitle(show.title)
                    .setPhotoUrl(show.photoUrl)
                    .setIsLive(true);
            State.User host = state.user(show.uid);
            if (host != null) {
                room.setActorInfo(state.userInfo(host, viewer));
            }
            bill.addRooms(room);
        }
        session.send(LIVE_SQUARE, LiveModel.PlayBillRsp.newBuilder().setResultCode(0).addBills(bill).build());
    }

    private void endStoppedShows() {
        long now = System.currentTimeMillis();
        state.shows.values().removeIf(show -> now - show.lastBeat > BEAT_TIMEOUT_MS);
    }
}
