// Part of the back-end stand-in (see Server): the users that every area shows. 5 user info (with
// the asker's relation to the user; a logged-in asker's visit to another user is recorded),
// 26 modify user info (the set fields of the info sent are merged into the user's; the account
// name changes once only), 14 follow and 15 unfollow.
package server;

import com.bean.CommonModel;
import com.bean.LiveModel;
import com.bean.UserModel;

import java.io.IOException;

class UserHandlers {

    static final int USER_INFO = 5;
    static final int MODIFY_USER_INFO = 26;
    static final int FOLLOW = 14;
    static final int UNFOLLOW = 15;

    private final State state;

    UserHandlers(Server server) {
        this.state = server.state();
        server.on(USER_INFO, this::userInfo);
        server.on(MODIFY_USER_INFO, this::modifyUserInfo);
        server.on(FOLLOW, this::follow);
        server.on(UNFOLLOW, this::unfollow);
    }

    private void userInfo(Session session, byte[] body) throws IOException {
        UserModel.UserInfoReq req = UserModel.UserInfoReq.parseFrom(body);
        State.User user = state.user(req.getId());
        UserModel.UserInfoRsp.Builder rsp = UserModel.UserInfoRsp.newBuilder();
        if (user == null) {
            rsp.setResultCode(10401).setResultMsg("用户不存在");
        } else {
            String viewer = session.isUser() ? session.userId : null;
            CommonModel.UserInfo info = state.userInfo(user, viewer);
            rsp.setResultCode(0).setUserInfo(info);
            if (viewer != null) {
                rsp.setRelation(info.getRelation());
                if (!viewer.equals(user.id)) {
                    state.visit(user.id, viewer);
                }
            }
        }
        session.send(USER_INFO, rsp.build());
    }

    private void modifyUserInfo(Session session, byte[] body) throws IOException {
        UserModel.ModifyUserInfoReq req = UserModel.ModifyUserInfoReq.parseFrom(body);
        UserModel.ModifyUserInfoRsp.Builder rsp = UserModel.ModifyUserInfoRsp.newBuilder();
        State.User user = session.isUser() && session.userId.equals(req.getUserid()) ? state.user(session.userId) : null;
        CommonModel.BaseUserInfo changes = req.getInfo().getUser();
        if (user == null) {
            rsp.setResultCode(10308).setResultMsg("未登录");
        } else if (changes.hasAccount() && user.info.getUser().getAccountChanged()) {
            rsp.setResultCode(10402).setResultMsg("蜜号只能修改一次");
        } else if (changes.hasAccount() && state.findAccount(changes.getAccount()) != null) {
            rsp.setResultCode(10403).setResultMsg("蜜号已被使用");
        } else {
            CommonModel.UserInfo.Builder info = user.info.toBuilder().mergeFrom(req.getInfo());
            if (changes.hasAccount()) {
                info.getUserBuilder().setAccountChanged(true);
            }
            // who the user is stays the server's to say
            info.getUserBuilder().setId(user.id).setUserType(user.info.getUser().getUserType());
            user.info = info.build();
            if (changes.hasNickName()) {
                user.hasSetUserInfo = true;
            }
            rsp.setResultCode(0);
        }
        session.send(MODIFY_USER_INFO, rsp.build());
    }

    private void follow(Session session, byte[] body) throws IOException {
        LiveModel.AttentionReq req = LiveModel.AttentionReq.parseFrom(body);
        LiveModel.AttentionRsp.Builder rsp = LiveModel.AttentionRsp.newBuilder().setOtherUid(req.getOtherUid());
        if (!session.isUser() || !session.userId.equals(req.getMyUid())) {
            rsp.setResultCode(10308).setResultMsg("未登录");
        } else if (state.user(req.getOtherUid()) == null || req.getOtherUid().equals(req.getMyUid())) {
            rsp.setResultCode(10401).setResultMsg("用户不存在");
        } else {
            state.followed(req.getMyUid()).add(req.getOtherUid());
            rsp.setResultCode(0).setRelation(state.relation(req.getMyUid(), req.getOtherUid()));
        }
        session.send(FOLLOW, rsp.build());
    }

    private void unfollow(Session session, byte[] body) throws IOException {
        LiveModel.AttentionCancelReq req = LiveModel.AttentionCancelReq.parseFrom(body);
        LiveModel.AttentionCancelRsp.Builder rsp = LiveModel.AttentionCancelRsp.newBuilder().setOtherUid(req.getOtherUid());
        if (!session.isUser() || !session.userId.equals(req.getMyUid())) {
            rsp.setResultCode(10308).setResultMsg("未登录");
        } else {
            state.followed(req.getMyUid()).remove(req.getOtherUid());
            rsp.setResultCode(0).setRelation(state.relation(req.getMyUid(), req.getOtherUid()));
        }
        session.send(UNFOLLOW, rsp.build());
    }
}
