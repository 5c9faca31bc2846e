// Part of the back-end stand-in (see Server): a user's page and the people around it.
// 35 album (pages of photo URLs), 43 balance, 114 photo count; 51 fans and 22 followings (pages,
// each with the asker's relation), 92 new fans (since the owner last read the fans list); 86 visit
// records (pages), 113 new visitors (since the owner last read them); 64 gift history (pages),
// 65 gifts received by kind (all, or one page), 115 gifts received today; 66 the users (pages),
// 68 a user by account name, 70 friends (mutual follows).
package server;

import com.bean.CommonModel;
import com.bean.LiveModel;
import com.bean.MessageModel;
import com.bean.UserModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProfileHandlers {

    static final int FOLLOWINGS = 22;
    static final int ALBUM = 35;
    static final int BALANCE = 43;
    static final int FANS = 51;
    static final int GIFT_HISTORY = 64;
    static final int GIFTS_BY_KIND = 65;
    static final int USERS = 66;
    static final int SEARCH_USER = 68;
    static final int FRIENDS = 70;
    static final int VISITS = 86;
    static final int NEW_FANS = 92;
    static final int NEW_VISITORS = 113;
    static final int PHOTO_COUNT = 114;
    static final int GIFTS_TODAY = 115;

    private final State state;
    /** The fans each user had when they last read their own fans list. */
    private final Map<String, Set<String>> fansSeen = new HashMap<>();
    /** When each user last read their own visit records (seconds). */
    private final Map<String, Long> visitsRead = new HashMap<>();

    ProfileHandlers(Server server) {
        this.state = server.state();
        server.on(FOLLOWINGS, this::followings);
        server.on(ALBUM, this::album);
        server.on(BALANCE, this::balance);
        server.on(FANS, this::fans);
        server.on(GIFT_HISTORY, this::giftHistory);
        server.on(GIFTS_BY_KIND, this::giftsByKind);
        server.on(USERS, this::users);
        server.on(SEARCH_USER, this::searchUser);
        server.on(FRIENDS, this::friends);
        server.on(VISITS, this::visits);
        server.on(NEW_FANS, this::newFans);
        server.on(NEW_VISITORS, this::newVisitors);
        server.on(PHOTO_COUNT, this::photoCount);
        server.on(GIFTS_TODAY, this::giftsToday);
    }

    /** Page index of size items; a size of 0 or less is everything. */
    static <T> List<T> page(List<T> all, int index, int size) {
        if (size <= 0) {
            return index == 0 ? all : Collections.<T>emptyList();
        }
        int from = Math.min(all.size(), Math.max(0, index) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The ids of the users who follow the user, in the users' order. */
    private List<String> fansOf(String id) {
        List<String> fans = new ArrayList<>();
        for (String other : state.users.keySet()) {
            if (state.followed(other).contains(id)) {
                fans.add(other);
            }
        }
        return fans;
    }

    /** The users as rows of a list, each with how it stands to the viewer. */
    private List<CommonModel.AttentionInfo> rows(List<String> ids, String viewer) {
        List<CommonModel.AttentionInfo> rows = new ArrayList<>();
        for (String id : ids) {
            State.User user = state.user(id);
            if (user != null) {
                CommonModel.AttentionInfo.Builder row = CommonModel.AttentionInfo.newBuilder()
                        .setUser(state.userInfo(user, viewer));
                if (viewer != null) {
                    row.setRelation(state.relation(viewer, id));
                }
                rows.add(row.build());
            }
        }
        return rows;
    }

    private static String viewer(Session session) {
        return session.isUser() ? session.userId : null;
    }

    private void followings(Session session, byte[] body) throws IOException {
        LiveModel.AttentionListReq req = LiveModel.AttentionListReq.parseFrom(body);
        LiveModel.AttentionListRsp.Builder rsp = LiveModel.AttentionListRsp.newBuilder();
        if (state.user(req.getUserId()) == null) {
            rsp.setResultCode(10401).setResultMsg("用户不存在");
        } else {
            List<String> ids = new ArrayList<>(state.followed(req.getUserId()));
            Collections.reverse(ids); // the latest followed first
            rsp.setResultCode(0).addAllItems(rows(page(ids, req.getPageIndex(), req.getPageSize()), viewer(session)));
        }
        session.send(FOLLOWINGS, rsp.build());
    }

    private void fans(Session session, byte[] body) throws IOException {
        LiveModel.FansListReq req = LiveModel.FansListReq.parseFrom(body);
        LiveModel.FansListRsp.Builder rsp = LiveModel.FansListRsp.newBuilder();
        if (state.user(req.getUserId()) == null) {
            rsp.setResultCode(10401).setResultMsg("用户不存在");
        } else {
            List<String> fans = fansOf(req.getUserId());
            if (req.getUserId().equals(viewer(session))) {
                fansSeen.put(req.getUserId(), new HashSet<>(fans));
            }
            rsp.setResultCode(0).addAllItems(rows(page(fans, req.getPageIndex(), req.getPageSize()), viewer(session)));
        }
        session.send(FANS, rsp.build());
    }

    private void newFans(Session session, byte[] body) throws IOException {
        UserModel.NewFansCountReq req = UserModel.NewFansCountReq.parseFrom(body);
        Set<String> seen = fansSeen.getOrDefault(req.getUserId(), Collections.<String>emptySet());
        int count = 0;
        for (String fan : fansOf(req.getUserId())) {
            if (!seen.contains(fan)) {
                count++;
            }
        }
        session.send(NEW_FANS, UserModel.NewFansCountRsp.newBuilder().setResultCode(0).setCount(count).build());
    }

    private void album(Session session, byte[] body) throws IOException {
        UserModel.AlbumReq req = UserModel.AlbumReq.parseFrom(body);
        List<String> photos = state.albums.getOrDefault(req.getUid(), Collections.<String>emptyList());
        session.send(ALBUM, UserModel.AlbumRsp.newBuilder()
                .setResultCode(0)
                .setUserId(req.getUid())
                .setTotalNum(photos.size())
                .setAlbum(UserModel.Album.newBuilder().addAllPhotos(page(photos, req.getPageIndex(), req.getPageSize())))
                .build());
    }

    private void photoCount(Session session, byte[] body) throws IOException {
        UserModel.PhotoNumReq req = UserModel.PhotoNumReq.parseFrom(body);
        int count = state.albums.getOrDefault(req.getUserId(), Collections.<String>emptyList()).size();
        session.send(PHOTO_COUNT, UserModel.PhotoNumRsp.newBuilder().setResultCode(0).setNum(count).build());
    }

    private void balance(Session session, byte[] body) throws IOException {
        UserModel.BalanceReq req = UserModel.BalanceReq.parseFrom(body);
        UserModel.BalanceRsp.Builder rsp = UserModel.BalanceRsp.newBuilder();
        if (!req.getUid().equals(viewer(session))) {
            rsp.setResultCode(10308).setResultMsg("未登录");
        } else {
            rsp.setResultCode(0).setBalance(UserModel.Balance.newBuilder().setDCoin(state.user(req.getUid()).coins));
        }
        session.send(BALANCE, rsp.build());
    }

    private void visits(Session session, byte[] body) throws IOException {
        UserModel.VisitRecordReq req = UserModel.VisitRecordReq.parseFrom(body);
        List<State.Visit> all = state.visits.getOrDefault(req.getUserId(), Collections.<State.Visit>emptyList());
        if (req.getUserId().equals(viewer(session)) && !all.isEmpty()) {
            visitsRead.put(req.getUserId(), all.get(0).time);
        }
        UserModel.VisitRecordRsp.Builder rsp = UserModel.VisitRecordRsp.newBuilder()
                .setResultCode(0)
                .setPageIndex(req.getPageIndex());
        for (State.Visit visit : page(all, req.getPageIndex(), req.getPageSize())) {
            State.User visitor = state.user(visit.visitor);
            rsp.addRecords(UserModel.VisitRecord.newBuilder()
                    .setUserInfo(state.userInfo(visitor, viewer(session)))
                    .setTimestamp(visit.time));
        }
        session.send(VISITS, rsp.build());
    }

    private void newVisitors(Session session, byte[] body) throws IOException {
        UserModel.NewVisitorNumReq req = UserModel.NewVisitorNumReq.parseFrom(body);
        long read = visitsRead.getOrDefault(req.getUserId(), 0L);
        int count = 0;
        for (State.Visit visit : state.visits.getOrDefault(req.getUserId(), Collections.<State.Visit>emptyList())) {
            if (visit.time > read) {
                count++;
            }
        }
        session.send(NEW_VISITORS, UserModel.NewVisitorNumRsp.newBuilder().setResultCode(0).setNum(count).build());
    }

    private List<CommonModel.GiftInfo> giftsOf(String id) {
        return state.receivedGifts.getOrDefault(id, Collections.<CommonModel.GiftInfo>emptyList());
    }

    private void giftHistory(Session session, byte[] body) throws IOException {
        UserModel.ReceivedGiftReq req = UserModel.ReceivedGiftReq.parseFrom(body);
        List<CommonModel.GiftInfo> all = giftsOf(req.getUserId());
        List<CommonModel.GiftInfo> page = page(all, req.getPageIndex(), req.getPageSize());
        session.send(GIFT_HISTORY, UserModel.ReceivedGiftRsp.newBuilder()
                .setResultCode(0)
                .setUserId(req.getUserId())
                .setPageIndex(req.getPageIndex())
                .setPageEnd(req.getPageSize() <= 0 || (req.getPageIndex() + 1) * req.getPageSize() >= all.size())
                .addAllGifts(page)
                .build());
    }

    /** One row per kind of gift with the number received, the most received first. */
    private void giftsByKind(Session session, byte[] body) throws IOException {
        UserModel.ReceivedGiftReq req = UserModel.ReceivedGiftReq.parseFrom(body);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (CommonModel.GiftInfo gift : giftsOf(req.getUserId())) {
            counts.merge(gift.getGiftid(), gift.getGiftNum(), Integer::sum);
        }
        List<CommonModel.GiftInfo> kinds = new ArrayList<>();
        for (Map.Entry<String, Integer> kind : counts.entrySet()) {
            kinds.add(CommonModel.GiftInfo.newBuilder().setGiftid(kind.getKey()).setGiftNum(kind.getValue())
                    .setActorUid(req.getUserId()).build());
        }
        kinds.sort((a, b) -> b.getGiftNum() - a.getGiftNum());
        session.send(GIFTS_BY_KIND, UserModel.ReceivedGiftRsp.newBuilder()
                .setResultCode(0)
                .setUserId(req.getUserId())
                .setPageIndex(req.getPageIndex())
                .setPageEnd(req.getPageSize() <= 0 || (req.getPageIndex() + 1) * req.getPageSize() >= kinds.size())
                .addAllGifts(page(kinds, req.getPageIndex(), req.getPageSize()))
                .build());
    }

    private void giftsToday(Session session, byte[] body) throws IOException {
        UserModel.ReceivedGiftNumReq req = UserModel.ReceivedGiftNumReq.parseFrom(body);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long since = midnight.getTimeInMillis() / 1000;
        int count = 0;
        for (CommonModel.GiftInfo gift : giftsOf(req.getUserId())) {
            if (gift.getTimestamp() >= since) {
                count += gift.getGiftNum();
            }
        }
        session.send(GIFTS_TODAY, UserModel.ReceivedGiftNumRsp.newBuilder().setResultCode(0).setNum(count).build());
    }

    /** Every person but the asker (no place, such as a bar), online ones first. */
    private void users(Session session, byte[] body) throws IOException {
        LiveModel.UserListReq req = LiveModel.UserListReq.parseFrom(body);
        List<String> ids = new ArrayList<>();
        for (State.User user : state.users.values()) {
            if (!user.id.equals(viewer(session)) && !user.info.hasSite()) {
                ids.add(user.id);
            }
        }
        ids.sort((a, b) -> Boolean.compare(state.user(b).info.getUser().getIsOnline(), state.user(a).info.getUser().getIsOnline()));
        session.send(USERS, LiveModel.UserListRsp.newBuilder()
                .setResultCode(0)
                .addAllAttens(rows(page(ids, req.getPageIndex(), req.getPageSize()), viewer(session)))
                .build());
    }

    private void searchUser(Session session, byte[] body) throws IOException {
        UserModel.SearchUserReq req = UserModel.SearchUserReq.parseFrom(body);
        State.User user = state.findAccount(req.getUserName());
        UserModel.SearchUserRsp.Builder rsp = UserModel.SearchUserRsp.newBuilder();
        if (user == null) {
            rsp.setResultCode(10401).setResultMsg("用户不存在");
        } else {
            rsp.setResultCode(0).setUserInfo(state.userInfo(user, viewer(session)));
        }
        session.send(SEARCH_USER, rsp.build());
    }

    private void friends(Session session, byte[] body) throws IOException {
        MessageModel.FriendListReq req = MessageModel.FriendListReq.parseFrom(body);
        MessageModel.FriendListRsp.Builder rsp = MessageModel.FriendListRsp.newBuilder();
        if (!req.getUserId().equals(viewer(session))) {
            rsp.setResultCode(10308).setResultMsg("未登录");
        } else {
            rsp.setResultCode(0);
            for (String id : state.followed(req.getUserId())) {
                if (state.relation(req.getUserId(), id) == CommonModel.Relationship.Friend) {
                    rsp.addUserList(state.userInfo(state.user(id), req.getUserId()));
                }
            }
        }
        session.send(FRIENDS, rsp.build());
    }
}
