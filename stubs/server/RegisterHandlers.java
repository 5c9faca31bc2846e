// Part of the back-end stand-in (see Server): accounts by phone. A verification code is made for
// each request that sends one, kept in State.verifyCodes and given in the reply's verifyCode
// field and the server log (standing in for the SMS). Register: 1 a new phone's code, 56 again,
// 52 check it, 53 make the account. Forgot password: 30 a registered phone's code, 57 again,
// 54 check it, 55 set the new password. Change phone (signed in): 1 the new phone's code, 89
// again, 90 check it and move the account to that phone. 91 change password (old one encoded).
// Passwords arrive raw in 53 and 55 and as the new one in 91; the server keeps them encoded as
// the login sends them (AppUtils.encodePassword).
package server;

import com.bean.CommonModel;
import com.bean.RegistModel.ChangePasswdReq;
import com.bean.RegistModel.ChangePasswdRsp;
import com.bean.RegistModel.PhoneNumberRegisterReq;
import com.bean.RegistModel.PhoneNumberRegisterRsp;

import java.io.IOException;
import java.security.SecureRandom;

class RegisterHandlers {

    static final int REGISTER_CODE = 1;
    static final int RESET_CODE = 30;
    static final int REGISTER_VERIFY = 52;
    static final int REGISTER = 53;
    static final int RESET_VERIFY = 54;
    static final int RESET_PASSWORD = 55;
    static final int REGISTER_RESEND = 56;
    static final int RESET_RESEND = 57;
    static final int PHONE_RESEND = 89;
    static final int PHONE_CHANGE = 90;
    static final int CHANGE_PASSWORD = 91;

    static final int BAD_PHONE = 10601;
    static final int PHONE_TAKEN = 10602;
    static final int PHONE_UNKNOWN = 10603;
    static final int WRONG_CODE = 10604;
    static final int BAD_PASSWORD = 10605;

    private final State state;
    private final SecureRandom random = new SecureRandom();

    RegisterHandlers(Server server) {
        this.state = server.state();
        server.on(REGISTER_CODE, (s, b) -> sendCode(s, REGISTER_CODE, b, false));
        server.on(REGISTER_RESEND, (s, b) -> sendCode(s, REGISTER_RESEND, b, false));
        server.on(PHONE_RESEND, (s, b) -> sendCode(s, PHONE_RESEND, b, false));
        server.on(RESET_CODE, (s, b) -> sendCode(s, RESET_CODE, b, true));
        server.on(RESET_RESEND, (s, b) -> sendCode(s, RESET_RESEND, b, true));
        server.on(REGISTER_VERIFY, (s, b) -> verify(s, REGISTER_VERIFY, b));
        server.on(RESET_VERIFY, (s, b) -> verify(s, RESET_VERIFY, b));
        server.on(REGISTER, this::register);
        server.on(RESET_PASSWORD, this::resetPassword);
        server.on(PHONE_CHANGE, this::changePhone);
        server.on(CHANGE_PASSWORD, this::changePassword);
    }

    /** Makes and "sends" a code for the phone: one with no account, or (registered) one with. */
    private void sendCode(Session session, int number, byte[] body, boolean registered) throws IOException {
        PhoneNumberRegisterReq req = PhoneNumberRegisterReq.parseFrom(body);
        String phone = req.getPhoneNumber();
        PhoneNumberRegisterRsp.Builder rsp = PhoneNumberRegisterRsp.newBuilder().setPhoneNumber(phone);
        if (!phone.matches("1\\d{10}")) {
            rsp.setResultCode(BAD_PHONE).setResultMsg("手机号码无效");
        } else if (number == PHONE_RESEND && !session.isUser()) {
            rsp.setResultCode(AccountHandlers.NOT_SIGNED_IN).setResultMsg("未登录");
        } else if (!registered && state.findAccount(phone) != null) {
            rsp.setResultCode(PHONE_TAKEN).setResultMsg("该手机号已注册");
        } else if (registered && state.findAccount(phone) == null) {
            rsp.setResultCode(PHONE_UNKNOWN).setResultMsg("该手机号未注册");
        } else {
            String code = String.format("%06d", random.nextInt(1000000));
            state.verifyCodes.put(phone, code);
            Server.log("verification code for " + phone + ": " + code);
            rsp.setResultCode(0).setVerifyCode(code);
        }
        session.send(number, rsp.build());
    }

    /** Whether the request carries the code last sent to its phone. */
    private boolean codeHolds(PhoneNumberRegisterReq req) {
        String code = state.verifyCodes.get(req.getPhoneNumber());
        return code != null && code.equals(req.getVerifyCode());
    }

    private PhoneNumberRegisterRsp.Builder wrongCode(PhoneNumberRegisterRsp.Builder rsp) {
        return rsp.setResultCode(WRONG_CODE).setResultMsg("验证码错误");
    }

