// Part of the back-end stand-in (see Server): the gifts. 42 gift list: the catalogue's version,
// and its groups and number senses unless the app already holds that version.
package server;

import com.bean.UpdataModel;

import java.io.IOException;

class GiftHandlers {

    static final int GIFT_LIST = 42;

    private final State state;

    GiftHandlers(Server server) {
        this.state = server.state();
        server.on(GIFT_LIST, this::giftList);
    }

    private void giftList(Session session, byte[] body) throws IOException {
        UpdataModel.GiftUpdateReq req = UpdataModel.GiftUpdateReq.parseFrom(body);
        UpdataModel.GiftUpdateRsp.Builder rsp = UpdataModel.GiftUpdateRsp.newBuilder()
                .setResultCode(0)
                .setNextVersion(state.giftVersion);
        if (!state.giftVersion.equals(req.getCurVersion())) {
            rsp.addAllGiftGroup(state.giftGroups).addAllSense(state.numberSenses);
        }
        session.send(GIFT_LIST, rsp.build());
    }
}
