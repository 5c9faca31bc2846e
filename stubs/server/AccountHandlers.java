// Part of the back-end stand-in (see Server): the session's requests. 2 login: a guest by device
// guid, an account by name and encoded password, or a saved login by cookie; 3 logout;
// 4 heartbeat; 24 version check. When an account signs in on a second connection, the first is
// sent 99 (signed in elsewhere) and signed out. Publishing a version pushes 32 (check again).
package server;

import com.bean.CommonModel;
import com.bean.LoginModel;
import com.bean.UpdataModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class AccountHandlers {

    static final int LOGIN = 2;
    static final int LOGOUT = 3;
    static final int HEARTBEAT = 4;
    static final int UPDATE = 24;
    static final int MASS_FORCE_UPDATE = 32;
    static final int SIGNED_IN_ELSEWHERE = 99;

    // login results besides 0: BaseApplication turns 10306 and 10307 (a saved login that no longer
    // holds) into a guest login; LoginActivity shows the others' messages
    static final int NO_SUCH_ACCOUNT = 10301;
    static final int WRONG_PASSWORD = 10302;
    static final int COOKIE_REPLACED = 10306;
    static final int COOKIE_UNKNOWN = 10307;
    static final int NOT_SIGNED_IN = 10308;

    private final Server server;
    private final State state;

    AccountHandlers(Server server) {
        this.server = server;
        this.state = server.state();
        server.on(LOGIN, this::login);
        server.on(LOGOUT, this::logout);
        server.on(HEARTBEAT, this::heartbeat);
        server.on(UPDATE, this::update);
        server.onClose(this::signOut);
    }

    /** The password as the app sends it (AppUtils.encodePassword): the lowercase hex MD5 of its UTF-8 bytes. */
    static String encodePassword(String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest(password.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void login(Session session, byte[] body) throws IOException {
        LoginModel.LoginReq req = LoginModel.LoginReq.parseFrom(body);
        if (req.getUsername().isEmpty() && req.getCookie().isEmpty()) {
            String guestId = state.guests.get(req.getGuid());
            if (guestId == null) {
                guestId = state.newId();
                if (!req.getGuid().isEmpty()) {
                    state.guests.put(req.getGuid(), guestId);
                }
            }
            signOut(session);
            session.guestId = guestId;
            Server.log("session " + session.number + ": guest " + guestId);
            session.send(LOGIN, LoginModel.LoginRsp.newBuilder()
                    .setResultCode(0)
                    .setLoginType(LoginModel.LoginRsp.LoginType.guest)
                    .setId(guestId)
                    .setQcAccount(liveAccount(guestId))
                    .build());
            return;
        }

        State.User user;
        if (!req.getCookie().isEmpty()) {
            user = state.user(state.cookies.get(req.getCookie()));
            if (user == null) {
                refuse(session, COOKIE_UNKNOWN, "登录信息已失效，请重新登录");
                return;
            }
            if (!req.getCookie().equals(user.cookie)) {
                refuse(session, COOKIE_REPLACED, "账号已在其他设备登录，请重新登录");
                return;
            }
        } else {
            user = state.findAccount(req.getUsername());
            if (user == null) {
                refuse(session, NO_SUCH_ACCOUNT, "用户不存在");
                return;
            }
            if (!user.password.equals(req.getPassword())) {
                refuse(session, WRONG_PASSWORD, "密码错误");
                return;
            }
        }

        for (Session other : server.sessionsOf(user.id)) {
            if (other != session) {
                other.send(SIGNED_IN_ELSEWHERE, null);
                signOut(other);
            }
        }
        signOut(session);
        // the account's earlier cookie stays known, so that using it is told it was replaced
        String cookie = UUID.randomUUID().toString().replace("-", "");
        state.cookies.put(cookie, user.id);
        user.cookie = cookie;
        session.userId = user.id;
        // login and logout times in seconds, as the app reads them
        CommonModel.BaseUserInfo.Builder base = user.info.getUser().toBuilder()
                .setIsOnline(true)
                .setLastLoginTime(System.currentTimeMillis() / 1000);
        user.info = user.info.toBuilder().setUser(base).build();
        Server.log("session " + session.number + ": user " + user.id);
        session.send(LOGIN, LoginModel.LoginRsp.newBuilder()
                .setResultCode(0)
                .setLoginType(LoginModel.LoginRsp.LoginType.user)
                .setId(user.id)
                .setUserInfo(state.userInfo(user, null))
                .setHasSetUserInfo(user.hasSetUserInfo)
                .setNewCookie(cookie)
                .setQcAccount(liveAccount(user.id))
                .build());
    }

    private void refuse(Session session, int code, String message) {
        session.send(LOGIN, LoginModel.LoginRsp.newBuilder().setResultCode(code).setResultMsg(message).build());
    }

    /** The live-video SDK account of a login: the server's SDK ids, the id and a new signature. */
    private LoginModel.QCloudAccount liveAccount(String identifier) {
        return state.liveSdk.toBuilder()
                .setIdentifier(identifier)
                .setUserSig(UUID.randomUUID().toString().replace("-", ""))
                .build();
    }

    private void logout(Session session, byte[] body) throws IOException {
        LoginModel.LogoutReq req = LoginModel.LogoutReq.parseFrom(body);
        State.User user = state.user(req.getId());
        boolean onSession = user != null && user.id.equals(session.userId);
        boolean ownCookie = user != null && user.id.equals(state.cookies.get(req.getCookie()));
        LoginModel.LogoutRsp.Builder rsp = LoginModel.LogoutRsp.newBuilder();
        if (!onSession && !ownCookie) {
            session.send(LOGOUT, rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录").build());
            return;
        }
        if (ownCookie) {
            state.cookies.remove(req.getCookie());
            if (req.getCookie().equals(user.cookie)) {
                user.cookie = null;
            }
        }
        if (onSession) {
            signOut(session);
        }
        session.send(LOGOUT, rsp.setResultCode(0).build());
    }

    /** Ends whatever login the session has; the user goes offline with their last session. */
    private void signOut(Session session) {
        String id = session.userId;
        session.userId = null;
        session.guestId = null;
        State.User user = state.user(id);
        if (user != null && server.sessionsOf(id).isEmpty()) {
            CommonModel.BaseUserInfo.Builder base = user.info.getUser().toBuilder()
                    .setIsOnline(false)
                    .setLastLogoutTime(System.currentTimeMillis() / 1000);
            user.info = user.info.toBuilder().setUser(base).build();
        }
    }

    private void heartbeat(Session session, byte[] body) {
        session.lastHeartbeat = System.currentTimeMillis();
        session.send(HEARTBEAT, null);
    }

    private void update(Session session, byte[] body) throws IOException {
        UpdataModel.UpdateReq req = UpdataModel.UpdateReq.parseFrom(body);
        UpdataModel.UpdateRsp.Builder rsp = UpdataModel.UpdateRsp.newBuilder().setResultCode(0);
        String newest = state.update.getNextVersion();
        if (compareVersions(newest, req.getCurVersion()) > 0) {
            rsp.setInfo(state.update.toBuilder().setDownloadUrl(server.url(HttpHandlers.packagePath(newest))));
        }
        session.send(UPDATE, rsp.build());
    }

    /** Makes info the newest version and pushes 32 (MassForceUpdate) to every session; hold the state's lock. */
    public static void publish(Server server, UpdataModel.UpdateInfo info) {
        server.state().update = info;
        for (Session session : server.sessions()) {
            session.send(MASS_FORCE_UPDATE, UpdataModel.MassForceUpdateRsp.getDefaultInstance());
        }
    }

    /** Compares dotted versions part by part, numerically ("1.10" is after "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(number(x, i), number(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
