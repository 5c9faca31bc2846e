// Part of the back-end stand-in (see Server): votes. 124 a user's audition votes and 125 an
// audition vote (once a voter for each user in the audition); the site vote of a room (SiteVote):
// 126 its result and whether the asker has voted in the current step, 128 single, 129 combined
// and 130 thumbs votes (signed-in users, once a step), 131 its candidates by sex. Each vote and
// each new step pushes 127 the result to everyone in the room.
package server;

import com.bean.CommonModel;
import com.bean.VoteModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

class VoteHandlers {

    static final int AUDITION_VOTE_NUM = 124;
    static final int AUDITION_VOTE = 125;
    static final int SITE_VOTE_RESULT = 126;
    static final int MASS_SITE_VOTE_RESULT = 127;
    static final int SINGLE_VOTE = 128;
    static final int COMBINED_VOTE = 129;
    static final int THUMB_UP_VOTE = 130;
    static final int CANDIDATES = 131;

    static final int NOT_SIGNED_IN = 10308;
    static final int NOT_IN_AUDITION = 10701;
    static final int NO_SITE_VOTE = 10702;
    static final int WRONG_STEP = 10703;
    static final int NO_SUCH_CANDIDATE = 10704;
    static final int VOTED = 10705;

    private final State state;
    /** Audition votes by user id, and who has voted for each. */
    private final Map<String, Integer> auditionVotes = new HashMap<>();
    private final Map<String, Set<String>> auditionVoters = new HashMap<>();

