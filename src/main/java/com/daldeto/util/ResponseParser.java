/*
 * Maps a response's message type to the protobuf class that decodes its bytes, using only the bits
 * above the low byte: msgType >> 8 turns 0x0201 into 0x02, which is read as LoginModel.LoginRsp.
 * Types with no matching case come back as null. Bytes that don't fit the chosen class raise
 * InvalidProtocolBufferException to the caller. Many codes share one class, so callers must tell
 * them apart by msgType rather than by the type of the result.
 */
package com.daldeto.util;

import com.bean.FeedModel;
import com.bean.FindModel;
import com.bean.LiveModel;
import com.bean.LoginModel;
import com.bean.MessageModel;
import com.bean.RegistModel;
import com.bean.UpdataModel;
import com.bean.UserModel;
import com.bean.VoteModel;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 网络请求返回的解析类, 用msgType>>8 進行判斷是哪個解析
 */
public class ResponseParser {

    /**
     * The method is not static but the class keeps no fields, so one instance can serve any number
     * of calls. Callers cast the Object result to the class their msgType implies.
     */
    public Object parseResponse(int msgType, byte[] data)
            throws InvalidProtocolBufferException {
        Object result = null;
        // The shift is arithmetic and discards the low byte whatever it holds, so 0x0A00 and
        // 0x0AFF both select case 0x0A. A negative msgType stays negative after the shift and
        // matches no case.
        switch (msgType >> 0x08) {
            // Codes 0x01, 0x1E, 0x34 to 0x39, 0x59 and 0x5a all decode as
            // RegistModel.PhoneNumberRegisterRsp.
            case 0x01:
                result = RegistModel.PhoneNumberRegisterRsp.parseFrom(data);
                break;
            // 0x02 decodes LoginRsp and 0x03 LogoutRsp; there is no case for 0x04, so that code
            // yields null.
            case 0x02:
                result = LoginModel.LoginRsp.parseFrom(data);
                break;
            case 0x03:
                result = LoginModel.LogoutRsp.parseFrom(data);
                break;
            case 0x05:
                result = UserModel.UserInfoRsp.parseFrom(data);
                break;
            // PlayBillRsp is shared by 0x06, 0x32, 0x5d, 0x5e, 0x84, 0x86 and 0x87.
            case 0x06:
                result = LiveModel.PlayBillRsp.parseFrom(data);
                break;
            case 0x07:
                result = LiveModel.BannerRsp.parseFrom(data);
                break;
            case 0x09:
                result = LiveModel.AllActorRsp.parseFrom(data);
                break;
            // 0x0A decodes EnterRoomRsp and 0x0C decodes RoomInfoRsp; 0x0B, which lies between
            // them, has no case.
            case 0x0A:
                result = LiveModel.EnterRoomRsp.parseFrom(data);
                break;
            case 0x0C:
                result = LiveModel.RoomInfoRsp.parseFrom(data);
                break;
            // The hex labels mix upper and lower case, and some carry leading zeros (0x0e, 0x2a,
            // 0x007c). They are ordinary int constants, so 0x0e equals 0x0E and 0x007c equals
            // 0x7C.
            case 0x0e:
                result = LiveModel.AttentionRsp.parseFrom(data);
                break;
            case 0x0f:
                result = LiveModel.AttentionCancelRsp.parseFrom(data);
                break;
            case 0x11:
                result = LiveModel.ContributionRsp.parseFrom(data);
                break;
            // 0x14 decodes LiveModel.MassMessage and 0x19 decodes MassRoomInfoReq, so not every
            // code maps to a class whose name ends in Rsp.
            case 0x14:
                result = LiveModel.MassMessage.parseFrom(data);
                break;
            case 0x16:
                result = LiveModel.AttentionListRsp.parseFrom(data);
                break;
            case 0x17:
                result = LiveModel.MakeSpeechRsp.parseFrom(data);
                break;
            // 0x18 decodes UpdateRsp and 0x20 MassForceUpdateRsp from UpdataModel; the gift
            // updates at 0x2a and 0x2d come further down.
            case 0x18:
                result = UpdataModel.UpdateRsp.parseFrom(data);
                break;
            case 0x19:
                result = LiveModel.MassRoomInfoReq.parseFrom(data);
                break;
            // ModifyUserInfoRsp is shared by 0x1A and 0x51.
            case 0x1A:
                result = UserModel.ModifyUserInfoRsp.parseFrom(data);
                break;
            case 0x1E:
                result = RegistModel.PhoneNumberRegisterRsp.parseFrom(data);
                break;
            case 0x20:
                result = UpdataModel.MassForceUpdateRsp.parseFrom(data);
                break;
            case 0x23:
                result = UserModel.AlbumRsp.parseFrom(data);
                break;
            case 0x28:
                result = LiveModel.OrgActorListRsp.parseFrom(data);
                break;
            case 0x29:
                result = LiveModel.PresentGiftRsp.parseFrom(data);
                break;
            // UpdataModel.GiftUpdateRsp is used for both 0x2a and 0x2d; 0x2c, which lies between
            // them, has no case.
            case 0x2a:
                result = UpdataModel.GiftUpdateRsp.parseFrom(data);
                break;
            case 0x2B:
                result = UserModel.BalanceRsp.parseFrom(data);
                break;
            case 0x2d:
                result = UpdataModel.GiftUpdateRsp.parseFrom(data);
                break;
            case 0x32:
                result = LiveModel.PlayBillRsp.parseFrom(data);
                break;
            case 0x33:
                result = LiveModel.FansListRsp.parseFrom(data);
                break;
            case 0x34:
                result = RegistModel.PhoneNumberRegisterRsp.parseFrom(data);
                break;
            case 0x35:
                result = RegistModel.PhoneNumberRegisterRsp.parseFrom(data);
                break;
            case 0x36:
                result = RegistModel.PhoneNumberRegisterRsp.parseFrom(data);
                break;
            case 0x37:
                result = RegistModel.PhoneNumberRegisterRsp.parseFrom(data);
                break;
            case 0x38:
                result = RegistModel.PhoneNumberRegisterRsp.parseFrom(data);
                break;
            case 0x39:
                result = RegistModel.PhoneNumberRegisterRsp.parseFrom(data);
                break;
            // 0x40 and 0x41 both decode ReceivedGiftRsp, 0x47 and 0x48 both decode
            // AdvanceNoticeListRsp, and 0x52 and 0x53 both decode NotificationRsp.
            case 0x40:
                result = UserModel.ReceivedGiftRsp.parseFrom(data);
                break;
            case 0x41:
                result = UserModel.ReceivedGiftRsp.parseFrom(data);
                break;
            case 0x42:
                result = LiveModel.UserListRsp.parseFrom(data);
                break;
            case 0x43:
                result = UserModel.ModifyRoomInfoRsp.parseFrom(data);
                break;
            // 0x42 decodes LiveModel.UserListRsp and 0x45 LiveModel.RoomUserListRsp, which are
            // separate classes; 0x43 and 0x44 between them decode UserModel classes.
            case 0x44:
                result = UserModel.SearchUserRsp.parseFrom(data);
                break;
            case 0x45:
                result = LiveModel.RoomUserListRsp.parseFrom(data);
                break;
            case 0x46:
                result = MessageModel.FriendListRsp.parseFrom(data);
                break;
            case 0x47:
                result = FindModel.AdvanceNoticeListRsp.parseFrom(data);
                break;
            case 0x48:
                result = FindModel.AdvanceNoticeListRsp.parseFrom(data);
                break;
            case 0x49:
                result = FindModel.AdvanceNoticeInfoRsp.parseFrom(data);
                break;
            case 0x50:
                result = FindModel.ActivityListRsp.parseFrom(data);
                break;
            case 0x51:
                result = UserModel.ModifyUserInfoRsp.parseFrom(data);
                break;
            case 0x52:
                result = MessageModel.NotificationRsp.parseFrom(data);
                break;
            case 0x53:
                result = MessageModel.NotificationRsp.parseFrom(data);
                break;
            case 0x54:
                result = LiveModel.RechargeOptionRsp.parseFrom(data);
                break;
            case 0x55:
                result = LiveModel.HistoryMessageRsp.parseFrom(data);
                break;
            case 0x56:
                result = UserModel.VisitRecordRsp.parseFrom(data);
                break;
            // 0x59 has no statements of its own and falls through to the 0x5a parse.
            case 0x59:
            case 0x5a:
                result = RegistModel.PhoneNumberRegisterRsp.parseFrom(data);
                break;
            case 0x5b:
                result = RegistModel.ChangePasswdRsp.parseFrom(data);
                break;
            case 0x5c:
                result = UserModel.NewFansCountRsp.parseFrom(data);
                break;
            case 0x5d:
                result = LiveModel.PlayBillRsp.parseFrom(data);
                break;
            case 0x5e:
                result = LiveModel.PlayBillRsp.parseFrom(data);
                break;
            // 0x5f to 0x62 decode MessageModel private-chat classes; 0x60 and 0x62 decode the
            // Push...Req classes.
            case 0x5f:
                result = MessageModel.PrivateChatMessageRsp.parseFrom(data);
                break;
            case 0x60:
                result = MessageModel.PushPrivateChatMessageReq.parseFrom(data);
                break;
            case 0x61:
                result = MessageModel.PullPrivateChatMessageRsp.parseFrom(data);
                break;
            case 0x62:
                result = MessageModel.PushHisPrivateChatMessageReq.parseFrom(data);
                break;
            case 0x64:
                result = LiveModel.CollectRoomRsp.parseFrom(data);
                break;
            case 0x65:
                result = LiveModel.CancelCollectRoomRsp.parseFrom(data);
                break;
            case 0x66:
                result = LiveModel.GetCollectionRoomRsp.parseFrom(data);
                break;
            // 0x67 to 0x75 decode FeedModel classes, except 0x71 to 0x73, which decode UserModel
            // ...NumRsp classes. 0x68 and 0x69 share ReadFeedsRsp.
            case 0x67:
                result = FeedModel.PostFeedRsp.parseFrom(data);
                break;
            case 0x68:
                result = FeedModel.ReadFeedsRsp.parseFrom(data);
                break;
            case 0x69:
                result = FeedModel.ReadFeedsRsp.parseFrom(data);
                break;
            case 0x6a:
                result = FeedModel.FeedCommentRsp.parseFrom(data);
                break;
            case 0x6b:
                result = FeedModel.PushFeedComment.parseFrom(data);
                break;
            case 0x6c:
                result = FeedModel.PushFeedUpdate.parseFrom(data);
                break;
            case 0x6d:
                result = FeedModel.LastFeedIconRsp.parseFrom(data);
                break;
            case 0x6e:
                result = FeedModel.NewFeedCommentRsp.parseFrom(data);
                break;
            case 0x6f:
                result = FeedModel.NewFeedCommentListRsp.parseFrom(data);
                break;
            case 0x70:
                result = FeedModel.ReadFeedCommentRsp.parseFrom(data);
                break;
            case 0x71:
                result = UserModel.NewVisitorNumRsp.parseFrom(data);
                break;
            case 0x72:
                result = UserModel.PhotoNumRsp.parseFrom(data);
                break;
            case 0x73:
                result = UserModel.ReceivedGiftNumRsp.parseFrom(data);
                break;
            case 0x74:
                result = FeedModel.DelFeedRsp.parseFrom(data);
                break;
            case 0x75:
                result = FeedModel.DelFeedCommentRsp.parseFrom(data);
                break;
            case 0x76:
                // 0x76 is the last code before the VoteModel block; 0x77 to 0x7B have no case.
                result = LiveModel.MobileQCloudStartLiveRsp.parseFrom(data);
                break;
            // 0x7c to 0x83 decode VoteModel classes; MassSiteVoteResult at 0x7f is the only one
            // without an Rsp suffix.
            case 0x007c:
                result = VoteModel.AuditionVoteNumRsp.parseFrom(data);
                break;
            case 0x007d:
                result = VoteModel.AuditionVoteRsp.parseFrom(data);
                break;
            case 0x007e:
                result = VoteModel.GetSiteVoteResultRsp.parseFrom(data);
                break;
            case 0x007f:
                result = VoteModel.MassSiteVoteResult.parseFrom(data);
                break;
            case 0x0080:
                result = VoteModel.SingleVoteRsp.parseFrom(data);
                break;
            case 0x0081:
                result = VoteModel.CombinedVoteRsp.parseFrom(data);
                break;
            case 0x0082:
                result = VoteModel.ThumbUpVoteRsp.parseFrom(data);
                break;
            case 0x0083:
                result = VoteModel.CandidateInfoRsp.parseFrom(data);
                break;
            // 0x84, 0x86 and 0x87 fall back to PlayBillRsp again; 0x85 has no case.
            case 0x0084:
                result = LiveModel.PlayBillRsp.parseFrom(data);
                break;
            case 0x0086:
                result = LiveModel.PlayBillRsp.parseFrom(data);
                break;
            case 0x0087:
                result = LiveModel.PlayBillRsp.parseFrom(data);
                break;
        }
        // Every code without a case leaves result null, for example 0x04, 0x08, 0x63, 0x77 to
        // 0x7B, 0x85 and anything above 0x87, so callers must handle null.
        return result;
    }
}
