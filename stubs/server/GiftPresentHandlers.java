// Part of the back-end stand-in (see Server): presents and recharge options. 41 present a gift:
// its price times the count moves from the sender's coins, the receiver's gifts record it (State.
// receivedGifts) and, in a live room, it credits the sender in the room's contributions and goes
// to everyone in the room as a gift message (20); 84 the recharge options. A gift sent in private
// chat (95) is paid for by the same steps.
package server;

import com.bean.CommonModel;
import com.bean.LiveModel;
import com.bean.UpdataModel;

import java.io.IOException;

class GiftPresentHandlers {

    static final int PRESENT_GIFT = 41;
    static final int RECHARGE_OPTIONS = 84;

    static final int NOT_SIGNED_IN = 10308;
    static final int NO_SUCH_USER = 10401;
    static final int NO_SUCH_GIFT = 10801;
    static final int BAD_COUNT = 10802;
    static final int NOT_ENOUGH_COINS = 10803;

    private final State state;

    GiftPresentHandlers(Server server) {
        this.state = server.state();
        server.on(PRESENT_GIFT, this::present);
        server.on(RECHARGE_OPTIONS, this::rechargeOptions);
    }

    /** The catalogue's gift of that id, or null. */
    static CommonModel.GiftData gift(State state, String id) {
        for (UpdataModel.GiftGroup group : state.giftGroups) {
            for (CommonModel.GiftData gift : group.getGiftsList()) {
                if (String.valueOf(gift.getId()).equals(id)) {
                    return gift;
                }
            }
        }
        return null;
    }

    /** The code that refuses a present of count of the gift (null when unknown) from sender to receiver, or 0. */
    static int refusal(State.User sender, State.User receiver, CommonModel.GiftData gift, int count) {
        if (sender == null) {
            return NOT_SIGNED_IN;
        } else if (receiver == null) {
            return NO_SUCH_USER;
        } else if (gift == null) {
            return NO_SUCH_GIFT;
        } else if (count <= 0) {
            return BAD_COUNT;
        }
        return (long) gift.getDCoin() * count > sender.coins ? NOT_ENOUGH_COINS : 0;
    }

    static String refusalMessage(int code) {
        switch (code) {
            case NOT_SIGNED_IN:
                return "未登录";
            case NO_SUCH_USER:
                return "用户不存在";
            case NO_SUCH_GIFT:
                return "礼物不存在";
            case BAD_COUNT:
                return "礼物数量不正确";
            default:
                return "蜜币不足";
        }
    }

    /**
     * Pays for a present that nothing refuses: its price times the count leaves the sender's
     * coins, and the receiver's gifts record it. Gives the record.
     */
    static CommonModel.GiftInfo pay(State state, State.User sender, State.User receiver, CommonModel.GiftData gift,
            CommonModel.GiftInfo asked) {
        sender.coins -= (long) gift.getDCoin() * asked.getGiftNum();
        CommonModel.BaseUserInfo from = sender.info.getUser();
        CommonModel.BaseUserInfo to = receiver.info.getUser();
        CommonModel.GiftInfo record = asked.toBuilder()
                .setUserUid(sender.id).setUserName(from.getNickName()).setFromSex(from.getSex())
                .setFromIconUrl(from.getIconUrl()).setWealthRank(from.getWealthRank())
                .setActorName(to.getNickName()).setToSex(to.getSex())
                .setTimestamp(System.currentTimeMillis() / 1000).build();
        state.giftReceived(receiver.id, record);
        return record;
    }

    private void present(Session session, byte[] body) throws IOException {
        LiveModel.PresentGiftReq req = LiveModel.PresentGiftReq.parseFrom(body);
        CommonModel.GiftInfo asked = req.getGift();
        State.User sender = state.user(session.userId);
        State.User receiver = state.user(asked.getActorUid());
        CommonModel.GiftData gift = gift(state, asked.getGiftid());
        LiveModel.PresentGiftRsp.Builder rsp = LiveModel.PresentGiftRsp.newBuilder();
        int refused = refusal(sender, receiver, gift, asked.getGiftNum());
        if (refused != 0) {
            rsp.setResultCode(refused).setResultMsg(refusalMessage(refused));
        } else {
            CommonModel.GiftInfo record = pay(state, sender, receiver, gift, asked);
            State.Room room = state.rooms.get(req.getRoomId());
            if (room != null) {
                room.contributions.merge(sender.id, (long) gift.getDCoin() * asked.getGiftNum(), Long::sum);
                LiveModel.GeneralMessage msg = LiveModel.GeneralMessage.newBuilder()
                        .setMsgType(LiveModel.GeneralMessage.MsgType.Gift).setGift(record).build();
                room.messages.add(msg);
                LiveHandlers.pushMessage(room, msg);
            }
            rsp.setResultCode(0).setWealth(gift.getWealthValue() * asked.getGiftNum());
        }
        session.send(PRESENT_GIFT, rsp.build());
    }

    private void rechargeOptions(Session session, byte[] body) throws IOException {
        LiveModel.RechargeOptionReq.parseFrom(body);
        session.send(RECHARGE_OPTIONS, LiveModel.RechargeOptionRsp.newBuilder()
                .setResultCode(0).addAllOptions(state.rechargeOptions).build());
    }
}
