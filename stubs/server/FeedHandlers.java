// Part of the back-end stand-in (see Server): the friends circle. Feeds (their images are posted to
// upload_feed, see HttpHandlers), their comments and each user's comment notices, in memory,
// seeded from the data file's "feeds" section (seeded comments count as read notices; seeded feeds
// show the placeholder pictures, each feed's under its own address, as uploaded ones are).
// 103 post a feed (the poster's followers are pushed 108 with the poster's icon); 104 one's circle
// (one's own feeds and those of the users one follows) and 105 one user's feeds, both newest
// first, paged by timestamp, each feed with its newest comments; 106 comment (the feed's owner gets
// a notice, pushed as 107, which the app acknowledges with 107); 109 the icon of the newest feed by
// another in one's circle; 110 the count of unread notices and the newest one's icon; 111 the
// notices, newest first, paged by timeline (those listed count as read); 112 a feed's comments,
// paged; 116 delete one's own feed; 117 delete one's own comment.
package server;

import com.bean.FeedModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FeedHandlers {

    static final int POST_FEED = 103;
    static final int READ_FEEDS = 104;
    static final int READ_USER_FEEDS = 105;
    static final int COMMENT = 106;
    static final int PUSH_COMMENT = 107;
    static final int PUSH_FEED_UPDATE = 108;
    static final int LAST_FEED_ICON = 109;
    static final int NEW_COMMENT_COUNT = 110;
    static final int NEW_COMMENT_LIST = 111;
    static final int READ_COMMENTS = 112;
    static final int DELETE_FEED = 116;
    static final int DELETE_COMMENT = 117;

    static final int NOT_SIGNED_IN = 10308;
    static final int NO_SUCH_FEED = 10601;
    static final int NO_SUCH_COMMENT = 10602;
    static final int NOT_YOURS = 10603;

    /** A feed as stored: its info without the poster's name and icon, and its comments, newest first. */
    private static class Feed {
        FeedModel.FeedInfo info;
        final List<FeedModel.FeedComment> comments = new ArrayList<>();
    }

    /** A comment on a user's feed by another. */
    private static class Notice {
        final Feed feed;
        final FeedModel.FeedComment comment;
        boolean read;

        Notice(Feed feed, FeedModel.FeedComment comment, boolean read) {
            this.feed = feed;
            this.comment = comment;
            this.read = read;
        }
    }

    private final Server server;
    private final State state;
    /** Every feed, newest first. */
    private final List<Feed> feeds = new ArrayList<>();
    /** Each user's notices, newest first. */
    private final Map<String, List<Notice>> notices = new HashMap<>();
    /** The last time given out: feeds and comments are paged by time, so no two share one. */
    private long lastTime;

    FeedHandlers(Server server) {
        this.server = server;
        this.state = server.state();
        JsonArray seeds = state.data.getAsJsonArray("feeds");
        for (JsonElement element : seeds == null ? new JsonArray() : seeds) {
            JsonObject entry = element.getAsJsonObject();
            Feed feed = new Feed();
            feed.info = State.proto(entry.get("info"), FeedModel.FeedInfo.getDefaultInstance());
            lastTime = Math.max(lastTime, feed.info.getTimestamp());
            JsonArray comments = entry.getAsJsonArray("comments");
            for (JsonElement comment : comments == null ? new JsonArray() : comments) {
                feed.comments.add(State.proto(comment, FeedModel.FeedComment.getDefaultInstance()));
            }
            feed.comments.sort(Comparator.comparingLong(FeedModel.FeedComment::getTimeline).reversed());
            for (FeedModel.FeedComment comment : feed.comments) {
                lastTime = Math.max(lastTime, comment.getTimeline());
                if (!comment.getUserId().equals(feed.info.getUserId())) {
                    noticesOf(feed.info.getUserId()).add(new Notice(feed, comment, true));
                }
            }
            feeds.add(feed);
        }
        feeds.sort(Comparator.comparingLong((Feed f) -> f.info.getTimestamp()).reversed());
        for (List<Notice> list : notices.values()) {
            list.sort(Comparator.comparingLong((Notice n) -> n.comment.getTimeline()).reversed());
        }
        server.on(POST_FEED, this::postFeed);
        server.on(READ_FEEDS, this::readFeeds);
        server.on(READ_USER_FEEDS, this::readUserFeeds);
        server.on(COMMENT, this::comment);
        server.on(PUSH_COMMENT, this::pushCommentReceipt);
        server.on(LAST_FEED_ICON, this::lastFeedIcon);
        server.on(NEW_COMMENT_COUNT, this::newCommentCount);
        server.on(NEW_COMMENT_LIST, this::newCommentList);
        server.on(READ_COMMENTS, this::readComments);
        server.on(DELETE_FEED, this::deleteFeed);
        server.on(DELETE_COMMENT, this::deleteComment);
    }

    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private List<Notice> noticesOf(String userId) {
        return notices.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** The session's user when it is the one the request names, or null. */
    private State.User me(Session session, String userId) {
        return session.isUser() && session.userId.equals(userId) ? state.user(userId) : null;
    }

    private Feed feed(String feedId) {
        for (Feed feed : feeds) {
            if (feed.info.getFeedId().equals(feedId)) {
                return feed;
            }
        }
        return null;
    }

    /** The comment with its author's current name and icon. */
    private FeedModel.FeedComment shown(FeedModel.FeedComment comment) {
        State.User author = state.user(comment.getUserId());
        return author == null ? comment : comment.toBuilder()
                .setNickName(author.info.getUser().getNickName())
                .setIconUrl(author.info.getUser().getIconUrl()).build();
    }

    /** The feed with its poster's current name and icon and its newest comments (up to commentNum). */
    private FeedModel.FeedInfo shown(Feed feed, int commentNum) {
        State.User poster = state.user(feed.info.getUserId());
        FeedModel.FeedInfo.Builder info = feed.info.toBuilder().setTotalCommentNum(feed.comments.size());
        if (poster != null) {
            info.setNickName(poster.info.getUser().getNickName()).setIconUrl(poster.info.getUser().getIconUrl());
        }
        for (int i = 0; i < Math.min(commentNum, feed.comments.size()); i++) {
            info.addComments(shown(feed.comments.get(i)));
        }
        return info.build();
    }

    private FeedModel.FeedCommentNotice shown(Notice notice) {
        FeedModel.FeedCommentNotice.Builder shown = FeedModel.FeedCommentNotice.newBuilder().setComment(shown(notice.comment));
        if (notice.feed.info.getImgUrlsCount() > 0) {
            shown.setFeedImgUrl(notice.feed.info.getImgUrls(0));
        }
        return shown.build();
    }

    private void postFeed(Session session, byte[] body) throws IOException {
        FeedModel.PostFeedReq req = FeedModel.PostFeedReq.parseFrom(body);
        FeedModel.PostFeedRsp.Builder rsp = FeedModel.PostFeedRsp.newBuilder().setLocalId(req.getLocalId());
        State.User user = me(session, req.getUserId());
        if (user == null) {
            session.send(POST_FEED, rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录").build());
            return;
        }
        Feed feed = new Feed();
        feed.info = FeedModel.FeedInfo.newBuilder()
                .setFeedId(state.newId())
                .setLocalId(req.getLocalId())
                .setUserId(user.id)
                .setText(req.getText())
                .setTimestamp(now())
                .addAllImgUrls(req.getImgUrlsList())
                .build();
        feeds.add(0, feed);
        session.send(POST_FEED, rsp.setResultCode(0).setFeedId(feed.info.getFeedId()).build());
        FeedModel.PushFeedUpdate update = FeedModel.PushFeedUpdate.newBuilder()
                .setIconUrl(user.info.getUser().getIconUrl()).build();
        for (Map.Entry<String, Set<String>> follows : state.follows.entrySet()) {
            if (follows.getValue().contains(user.id)) {
                server.push(follows.getKey(), PUSH_FEED_UPDATE, update);
            }
        }
    }

    private void readFeeds(Session session, byte[] body) throws IOException {
        FeedModel.ReadFeedsReq req = FeedModel.ReadFeedsReq.parseFrom(body);
        State.User user = me(session, req.getUserId());
        if (user == null) {
            session.send(READ_FEEDS, FeedModel.ReadFeedsRsp.newBuilder().setResultCode(NOT_SIGNED_IN).setResultMsg("未登录").build());
            return;
        }
        List<Feed> circle = new ArrayList<>();
        for (Feed feed : feeds) {
            String poster = feed.info.getUserId();
            if (poster.equals(user.id) || state.followed(user.id).contains(poster)) {
                circle.add(feed);
            }
        }
        session.send(READ_FEEDS, page(circle, req));
    }

    private void readUserFeeds(Session session, byte[] body) throws IOException {
        FeedModel.ReadFeedsReq req = FeedModel.ReadFeedsReq.parseFrom(body);
        if (!session.isUser()) {
            session.send(READ_USER_FEEDS, FeedModel.ReadFeedsRsp.newBuilder().setResultCode(NOT_SIGNED_IN).setResultMsg("未登录").build());
            return;
        }
        List<Feed> own = new ArrayList<>();
        for (Feed feed : feeds) {
            if (feed.info.getUserId().equals(req.getUserId())) {
                own.add(feed);
            }
        }
        session.send(READ_USER_FEEDS, page(own, req));
    }

    /** The feeds (newest first) older than the request's timeline (0: from the newest), feedNum of them. */
    private FeedModel.ReadFeedsRsp page(List<Feed> list, FeedModel.ReadFeedsReq req) {
        FeedModel.ReadFeedsRsp.Builder rsp = FeedModel.ReadFeedsRsp.newBuilder().setResultCode(0).setPageEnd(true);
        for (Feed feed : list) {
            if (req.getTimeline() != 0 && feed.info.getTimestamp() >= req.getTimeline()) {
                continue;
            }
            if (rsp.getFeedsCount() == req.getFeedNum()) {
                rsp.setPageEnd(false);
                break;
            }
            rsp.addFeeds(shown(feed, req.getCommentNum()));
        }
        return rsp.build();
    }

    private void comment(Session session, byte[] body) throws IOException {
        FeedModel.FeedCommentReq req = FeedModel.FeedCommentReq.parseFrom(body);
        FeedModel.FeedCommentRsp.Builder rsp = FeedModel.FeedCommentRsp.newBuilder()
                .setFeedId(req.getFeedId()).setLocalId(req.getLocalId());
        State.User user = me(session, req.getCommentUserId());
        Feed feed = feed(req.getFeedId());
        if (user == null) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else if (feed == null) {
            rsp.setResultCode(NO_SUCH_FEED).setResultMsg("动态不存在");
        } else {
            FeedModel.FeedComment comment = FeedModel.FeedComment.newBuilder()
                    .setCommentId(state.newId())
                    .setUserId(user.id)
                    .setText(req.getText())
                    .setTimeline(now())
                    .setLocalId(req.getLocalId())
                    .build();
            feed.comments.add(0, comment);
            rsp.setResultCode(0).setCommentId(comment.getCommentId()).setTimeline(comment.getTimeline());
            String owner = feed.info.getUserId();
            if (!owner.equals(user.id)) {
                Notice notice = new Notice(feed, comment, false);
                noticesOf(owner).add(0, notice);
                server.push(owner, PUSH_COMMENT, FeedModel.PushFeedComment.newBuilder().addComments(shown(notice)).build());
            }
        }
        session.send(COMMENT, rsp.build());
    }

    /** The app's receipt of a pushed notice (PushFeedCommentRsp): nothing to answer. */
    private void pushCommentReceipt(Session session, byte[] body) throws IOException {
        FeedModel.PushFeedCommentRsp receipt = FeedModel.PushFeedCommentRsp.parseFrom(body);
        Server.log("session " + session.number + ": notices received by " + receipt.getUserId());
    }

    private void lastFeedIcon(Session session, byte[] body) throws IOException {
        FeedModel.LastFeedIconReq req = FeedModel.LastFeedIconReq.parseFrom(body);
        FeedModel.LastFeedIconRsp.Builder rsp = FeedModel.LastFeedIconRsp.newBuilder();
        State.User user = me(session, req.getUserId());
        if (user == null) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else {
            rsp.setResultCode(0);
            for (Feed feed : feeds) {
                State.User poster = state.user(feed.info.getUserId());
                if (feed.info.getTimestamp() > req.getTimeline() && poster != null
                        && state.followed(user.id).contains(poster.id)) {
                    rsp.setIconUrl(poster.info.getUser().getIconUrl());
                    break;
                }
            }
        }
        session.send(LAST_FEED_ICON, rsp.build());
    }

    private void newCommentCount(Session session, byte[] body) throws IOException {
        FeedModel.NewFeedCommentReq req = FeedModel.NewFeedCommentReq.parseFrom(body);
        FeedModel.NewFeedCommentRsp.Builder rsp = FeedModel.NewFeedCommentRsp.newBuilder();
        State.User user = me(session, req.getUserId());
        if (user == null) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else {
            int count = 0;
            for (Notice notice : noticesOf(user.id)) {
                if (!notice.read) {
                    if (count++ == 0) {
                        rsp.setLastCommentIcon(shown(notice.comment).getIconUrl());
                    }
                }
            }
            rsp.setResultCode(0).setNewCommentNum(count);
        }
        session.send(NEW_COMMENT_COUNT, rsp.build());
    }

    private void newCommentList(Session session, byte[] body) throws IOException {
        FeedModel.NewFeedCommentListReq req = FeedModel.NewFeedCommentListReq.parseFrom(body);
        FeedModel.NewFeedCommentListRsp.Builder rsp = FeedModel.NewFeedCommentListRsp.newBuilder();
        State.User user = me(session, req.getUserId());
        if (user == null) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else {
            rsp.setResultCode(0);
            for (Notice notice : noticesOf(user.id)) {
                if (rsp.getCommentsCount() == req.getNum()) {
                    break;
                }
                if (req.getTimeline() == 0 || notice.comment.getTimeline() < req.getTimeline()) {
                    notice.read = true;
                    rsp.addComments(shown(notice));
                }
            }
        }
        session.send(NEW_COMMENT_LIST, rsp.build());
    }

    private void readComments(Session session, byte[] body) throws IOException {
        FeedModel.ReadFeedCommentReq req = FeedModel.ReadFeedCommentReq.parseFrom(body);
        FeedModel.ReadFeedCommentRsp.Builder rsp = FeedModel.ReadFeedCommentRsp.newBuilder();
        Feed feed = feed(req.getFeedId());
        if (!session.isUser()) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else if (feed == null) {
            rsp.setResultCode(NO_SUCH_FEED).setResultMsg("动态不存在");
        } else {
            rsp.setResultCode(0);
            for (FeedModel.FeedComment comment : feed.comments) {
                if (rsp.getCommentsCount() == req.getNum()) {
                    break;
                }
                if (req.getTimeline() == 0 || comment.getTimeline() < req.getTimeline()) {
                    rsp.addComments(shown(comment));
                }
            }
        }
        session.send(READ_COMMENTS, rsp.build());
    }

    private void deleteFeed(Session session, byte[] body) throws IOException {
        FeedModel.DelFeedReq req = FeedModel.DelFeedReq.parseFrom(body);
        FeedModel.DelFeedRsp.Builder rsp = FeedModel.DelFeedRsp.newBuilder().setFeedId(req.getFeedId());
        State.User user = me(session, req.getUserId());
        Feed feed = feed(req.getFeedId());
        if (user == null) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else if (feed == null) {
            rsp.setResultCode(NO_SUCH_FEED).setResultMsg("动态不存在");
        } else if (!feed.info.getUserId().equals(user.id)) {
            rsp.setResultCode(NOT_YOURS).setResultMsg("只能删除自己的动态");
        } else {
            feeds.remove(feed);
            noticesOf(user.id).removeIf(notice -> notice.feed == feed);
            rsp.setResultCode(0);
        }
        session.send(DELETE_FEED, rsp.build());
    }

    private void deleteComment(Session session, byte[] body) throws IOException {
        FeedModel.DelFeedCommentReq req = FeedModel.DelFeedCommentReq.parseFrom(body);
        FeedModel.DelFeedCommentRsp.Builder rsp = FeedModel.DelFeedCommentRsp.newBuilder()
                .setFeedId(req.getFeedId()).setCommentId(req.getCommentId());
        State.User user = me(session, req.getUserId());
        Feed feed = feed(req.getFeedId());
        FeedModel.FeedComment comment = null;
        for (FeedModel.FeedComment c : feed == null ? new ArrayList<FeedModel.FeedComment>() : feed.comments) {
            if (c.getCommentId().equals(req.getCommentId())) {
                comment = c;
            }
        }
        if (user == null) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else if (feed == null) {
            rsp.setResultCode(NO_SUCH_FEED).setResultMsg("动态不存在");
        } else if (comment == null) {
            rsp.setResultCode(NO_SUCH_COMMENT).setResultMsg("评论不存在");
        } else if (!comment.getUserId().equals(user.id)) {
            rsp.setResultCode(NOT_YOURS).setResultMsg("只能删除自己的评论");
        } else {
            feed.comments.remove(comment);
            final FeedModel.FeedComment removed = comment;
            noticesOf(feed.info.getUserId()).removeIf(notice -> notice.comment == removed);
            rsp.setResultCode(0);
        }
        session.send(DELETE_COMMENT, rsp.build());
    }
}
