/*
 * Checks that packets from HeartBeatHelper.buildPacket carry their length and message number and
 * that AppUtils parses them back to equal messages, and that the generated protobuf models
 * round-trip through their own bytes. The first test runs a table of number and message pairs
 * through building, reading the number and parsing. The second frames a request and reads its body
 * back from byte 8, then round-trips two models with toByteArray and parseFrom. Both tests run
 * under Robolectric with a plain Application.
 */
package com.daldeto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bean.ActivityModel;
import com.bean.CommonModel;
import com.bean.FeedCacheModel;
import com.bean.FeedModel;
import com.bean.LiveModel;
import com.bean.LoginModel;
import com.bean.RegistModel;
import com.bean.VoteModel;
import com.google.protobuf.AbstractMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Protocol models and framing: the numbers ResponseParser maps, the first commit's models. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketTest {

    @Test
    public void framedRepliesParseBackToTheClassOfTheirNumber() throws Exception {
        // One play-bill reply fills two rows of the table, so numbers 6 and 93 are both expected
        // to parse back to the same reply class.
        LiveModel.PlayBillRsp bills = LiveModel.PlayBillRsp.newBuilder().setResultCode(0)
                .addBills(LiveModel.PlayBill.newBuilder().setClassId("c1").setPageEnd(true)).build();
        // Each row pairs a message number with the message framed under it, and the parsed result
        // must equal that message field for field.
        Object[][] cases = {
                {1, RegistModel.PhoneNumberRegisterRsp.newBuilder().setResultCode(0).setPhoneNumber("13800000000").build()},
                {2, LoginModel.LoginRsp.newBuilder().setLoginType(LoginModel.LoginRsp.LoginType.user).setId("u1").build()},
                {6, bills},
                {93, bills},
                {103, FeedModel.PostFeedRsp.newBuilder().setFeedId("f1").setLocalId("l1").build()},
                {127, VoteModel.MassSiteVoteResult.newBuilder().setRoomId("r1").build()},
        };
        for (Object[] c : cases) {
            byte[] packet = HeartBeatHelper.buildPacket((Integer) c[0], (AbstractMessage) c[1], true);
            // ByteBuffer reads big-endian, so the first four bytes must hold the length of what
            // follows them: a 30-byte packet must start with 26.
            assertEquals(packet.length - 4, ByteBuffer.wrap(packet).getInt());
            assertEquals(c[0], AppUtils.getMessageType(packet));
            // One loop covers every row, so the assertion message names the failing number.
            assertEquals("number " + c[0], c[1], AppUtils.parseMessage(packet));
        }
        // no class has number 4
        assertNull(AppUtils.parseMessage(HeartBeatHelper.buildPacket(4, (AbstractMessage) cases[1][1], true)));
    }

    @Test
    public void firstCommitModelsLoadAgainstTheGeneratedDescriptors() throws Exception {
        RegistModel.PhoneNumberRegisterReq req = RegistModel.PhoneNumberRegisterReq.newBuilder()
                .setPhoneNumber("13800000000").setPhoneNumberHash(AppUtils.hash("13800000000"))
                .setAppType(CommonModel.AppType.Android).setVersion("1.0").build();
        byte[] packet = HeartBeatHelper.buildPacket(1, req, false);
        assertEquals(1, AppUtils.getMessageType(packet));
        // Everything from byte 8 on is parsed as the request, so the test expects an eight-byte
        // header in front of an unchanged body.
        assertEquals(req, RegistModel.PhoneNumberRegisterReq.parseFrom(Arrays.copyOfRange(packet, 8, packet.length)));

        FeedCacheModel.FeedCacheInfo cache = FeedCacheModel.FeedCacheInfo.newBuilder()
                .setInfo(FeedModel.FeedInfo.newBuilder().setLocalId("l1").setText("hi").addImgUrls("a.jpg"))
                .addFailedImgUrls("a.jpg").build();
        // No framing here: the cache model goes through toByteArray and straight back, and the
        // nested feed info and repeated fields must survive.
        FeedCacheModel.FeedCacheInfo read = FeedCacheModel.FeedCacheInfo.parseFrom(cache.toByteArray());
        assertEquals(cache, read);
        assertEquals("hi", read.getInfo().getText());

        ActivityModel.MatchAreaRsp areas = ActivityModel.MatchAreaRsp.newBuilder().setResultCode(0).addAreas("north").build();
        assertEquals(areas, ActivityModel.MatchAreaRsp.parseFrom(areas.toByteArray()));
    }
}
