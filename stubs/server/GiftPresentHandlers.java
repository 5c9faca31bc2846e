// Part of the back-end stand-in (see Server): presents and recharge options. 41 present a gift:
// its price times the count moves from the sender's coins, the receiver's gifts record it (State.
// receivedGifts) and, in a live room, it credits the sender in the room's contributions and goes
// to everyone in the room as a gift message (20); 84 the recharge options.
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
    private CommonModel.GiftData gift(String id) {
        for (UpdataModel.GiftGroup group : state.giftGroups) {
            for (CommonModel.GiftData gift : group.getGiftsList()) {
                if (String.valueOf(gift.getId()).equals(id)) {
                    return gift;
                }
            }
        }
        return null;
    }

    private void present(Session session, byte[] body) throws IOException {
        LiveModel.PresentGiftReq req = LiveModel.PresentGiftReq.parseFrom(body);
        CommonModel.GiftInfo asked = req.getGift();
        State.User sender = state.user(session.userId);
        State.User receiver = state.user(asked.getActorUid());
        CommonModel.GiftData gift = gift(asked.getGiftid());
        long cost = gift == null ? 0 : (long) gift.getDCoin() * asked.getGiftNum();
        LiveModel.PresentGiftRsp.Builder rsp = LiveModel.PresentGiftRsp.newBuilder();
        if (sender == null) {
            rsp.setResultCode(NOT_SIGNED_IN).setResultMsg("未登录");
        } else if (receiver == null) {
            rsp.setResultCode(NO_SUCH_USER).setResultMsg("用户不存在");
        } else if (gift == null) {
            rsp.setResultCode(NO_SUCH_GIFT).setResultMsg("礼物不存在");
        } else if (asked.getGiftNum() <= 0) {
            rsp.setResultCode(BAD_COUNT).setResultMsg("礼物数量不正确");
        } else if (cost > sender.coins) {
            rsp.setResultCode(NOT_ENOUGH_COINS).setResultMsg("蜜币不足");
        } else {
            sender.coins -= cost;
            CommonModel.BaseUserInfo from = sender.info.getUser();
            CommonModel.BaseUserInfo to = receiver.info.getUser();
            CommonModel.GiftInfo record = asked.toBuilder()
                    .setUserUid(sender.id).setUserName(from.getNickName()).setFromSex(from.getSex())
                    .setFromIconUrl(from.getIconUrl()).setWealthRank(from.getWealthRank())
                    .setActorName(to.getNickName()).setToSex(to.getSex())
                    .setTimestamp(System.currentTimeMillis() / 1000).build();
            state.giftReceived(receiver.id, record);
            State.Room room = state.rooms.get(req.getRoomId());
            if (room != null) {
                room.contributions.merge(sender.id, cost, Long::sum);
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
