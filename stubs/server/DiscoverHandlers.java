// Part of the back-end stand-in (see Server): the find tab's data, from the data file's
// "discover" section. 9 all actors (the users of type Actor, in pages), 40 an organisation and
// its actors, 67 modify the actor's own room title and intro, 71 and 72 advance notices of actors
// and of bars (one site's when actorUid is given), 73 one notice's details, 80 events. Bars are
// users with site info (5 answers them); their photos are album photos.
package server;

import com.bean.CommonModel;
import com.bean.FindModel;
import com.bean.LiveModel;
import com.bean.UserModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DiscoverHandlers {

    static final int ALL_ACTORS = 9;
    static final int ORG_ACTORS = 40;
    static final int MODIFY_ROOM_INFO = 67;
    static final int ACTOR_NOTICES = 71;
    static final int BAR_NOTICES = 72;
    static final int NOTICE_INFO = 73;
    static final int EVENTS = 80;

    /** A seeded advance notice: its site (an actor or a bar), details and performing actors. */
    private static class Notice {
        String siteId;
        FindModel.AdvanceNotice info;
        FindModel.AdvanceNoticeInfo detail;
        final List<String> actorIds = new ArrayList<>();
    }

    private final State state;
    private final Map<String, LiveModel.OrgInfo> orgs = new LinkedHashMap<>();
    private final List<FindModel.ActivityInfo> events = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();

    DiscoverHandlers(Server server) {
        this.state = server.state();
        JsonObject data = state.data.getAsJsonObject("discover");
        if (data != null) {
            for (JsonElement element : array(data, "bars")) {
                JsonObject entry = element.getAsJsonObject();
                CommonModel.UserInfo info = State.proto(entry.get("info"), CommonModel.UserInfo.getDefaultInstance());
                State.User bar = new State.User(info.getUser().getId());
                // a bar signs in nowhere: no password matches an empty one
                bar.password = "";
                bar.info = info;
                state.users.put(bar.id, bar);
                List<String> photos = new ArrayList<>();
                for (JsonElement photo : array(entry, "photos")) {
                    photos.add(photo.getAsString());
                }
                state.albums.put(bar.id, photos);
            }
            for (JsonElement element : array(data, "orgs")) {
                JsonObject entry = element.getAsJsonObject();
                orgs.put(entry.get("id").getAsString(), State.proto(entry.get("info"), LiveModel.OrgInfo.getDefaultInstance()));
            }
            for (JsonElement element : array(data, "events")) {
                events.add(State.proto(element, FindModel.ActivityInfo.getDefaultInstance()));
            }
            for (JsonElement element : array(data, "notices")) {
                JsonObject entry = element.getAsJsonObject();
                Notice notice = new Notice();
                notice.siteId = entry.get("site").getAsString();
                notice.info = State.proto(entry.get("info"), FindModel.AdvanceNotice.getDefaultInstance());
                notice.detail = State.proto(entry.get("detail"), FindModel.AdvanceNoticeInfo.getDefaultInstance());
                for (JsonElement id : array(entry, "actors")) {
                    notice.actorIds.add(id.getAsString());
                }
                notices.add(notice);
            }
        }
        server.on(ALL_ACTORS, this::allActors);
        server.on(ORG_ACTORS, this::orgActors);
        server.on(MODIFY_ROOM_INFO, this::modifyRoomInfo);
        server.on(ACTOR_NOTICES, this::noticeList);
        server.on(BAR_NOTICES, this::noticeList);
        server.on(NOTICE_INFO, this::noticeInfo);
        server.on(EVENTS, this::events);
    }

    private static JsonArray array(JsonObject json, String name) {
        JsonArray array = json.getAsJsonArray(name);
        return array == null ? new JsonArray() : array;
    }

    private static String viewer(Session session) {
        return session.isUser() ? session.userId : null;
    }

    private static boolean isActor(State.User user) {
        return user.info.getUser().getUserType() == CommonModel.UserType.Actor;
    }

    private void allActors(Session session, byte[] body) throws IOException {
        LiveModel.AllActorReq req = LiveModel.AllActorReq.parseFrom(body);
        LiveModel.AllActorRsp.Builder rsp = LiveModel.AllActorRsp.newBuilder().setResultCode(0);
        int skip = Math.max(0, req.getPageIndex()) * Math.max(0, req.getPageSize());
        for (State.User user : state.users.values()) {
            if (isActor(user) && skip-- <= 0 && rsp.getActorsCount() < req.getPageSize()) {
                rsp.addActors(state.userInfo(user, viewer(session)));
            }
        }
        session.send(ALL_ACTORS, rsp.build());
    }

    private void orgActors(Session session, byte[] body) throws IOException {
        LiveModel.OrgActorListReq req = LiveModel.OrgActorListReq.parseFrom(body);
        LiveModel.OrgActorListRsp.Builder rsp = LiveModel.OrgActorListRsp.newBuilder();
        LiveModel.OrgInfo org = orgs.get(req.getOrgId());
        if (org == null) {
            rsp.setResultCode(10501).setResultMsg("公司不存在");
        } else {
            // relations as the signed-in asker sees them
            String viewer = req.getUserId().equals(session.userId) ? session.userId : null;
            rsp.setResultCode(0).setOrgInfo(org);
            for (State.User user : state.users.values()) {
                if (isActor(user) && req.getOrgId().equals(user.info.getActor().getOrgId())) {
                    rsp.addActors(state.userInfo(user, viewer));
                }
            }
        }
        session.send(ORG_ACTORS, rsp.build());
    }

    private void modifyRoomInfo(Session session, byte[] body) throws IOException {
        UserModel.ModifyRoomInfoReq req = UserModel.ModifyRoomInfoReq.parseFrom(body);
        UserModel.ModifyRoomInfoRsp.Builder rsp = UserModel.ModifyRoomInfoRsp.newBuilder();
        State.User user = session.isUser() && session.userId.equals(req.getUserId()) ? state.user(session.userId) : null;
        if (user == null) {
            rsp.setResultCode(10308).setResultMsg("未登录");
        } else if (!isActor(user) || req.getRoomId().isEmpty() || !req.getRoomId().equals(user.info.getActor().getRoomId())) {
            rsp.setResultCode(10502).setResultMsg("不是您的直播间");
        } else {
            CommonModel.UserInfo.Builder info = user.info.toBuilder();
            info.getActorBuilder().setRoomTitle(req.getRoomTitle()).setRoomIntro(req.getRoomIntro());
            user.info = info.build();
            State.Room room = state.rooms.get(req.getRoomId());
            if (room != null) {
                room.info = room.info.toBuilder().setRoomTitle(req.getRoomTitle()).build();
            }
            rsp.setResultCode(0);
        }
        session.send(MODIFY_ROOM_INFO, rsp.build());
    }

    /** The notice with its site's current name and picture. */
    private FindModel.AdvanceNotice notice(Notice notice) {
        FindModel.AdvanceNotice.Builder info = notice.info.toBuilder().setActorUid(notice.siteId);
        State.User site = state.user(notice.siteId);
        if (site != null) {
            info.setNickName(site.info.getUser().getNickName()).setIconUrl(site.info.getUser().getIconUrl());
        }
        return info.build();
    }

    /** A bar is a site (a user with site info); every other site is an actor. */
    private FindModel.AdvanceNoticeListReq.SiteType siteType(Notice notice) {
        State.User site = state.user(notice.siteId);
        return site != null && site.info.hasSite() ? FindModel.AdvanceNoticeListReq.SiteType.Bar
                : FindModel.AdvanceNoticeListReq.SiteType.Actor;
    }

    private void noticeList(Session session, byte[] body) throws IOException {
        FindModel.AdvanceNoticeListReq req = FindModel.AdvanceNoticeListReq.parseFrom(body);
        FindModel.AdvanceNoticeListRsp.Builder rsp = FindModel.AdvanceNoticeListRsp.newBuilder().setResultCode(0);
        for (Notice notice : notices) {
            if (siteType(notice) == req.getSiteType()
                    && (req.getActorUid().isEmpty() || req.getActorUid().equals(notice.siteId))) {
                rsp.addNotices(notice(notice));
            }
        }
        // the reply goes out on the number the request came in on (71 actors, 72 bars)
        session.send(req.getSiteType() == FindModel.AdvanceNoticeListReq.SiteType.Bar ? BAR_NOTICES : ACTOR_NOTICES, rsp.build());
    }

    private void noticeInfo(Session session, byte[] body) throws IOException {
        FindModel.AdvanceNoticeInfoReq req = FindModel.AdvanceNoticeInfoReq.parseFrom(body);
        FindModel.AdvanceNoticeInfoRsp.Builder rsp = FindModel.AdvanceNoticeInfoRsp.newBuilder();
        Notice found = null;
        for (Notice notice : notices) {
            if (notice.info.getNoticeId().equals(req.getNoticeId())) {
                found = notice;
            }
        }
        if (found == null) {
            rsp.setResultCode(10503).setResultMsg("预告不存在");
        } else {
            FindModel.AdvanceNoticeInfo.Builder info = found.detail.toBuilder();
            for (String id : found.actorIds) {
                State.User actor = state.user(id);
                if (actor != null) {
                    info.addActorList(state.userInfo(actor, viewer(session)));
                }
            }
            rsp.setResultCode(0).setInfo(info);
        }
        session.send(NOTICE_INFO, rsp.build());
    }

    private void events(Session session, byte[] body) throws IOException {
        FindModel.ActivityListReq.parseFrom(body);
        session.send(EVENTS, FindModel.ActivityListRsp.newBuilder().setResultCode(0).addAllActivities(events).build());
    }
}
