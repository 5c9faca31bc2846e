/*
 * Sends vote and follow requests over the shared connection. Each method builds a protobuf message
 * carrying the signed-in id from AppUtils.getUserId and frames it with HeartBeatHelper.buildPacket
 * under a fixed code. It passes the bytes to BaseApplication.mConnection.a when
 * BaseApplication.isConnected is true. When offline, the methods that declare IOException only
 * show a toast, while requestAttention and requestCancelAttention call BaseApplication.reconnect.
 * No method checks the user id for emptiness before building its message.
 */
package com.daldeto.request;

import com.base.BaseApplication;
import com.bean.LiveModel;
import com.bean.VoteModel;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;

import java.io.IOException;

public class VoteRequests {

    /**
     * 获取当前房间获取的投票数
     * @param userId 用户id
     * @throws IOException
     */
    public static void requestAuditionVoteNum(String userId) throws IOException {
        // userId is the user whose vote count is asked for, and the caller's own id goes in myUid.
        VoteModel.AuditionVoteNumReq req = VoteModel.AuditionVoteNumReq.newBuilder()
                .setMyUid(AppUtils.getUserId())
                .setUserId(userId)
                .build();
        AppUtils.log("获取当前房间获取的投票数请求=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(124, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            AppUtils.showToast(BaseApplication.getInstance(), "请检查您的网路");
        }
    }

    /**
     * 给海选中的用户投一票
     * @param userId 用户id
     * @throws IOException
     */
    public static void requestAuditionVote(String userId) throws IOException {
        // Each call sends one vote for userId, with the signed-in user as myUid.
        VoteModel.AuditionVoteReq req = VoteModel.AuditionVoteReq.newBuilder()
                .setMyUid(AppUtils.getUserId())
                .setUserId(userId)
                .build();
        AppUtils.log("海选投票请求=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(125, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            AppUtils.showToast(BaseApplication.getInstance(), "请检查您的网路");
        }
    }

    /**
     * 点踩点赞投票
     */
    public static void requestThumbUpVote(String roomUId, VoteModel.ThumbUpType type) throws IOException {
        // type is passed through unchanged. The room id names the room, and the signed-in user is
        // always the voter.
        VoteModel.ThumbUpVoteReq req = VoteModel.ThumbUpVoteReq.newBuilder()
                .setRoomId(roomUId)
                .setVoter(AppUtils.getUserId())
                .setType(type)
                .build();
        AppUtils.log("点踩点赞请求数据=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(130, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            AppUtils.showToast(BaseApplication.getInstance(), "请检查您的网路");
        }
    }

    /**
     * 单人投票
     */
    public static void requestSingleVote(String roomUid, String candidate) throws IOException {
        // candidate names who in the room receives the vote, and the voter is always the signed-in
        // user.
        VoteModel.SingleVoteReq req = VoteModel.SingleVoteReq.newBuilder()
                .setRoomId(roomUid)
                .setVoter(AppUtils.getUserId())
                .setCandidate(candidate)
                .build();
        AppUtils.log("单人投票请求数据=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(128, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            AppUtils.showToast(BaseApplication.getInstance(), "请检查您的网路");
        }
    }

    /**
     * 获取现场投票结果
     */
    public static void requestSiteVoteResult(String roomUid) throws IOException {
        // Sends the voter id along with the room, so the request is tied to the signed-in user.
        VoteModel.GetSiteVoteResultReq req = VoteModel.GetSiteVoteResultReq.newBuilder()
                .setRoomId(roomUid)
                .setVoter(AppUtils.getUserId())
                .build();
        AppUtils.log("获取现场投票结果请求=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(126, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            AppUtils.showToast(BaseApplication.getInstance(), "请检查您的网路");
        }

    }

    /**
     * 组合投票
     */
    public static void requestCombinedVote(String roomUid, String combinedId) throws IOException {
        // combinedId is passed through unchanged together with the room and the voter.
        VoteModel.CombinedVoteReq req = VoteModel.CombinedVoteReq.newBuilder()
                .setRoomId(roomUid)
                .setVoter(AppUtils.getUserId())
                .setCombinedId(combinedId)
                .build();
        AppUtils.log("组合投票请求数据=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(129, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            AppUtils.showToast(BaseApplication.getInstance(), "请检查您的网路");
        }
    }

    /**
     * 获取房间的候选人信息
     *
     * @param roomUId
     * @throws IOException
     */
    public static void requestCandidateInfo(String roomUId) throws IOException {
        // Sent under packet code 131, with the caller's own id as myUid alongside the room.
        VoteModel.CandidateInfoReq req = VoteModel.CandidateInfoReq.newBuilder()
                .setRoomId(roomUId)
                .setMyUid(AppUtils.getUserId())
                .build();
        AppUtils.log("点踩点赞请求数据=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = HeartBeatHelper.buildPacket(131, req, false);
            BaseApplication.mConnection.a(data);
        } else {
            AppUtils.showToast(BaseApplication.getInstance(), "请检查您的网路");
        }
    }

    /**
     * Unlike the vote methods, this one declares no exception. An IOException from buildPacket is
     * caught and printed, and the bytes then passed on are the empty array set below.
     */
    public static void requestAttention(String userId) {
        LiveModel.AttentionReq req = LiveModel.AttentionReq.newBuilder()
                .setMyUid(AppUtils.getUserId())
                .setOtherUid(userId)
                .build();
        AppUtils.log("关注请求参数=" + req.toString());
        if (BaseApplication.isConnected()) {
            // Starts as an empty array so that data still has a value if buildPacket throws.
            byte[] data = new byte[0];
            try {
                data = HeartBeatHelper.buildPacket(14, req, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            BaseApplication.mConnection.a(data);
        } else {
            // When offline the follow is not sent; only a reconnect is triggered.
            BaseApplication.reconnect();
        }
    }

    /**
     * Follows the same steps as requestAttention, but with a cancel message under packet code 15
     * for the same pair of ids.
     */
    public static void requestCancelAttention(String userId) {
        LiveModel.AttentionCancelReq req = LiveModel.AttentionCancelReq.newBuilder()
                .setMyUid(AppUtils.getUserId())
                .setOtherUid(userId)
                .build();
        AppUtils.log("取消关注请求参数=" + req.toString());
        if (BaseApplication.isConnected()) {
            byte[] data = new byte[0];
            try {
                data = HeartBeatHelper.buildPacket(15, req, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
            BaseApplication.mConnection.a(data);
        } else {
            BaseApplication.reconnect();
        }
    }
}