    private void verify(Session session, int number, byte[] body) throws IOException {
        PhoneNumberRegisterReq req = PhoneNumberRegisterReq.parseFrom(body);
        PhoneNumberRegisterRsp.Builder rsp = PhoneNumberRegisterRsp.newBuilder().setPhoneNumber(req.getPhoneNumber());
        session.send(number, (codeHolds(req) ? rsp.setResultCode(0) : wrongCode(rsp)).build());
    }

    private void register(Session session, byte[] body) throws IOException {
        PhoneNumberRegisterReq req = PhoneNumberRegisterReq.parseFrom(body);
        String phone = req.getPhoneNumber();
        PhoneNumberRegisterRsp.Builder rsp = PhoneNumberRegisterRsp.newBuilder().setPhoneNumber(phone);
        if (!codeHolds(req)) {
            wrongCode(rsp);
        } else if (state.findAccount(phone) != null) {
            rsp.setResultCode(PHONE_TAKEN).setResultMsg("该手机号已注册");
        } else if (req.getPasswd().isEmpty()) {
            rsp.setResultCode(BAD_PASSWORD).setResultMsg("密码不能为空");
        } else {
            state.verifyCodes.remove(phone);
            State.User user = new State.User(state.newId());
            user.password = AccountHandlers.encodePassword(req.getPasswd());
            CommonModel.UserInfo.Builder info = CommonModel.UserInfo.newBuilder();
            info.getUserBuilder().setId(user.id).setAccount(phone).setMobilePhone(phone).setHxId(user.id)
                    .setUserType(CommonModel.UserType.Normal);
            user.info = info.build();
            state.users.put(user.id, user);
            Server.log("registered user " + user.id + " by " + phone);
            rsp.setResultCode(0);
        }
        session.send(REGISTER, rsp.build());
    }

    private void resetPassword(Session session, byte[] body) throws IOException {
        PhoneNumberRegisterReq req = PhoneNumberRegisterReq.parseFrom(body);
        String phone = req.getPhoneNumber();
        PhoneNumberRegisterRsp.Builder rsp = PhoneNumberRegisterRsp.newBuilder().setPhoneNumber(phone);
        State.User user = state.findAccount(phone);
        if (!codeHolds(req) || user == null) {
            wrongCode(rsp);
        } else if (req.getPasswd().isEmpty()) {
            rsp.setResultCode(BAD_PASSWORD).setResultMsg("密码不能为空");
        } else {
            state.verifyCodes.remove(phone);
            user.password = AccountHandlers.encodePassword(req.getPasswd());
            rsp.setResultCode(0);
        }
        session.send(RESET_PASSWORD, rsp.build());
    }

    private void changePhone(Session session, byte[] body) throws IOException {
        PhoneNumberRegisterReq req = PhoneNumberRegisterReq.parseFrom(body);
        String phone = req.getPhoneNumber();
        PhoneNumberRegisterRsp.Builder rsp = PhoneNumberRegisterRsp.newBuilder().setPhoneNumber(phone);
        State.User user = state.user(session.userId);
        if (user == null) {
            rsp.setResultCode(AccountHandlers.NOT_SIGNED_IN).setResultMsg("未登录");
        } else if (!codeHolds(req)) {
            wrongCode(rsp);
        } else if (state.findAccount(phone) != null) {
            rsp.setResultCode(PHONE_TAKEN).setResultMsg("该手机号已注册");
        } else {
            state.verifyCodes.remove(phone);
            CommonModel.UserInfo.Builder info = user.info.toBuilder();
            info.getUserBuilder().setMobilePhone(phone);
            user.info = info.build();
            rsp.setResultCode(0);
        }
        session.send(PHONE_CHANGE, rsp.build());
    }

    private void changePassword(Session session, byte[] body) throws IOException {
        ChangePasswdReq req = ChangePasswdReq.parseFrom(body);
        ChangePasswdRsp.Builder rsp = ChangePasswdRsp.newBuilder();
        State.User user = session.isUser() && session.userId.equals(req.getUid()) ? state.user(session.userId) : null;
        if (user == null) {
            rsp.setResultCode(AccountHandlers.NOT_SIGNED_IN).setResultMsg("未登录");
        } else if (!user.password.equals(req.getOldPasswd())) {
            rsp.setResultCode(AccountHandlers.WRONG_PASSWORD).setResultMsg("原密码错误");
        } else if (req.getNewPasswd().isEmpty()) {
            rsp.setResultCode(BAD_PASSWORD).setResultMsg("密码不能为空");
        } else {
            user.password = AccountHandlers.encodePassword(req.getNewPasswd());
            rsp.setResultCode(0);
        }
        session.send(CHANGE_PASSWORD, rsp.build());
    }
}