    VoteHandlers(Server server) {
        this.state = server.state();
        JsonObject live = state.data.getAsJsonObject("live");
        if (live != null) {
            seed(live);
        }
        server.on(AUDITION_VOTE_NUM, this::auditionVoteNum);
        server.on(AUDITION_VOTE, this::auditionVote);
        server.on(SITE_VOTE_RESULT, this::siteVoteResult);
        server.on(SINGLE_VOTE, this::singleVote);
        server.on(COMBINED_VOTE, this::combinedVote);
        server.on(THUMB_UP_VOTE, this::thumbUpVote);
        server.on(CANDIDATES, this::candidates);
        // a step ends when its time runs out
        Timer clock = new Timer("server-votes", true);
        clock.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (state) {
                    for (State.Room room : state.rooms.values()) {
                        if (room.siteVote != null && System.currentTimeMillis() >= room.siteVote.stepEnds) {
                            room.siteVote.advance();
                            pushResult(room);
                        }
                    }
                }
            }
        }, 250, 250);
    }

    private void seed(JsonObject live) {
        JsonObject auditions = live.getAsJsonObject("auditions");
        if (auditions != null) {
            for (Map.Entry<String, JsonElement> entry : auditions.entrySet()) {
                auditionVotes.put(entry.getKey(), entry.getValue().getAsInt());
            }
        }
        JsonObject votes = live.getAsJsonObject("siteVotes");
        if (votes == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : votes.entrySet()) {
            JsonObject seed = entry.getValue().getAsJsonObject();
            int[] seconds = new int[VoteModel.VoteStep.values().length];
            for (int i = 0; i < seconds.length; i++) {
                seconds[i] = seed.getAsJsonArray("seconds").get(i).getAsInt();
            }
            SiteVote vote = new SiteVote(seconds);
            for (JsonElement id : seed.getAsJsonArray("single")) {
                vote.singleVotes.put(id.getAsString(), 0);
            }
            for (JsonElement pair : seed.getAsJsonArray("combined")) {
                JsonObject combined = pair.getAsJsonObject();
                String id = combined.get("id").getAsString();
                vote.pairs.put(id, new String[]{combined.getAsJsonArray("uids").get(0).getAsString(),
                        combined.getAsJsonArray("uids").get(1).getAsString()});
                vote.pairVotes.put(id, 0);
            }
            state.rooms.get(entry.getKey()).siteVote = vote;
        }
    }

    private void auditionVoteNum(Session session, byte[] body) throws IOException {
        VoteModel.AuditionVoteNumReq req = VoteModel.AuditionVoteNumReq.parseFrom(body);
        VoteModel.AuditionVoteNumRsp.Builder rsp = VoteModel.AuditionVoteNumRsp.newBuilder().setUserId(req.getUserId());
        Integer votes = auditionVotes.get(req.getUserId());
        if (votes == null) {
            rsp.setResultCode(NOT_IN_AUDITION).setResultMsg("不在海选中");
        } else {
            rsp.setResultCode(0).setVoteNum(votes);
        }
        session.send(AUDITION_VOTE_NUM, rsp.build());
    }

    private void auditionVote(Session session, byte[] body) throws IOException {
        VoteModel.AuditionVoteReq req = VoteModel.AuditionVoteReq.parseFrom(body);
        VoteModel.AuditionVoteRsp.Builder rsp = VoteModel.AuditionVoteRsp.newBuilder().setUserId(req.getUserId());
        Integer votes = auditionVotes.get(req.getUserId());
        Set<String> voters = auditionVoters.computeIfAbsent(req.getUserId(), id -> new HashSet<>());
        if (!session.isUser() || !session.userId.equals(req.getMyUid())) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else if (votes == null) {
            rsp.setResultCode(NOT_IN_AUDITION).setResultMsg("不在海选中");
        } else if (!voters.add(req.getMyUid())) {
            rsp.setResultCode(VOTED).setResultMsg("已经投过票了").setVoteNum(votes);
        } else {
            auditionVotes.put(req.getUserId(), votes + 1);
            rsp.setResultCode(0).setVoteNum(votes + 1);
        }
        session.send(AUDITION_VOTE, rsp.build());
    }

    /** The site vote's result now. */
    private VoteModel.SiteVoteResult result(SiteVote vote) {
        VoteModel.SiteVoteResult.Builder result = VoteModel.SiteVoteResult.newBuilder()
                .setCurStep(vote.step).setLeftTime(vote.leftTime());
        for (Map.Entry<String, Integer> single : vote.singleVotes.entrySet()) {
            CommonModel.BaseUserInfo user = user(single.getKey());
            result.addSingleRes(VoteModel.SingleVoteRes.newBuilder().setUid(single.getKey())
                    .setUserName(user.getNickName()).setIcon(user.getIconUrl()).setVoteNum(single.getValue()));
        }
        for (Map.Entry<String, String[]> pair : vote.pairs.entrySet()) {
            CommonModel.BaseUserInfo first = user(pair.getValue()[0]);
            CommonModel.BaseUserInfo second = user(pair.getValue()[1]);
            result.addCombinedRes(VoteModel.CombinedVoteRes.newBuilder().setCombinedId(pair.getKey())
                    .setUid1(first.getId()).setUserName1(first.getNickName()).setIcon1(first.getIconUrl())
                    .setUid2(second.getId()).setUserName2(second.getNickName()).setIcon2(second.getIconUrl())
                    .setVoteNum(vote.pairVotes.get(pair.getKey())));
        }
        result.setThumbupRes(VoteModel.ThumbUpVoteRes.newBuilder()
                .setThumbUpNum(vote.thumbsUp).setThumbDownNum(vote.thumbsDown));
        return result.build();
    }

    private CommonModel.BaseUserInfo user(String id) {
        State.User user = state.user(id);
        return user == null ? CommonModel.BaseUserInfo.newBuilder().setId(id).build() : user.info.getUser();
    }

    private void pushResult(State.Room room) {
        VoteModel.MassSiteVoteResult push = VoteModel.MassSiteVoteResult.newBuilder()
                .setRoomId(room.info.getRoomId()).setResult(result(room.siteVote)).build();
        for (Session member : room.members) {
            member.send(MASS_SITE_VOTE_RESULT, push);
        }
    }

    private void siteVoteResult(Session session, byte[] body) throws IOException {
        VoteModel.GetSiteVoteResultReq req = VoteModel.GetSiteVoteResultReq.parseFrom(body);
        State.Room room = state.rooms.get(req.getRoomId());
        VoteModel.GetSiteVoteResultRsp.Builder rsp = VoteModel.GetSiteVoteResultRsp.newBuilder();
        if (room == null || room.siteVote == null) {
            rsp.setResultCode(NO_SITE_VOTE).setResultMsg("没有现场投票");
        } else {
            rsp.setResultCode(0).setResult(result(room.siteVote)).setVoted(room.siteVote.voters.contains(req.getVoter()));
        }
        session.send(SITE_VOTE_RESULT, rsp.build());
    }

    /**
     * The room's vote when the session's user may vote in it now in the step; else replies the
     * refusal (by the number's reply class) and gives null.
     */
    private SiteVote ballot(Session session, String roomId, String voter, VoteModel.VoteStep step, int number) {
        State.Room room = state.rooms.get(roomId);
        int code = 0;
        String msg = null;
        if (!session.isUser() || !session.userId.equals(voter)) {
            code = NOT_SIGNED_IN;
            msg = "未登录";
        } else if (room == null || room.siteVote == null) {
            code = NO_SITE_VOTE;
            msg = "没有现场投票";
        } else if (room.siteVote.step != step) {
            code = WRONG_STEP;
            msg = "当前环节不能投这一票";
        } else if (room.siteVote.voters.contains(voter)) {
            code = VOTED;
            msg = "已经投过票了";
        }
        if (code != 0) {
            refuse(session, number, code, msg);
            return null;
        }
        return room.siteVote;
    }

    private static void refuse(Session session, int number, int code, String msg) {
        switch (number) {
            case SINGLE_VOTE:
                session.send(number, VoteModel.SingleVoteRsp.newBuilder().setResultCode(code).setResultMsg(msg).build());
                break;
            case COMBINED_VOTE:
                session.send(number, VoteModel.CombinedVoteRsp.newBuilder().setResultCode(code).setResultMsg(msg).build());
                break;
            default:
                session.send(number, VoteModel.ThumbUpVoteRsp.newBuilder().setResultCode(code).setResultMsg(msg).build());
                break;
        }
    }

    private void singleVote(Session session, byte[] body) throws IOException {
        VoteModel.SingleVoteReq req = VoteModel.SingleVoteReq.parseFrom(body);
        SiteVote vote = ballot(session, req.getRoomId(), req.getVoter(), VoteModel.VoteStep.SingleVote, SINGLE_VOTE);
        if (vote == null) {
            return;
        }
        if (!vote.singleVotes.containsKey(req.getCandidate())) {
            refuse(session, SINGLE_VOTE, NO_SUCH_CANDIDATE, "候选人不存在");
            return;
        }
        vote.singleVotes.merge(req.getCandidate(), 1, Integer::sum);
        voted(session, req.getRoomId(), req.getVoter(), SINGLE_VOTE, VoteModel.SingleVoteRsp.newBuilder().setResultCode(0).build());
    }

    private void combinedVote(Session session, byte[] body) throws IOException {
        VoteModel.CombinedVoteReq req = VoteModel.CombinedVoteReq.parseFrom(body);
        SiteVote vote = ballot(session, req.getRoomId(), req.getVoter(), VoteModel.VoteStep.CombinedVote, COMBINED_VOTE);
        if (vote == null) {
            return;
        }
        if (!vote.pairVotes.containsKey(req.getCombinedId())) {
            refuse(session, COMBINED_VOTE, NO_SUCH_CANDIDATE, "候选人不存在");
            return;
        }
        vote.pairVotes.merge(req.getCombinedId(), 1, Integer::sum);
        voted(session, req.getRoomId(), req.getVoter(), COMBINED_VOTE, VoteModel.CombinedVoteRsp.newBuilder().setResultCode(0).build());
    }

    private void thumbUpVote(Session session, byte[] body) throws IOException {
        VoteModel.ThumbUpVoteReq req = VoteModel.ThumbUpVoteReq.parseFrom(body);
        SiteVote vote = ballot(session, req.getRoomId(), req.getVoter(), VoteModel.VoteStep.ThumbUpVote, THUMB_UP_VOTE);
        if (vote == null) {
            return;
        }
        if (req.getType() == VoteModel.ThumbUpType.ThumbUp) {
            vote.thumbsUp++;
        } else {
            vote.thumbsDown++;
        }
        voted(session, req.getRoomId(), req.getVoter(), THUMB_UP_VOTE, VoteModel.ThumbUpVoteRsp.newBuilder().setResultCode(0).build());
    }

    /** Counts the voter in the step, replies and pushes the new result to the room. */
    private void voted(Session session, String roomId, String voter, int number, com.google.protobuf.AbstractMessage rsp) {
        State.Room room = state.rooms.get(roomId);
        room.siteVote.voters.add(voter);
        session.send(number, rsp);
        pushResult(room);
    }

    /** The site vote's candidates, men and women, as the asker sees them. */
    private void candidates(Session session, byte[] body) throws IOException {
        VoteModel.CandidateInfoReq req = VoteModel.CandidateInfoReq.parseFrom(body);
        State.Room room = state.rooms.get(req.getRoomId());
        VoteModel.CandidateInfoRsp.Builder rsp = VoteModel.CandidateInfoRsp.newBuilder();
        if (room == null || room.siteVote == null) {
            session.send(CANDIDATES, rsp.setResultCode(NO_SITE_VOTE).setResultMsg("没有现场投票").build());
            return;
        }
        Set<String> ids = new LinkedHashSet<>(room.siteVote.singleVotes.keySet());
        for (String[] pair : room.siteVote.pairs.values()) {
            ids.add(pair[0]);
            ids.add(pair[1]);
        }
        String viewer = session.isUser() ? session.userId : null;
        for (String id : ids) {
            State.User user = state.user(id);
            if (user == null) {
                continue;
            }
            CommonModel.UserInfo info = state.userInfo(user, viewer);
            if (info.getUser().getSex() == 1) {
                rsp.addMale(info);
            } else {
                rsp.addFemale(info);
            }
        }
        session.send(CANDIDATES, rsp.setResultCode(0).build());
    }
}
