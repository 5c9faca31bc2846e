/*
 * Runs a live room screen over a shared server connection. onCreate resets the static room state,
 * joins the video room of the same number as a viewer and sends the enter-room request, and
 * connectMessage then drives each later step as replies and pushes arrive. A successful enter
 * reply sends the room info, history and site vote requests, and the room info reply in turn asks
 * for the actor's audition vote count and video. Requests go out through send under a numeric type
 * that the matching reply carries back. Pushes are filtered by room id. Public static fields hold
 * the current room's id, actors and vote state, and the open vote screens are reached through
 * their own static fields.
 */
package com.daldeto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.LiveMessageAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.BroadcastActions;
import com.bean.CommonModel;
import com.bean.LiveModel;
import com.bean.UserModel;
import com.bean.VoteModel;
import com.daldeto.R;
import com.daldeto.fragment.ActorListFragment;
import com.daldeto.fragment.AudienceFragment;
import com.daldeto.fragment.UserInfoFragment;
import com.daldeto.request.VoteRequests;
import com.daldeto.txy.control.QavsdkControl;
import com.daldeto.txy.control.Util;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.google.protobuf.AbstractMessage;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间: 进入房间, 展示房间信息、艺人、观众和聊天消息, 可以发言、送礼物、关注艺人、收藏房间和投票
 */
public class LiveRoomActivity extends BaseActivity {

    /**
     * The live room now open, or null. A screen opening another room finishes this one first.
     */
    public static LiveRoomActivity currentActivity;
    /**
     * Whether the logged-in user has collected a room, by room id. Cleared at every login.
     */
    public static Map<String, Boolean> favoriteStates = new HashMap<>();
    /**
     * Set from the launching intent in onCreate. Every push handler compares against it and drops
     * pushes for other rooms, and every request in this class carries it.
     */
    public static String roomId = "";
    /**
     * Defaults to "0" when the intent has none. It is sent with the enter, room info and history
     * requests and passed to each tab fragment.
     */
    public static String recordId = "";
    /**
     * 台上的艺人, as the last room info gave them.
     */
    public static List<CommonModel.UserInfo> roomActorList = new ArrayList<>();
    /**
     * 房间的艺人: a gift goes to it when no actor is chosen.
     */
    public static CommonModel.UserInfo roomActorInfo;
    /**
     * True when only the room's actor is on stage, so a gift needs no choice of recipient.
     */
    public static boolean isSoloActor = false;
    /**
     * 现场投票的结果, or null while the room has no site vote.
     */
    public static VoteModel.SiteVoteResult siteVoteResult;
    /**
     * Whether the user may still vote in the current step of the site vote.
     */
    public static boolean siteVoteAvailable = false;

    /**
     * Request code for the gift screen; onActivityResult never checks it and acts on the result
     * code alone.
     */
    private static final int GIFT_REQUEST = 1;

    /**
     * Uid for the enter-room request, falling back to AppUtils.getUserId(); speech, gift, collect
     * and balance requests use BaseApplication.userId instead.
     */
    private String userId;
    /**
     * Number of the video room to join. By default it is roomId read as a number, so a room id
     * with any non-digit character gives 0 and enterAvRoom joins no video room.
     */
    private long relationId;
    /**
     * Identity handed to the video control on entry and again to its onDestroy; defaults to
     * userId.
     */
    private String selfIdentifier;

    private TextView titleText, viewersText, stateText, actorNameText;
    private TextView auditionNumText, auditionVoteText, followText, collectText;
    private TextView voteText, guestsText;
    /**
     * The four tab labels in the order chat, audience, actors, info; selectTab recolours all of
     * them on every switch.
     */
    private TextView[] tabs;
    private ListView messageList;
    private FrameLayout fragmentLayout;
    private EditText inputEdit;

    /**
     * Backing list shared with messageAdapter, so it is changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<LiveModel.GeneralMessage> messages = new ArrayList<>();
    private LiveMessageAdapter messageAdapter;
    /**
     * Id of the selected tab; showRoomInfo rebuilds the actors or info fragment when one of those
     * is selected.
     */
    private int currentTab = R.id.live_room_tab_chat;

    // 只有本页发出的请求的返回才提示
    private boolean followPending = false;
    /**
     * Set only when send returns true in presentGift. A type 41 reply is handled only while it is
     * set, and the reply clears it.
     */
    private boolean giftPending = false;

    /**
     * Fetched from BaseApplication in enterAvRoom rather than created here; onDestroy exits its
     * room only while this instance is still currentActivity.
     */
    private QavsdkControl avControl;
    private BroadcastReceiver receiver;

    /**
     * Created with the activity on the thread that builds it, so voteTimer runs on that thread and
     * can touch the views.
     */
    private Handler handler = new Handler();
    // 当前投票环节剩余的秒数
    private int voteTime = 0;
    /**
     * Ticks once a second. It lowers voteTime toward 0, pushes the value to the label and to any
     * open vote screen, and reposts only while time remains. With voteTime 2, the first tick shows
     * 1 and reposts; the next shows 0 and stops.
     */
    private Runnable voteTimer = new Runnable() {
        @Override
        public void run() {
            // Keeps the count from going below 0 if a tick fires with nothing left.
            if (voteTime > 0) {
                voteTime--;
            }
            showVoteTime();
            if (voteTime > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 游客需要登录时, 从当前直播间打开登录页
     */
    public static void startLoginActivity() {
        // With no live room open there is no screen to start the login page from, so nothing
        // happens.
        if (currentActivity != null) {
            ActivityNavigator.startActivityDrownIn(currentActivity, LoginActivity.class, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room);
        // Set before anything else so the receiver, showActorVideo and onDestroy can tell whether
        // this instance is still the open room.
        currentActivity = this;

        // The launching intent must carry extras; the defaults below only cover keys missing from
        // them.
        Bundle bundle = getIntent().getExtras();
        roomId = bundle.getString("roomId", "");
        recordId = bundle.getString("recordId", "0");
        userId = bundle.getString("userId", AppUtils.getUserId());
        // 聊天室Id 和直播间Id一致
        relationId = bundle.getLong("relationId", parseRoomNumber(roomId));
        selfIdentifier = bundle.getString("selfIdentifier", userId);

        // 上一个房间的数据不再有效
        roomActorList.clear();
        roomActorInfo = null;
        isSoloActor = false;
        siteVoteResult = null;
        siteVoteAvailable = false;

        // Views exist before the receiver and requests can update them, and the enter-room request
        // goes last because every later request is started from its reply.
        initViews();
        registerReceivers();
        enterAvRoom();
        enterRoom();
    }

    /**
     * Returns 0 for any id that is not a plain decimal long.
     */
    private static long parseRoomNumber(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Looks up the views and routes the clickable ones to onClick, then paints the follow and
     * collect buttons. With roomActorInfo just reset, the follow button starts as not followed.
     */
    private void initViews() {
        findViewById(R.id.live_room_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.live_room_title);
        viewersText = (TextView) findViewById(R.id.live_room_viewers);
        stateText = (TextView) findViewById(R.id.live_room_state);
        actorNameText = (TextView) findViewById(R.id.live_room_actor_name);
        auditionNumText = (TextView) findViewById(R.id.live_room_audition_num);
        auditionVoteText = (TextView) findViewById(R.id.live_room_audition_vote);
        auditionVoteText.setOnClickListener(this);
        followText = (TextView) findViewById(R.id.live_room_follow);
        followText.setOnClickListener(this);
        collectText = (TextView) findViewById(R.id.live_room_collect);
        collectText.setOnClickListener(this);
        voteText = (TextView) findViewById(R.id.live_room_vote);
        voteText.setOnClickListener(this);
        guestsText = (TextView) findViewById(R.id.live_room_guests);
        guestsText.setOnClickListener(this);
        findViewById(R.id.live_room_send).setOnClickListener(this);
        findViewById(R.id.live_room_gift).setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.live_room_input);

        tabs = new TextView[]{
                (TextView) findViewById(R.id.live_room_tab_chat),
                (TextView) findViewById(R.id.live_room_tab_audience),
                (TextView) findViewById(R.id.live_room_tab_actors),
                (TextView) findViewById(R.id.live_room_tab_info)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        messageList = (ListView) findViewById(R.id.live_room_messages);
        fragmentLayout = (FrameLayout) findViewById(R.id.live_room_fragment);
        messageAdapter = new LiveMessageAdapter(this, messages);
        messageList.setAdapter(messageAdapter);

        showFollowState();
        showCollectState();
    }

    /*-----------注册广播: 登录后刷新贡献榜, 视频房间的事件----------------------*/
    private void registerReceivers() {
        // One receiver serves three actions told apart by the action string. REFRESH_FANS reloads
        // the contribution list, and the two video actions drive the video room.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.REFRESH_FANS);
        filter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
        filter.addAction("com.tencent.avsdk.ACTION_SURFACE_CREATED");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String action = intent.getAction();
                if (BroadcastActions.REFRESH_FANS.equals(action)) {
                    requestContribution();
                } else if ("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE".equals(action)) {
                    // A missing extra reads as 0, which is handled the same as success.
                    int avError = intent.getIntExtra("av_error_result", 0);
                    AppUtils.log("直播间视频房间返回=" + avError);
                    // Binds the video only when the room came up without error, this is still the
                    // open room and the control has a context. A late event meant for a replaced
                    // room is ignored.
                    if (avError == 0 && currentActivity == LiveRoomActivity.this
                            && avControl.getAVContext() != null) {
                        // Attaches the video control to this activity's content view before
                        // resuming it.
                        avControl.onCreate(BaseApplication.getInstance(), findViewById(android.R.id.content), null);
                        avControl.onResume();
                    }
                } else if ("com.tencent.avsdk.ACTION_SURFACE_CREATED".equals(action)) {
                    // The surface event is one of two triggers for the actor's video; the other is
                    // the room info reply. showActorVideo returns early until both the room and
                    // the actor are known.
                    showActorVideo();
                }
            }
        };
        // Unregistered in onDestroy, which is why the receiver reference is kept.
        registerReceiver(receiver, filter);
    }

    /*-----------视频: 以观看者进入同号的视频房间----------------------*/
    private void enterAvRoom() {
        avControl = BaseApplication.getAvControl();
        avControl.setNetType(Util.getNetWorkType(context));
        avControl.setSelfId(selfIdentifier);
        // A relationId of 0 or below means no video room is entered from here.
        if (relationId > 0) {
            avControl.enterRoom(0, (int) relationId);
        }
    }

    /**
     * 请求艺人的视频; 艺人不在视频房间时只提示
     */
    private void showActorVideo() {
        // Returns early until the video room exists, the actor is known and this is still the open
        // room, so the two triggers can arrive in either order.
        AVRoomMulti room = avControl.getRoom();
        if (room == null || roomActorInfo == null || currentActivity != this) {
            return;
        }
        String actorId = roomActorInfo.getUser().getId();
        // An actor who is not an endpoint in the video room gets a status text instead of a video
        // request. That text overwrites the live state set by showRoomInfo.
        if (room.getEndpointById(actorId) == null) {
            stateText.setText("艺人暂时没有视频");
            return;
        }
        AVView view = new AVView();
        // Both type fields are set to 1 for the single view requested. The count 1 passed below
        // matches the one-element id and view arrays.
        view.videoSrcType = 1;
        view.viewSizeType = 1;
        AVEndpoint.requestViewList(new String[]{actorId}, new AVView[]{view}, 1,
                new AVEndpoint.RequestViewListCompleteCallback() {
                    @Override
                    public void OnComplete(AVEndpoint[] endpoints, int[] errors) {
                        // errors is read at the same index as endpoints, and each failed entry
                        // shows its own toast.
                        for (int i = 0; i < endpoints.length; i++) {
                            if (errors[i] != 0) {
                                AppUtils.showToast(context, "打开远程视频失败");
                            }
                        }
                    }
                });
        // Marks the actor as having video as soon as the request is issued, without waiting for
        // the callback.
        avControl.setRemoteHasVideo(true, actorId);
    }

    /**
     * Sends one request when connected; false when it could not be sent.
     */
    private boolean send(int type, AbstractMessage req) {
        // The request is logged before the connection check, so requests that are never sent still
        // appear in the log.
        AppUtils.log("直播间请求" + type + "=" + req.toString());
        // When disconnected nothing is queued; each caller decides whether to tell the user.
        if (!BaseApplication.isConnected()) {
            return false;
        }
        try {
            // Every request in this class passes false as the last buildPacket argument. An
            // IOException raised here counts as not sent.
            BaseApplication.mConnection.a(HeartBeatHelper.buildPacket(type, req, false));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /*-----------请求----------------------*/
    private void enterRoom() {
        // The send result is ignored. If the request is not sent, no reply comes and the screen
        // stays empty, since room info, history and votes are only requested from the type 10
        // reply.
        send(10, LiveModel.EnterRoomReq.newBuilder()
                .setRoomId(roomId).setLiveRecordId(recordId).setUid(userId).build());
    }

    private void requestRoomInfo() {
        send(12, LiveModel.RoomInfoReq.newBuilder()
                .setRoomId(roomId).setLiveRecordId(recordId).build());
    }

    private void requestHistoryMessages() {
        send(85, LiveModel.HistoryMessageReq.newBuilder()
                .setRoomId(roomId).setLiveRecordId(recordId).build());
    }

    /**
     * 贡献榜; the audience list shows the reply.
     */
    private void requestContribution() {
        // Also sent on every REFRESH_FANS broadcast; connectMessage has no case for its reply.
        send(17, LiveModel.ContributionReq.newBuilder().setRoomid(roomId).build());
    }

    private void requestBalance() {
        // Sent after each successful gift; the type 43 reply stores the coin count in
        // GiftViewActivity.balance.
        send(43, UserModel.BalanceReq.newBuilder().setUid(BaseApplication.userId).build());
    }

    /**
     * 发言: 游客先去登录
     */
    private void makeSpeech() {
        // Guests are stopped before the text is read, so what they typed stays in the box.
        if (!AppUtils.isRegisteredUser()) {
            AppUtils.showToast(context, "游客暂时不能发言,请您注册成为正式用户");
            startLoginActivity();
            return;
        }
        // Leading and trailing spaces are dropped, so text of only spaces counts as empty.
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            AppUtils.showToast(context, "请输入发言内容");
            return;
        }
        // BaseApplication.nickName is a fallback. It is overwritten, along with the sex, when the
        // full user info is loaded.
        LiveModel.MsgInfo.Builder msg = LiveModel.MsgInfo.newBuilder()
                .setFromUid(BaseApplication.userId).setFromUserName(BaseApplication.nickName).setText(text);
        if (BaseApplication.userInfo != null) {
            msg.setFromUserName(BaseApplication.userInfo.getUser().getNickName())
                    .setFromSex(BaseApplication.userInfo.getUser().getSex());
        }
        // Only a successful type 23 reply clears the input box, so a failed send keeps the text
        // for another try.
        if (!send(23, LiveModel.MakeSpeechReq.newBuilder().setRoomId(roomId).setMsg(msg).build())) {
            AppUtils.showToast(context, "连接服务器失败,请检查您的网络!");
        }
    }

    private void openGifts() {
        if (!AppUtils.isRegisteredUser()) {
            AppUtils.showToast(context, "游客暂时不能送礼物,请您注册成为正式用户");
            startLoginActivity();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        // The chosen gift comes back through onActivityResult.
        ActivityNavigator.startActivityForResultDrownIn(context, GiftViewActivity.class, bundle, GIFT_REQUEST);
    }

    /**
     * 赠送礼物: the gift and its recipient come back from the gift screens with result 39320.
     */
    private void presentGift(Intent data) {
        // Every sender field comes from the loaded user info, so without it no gift is built.
        if (BaseApplication.userInfo == null) {
            AppUtils.showToast(context, "获取信息失败,请重新进入房间");
            return;
        }
        CommonModel.BaseUserInfo from = BaseApplication.userInfo.getUser();
        // The int gift id is sent as a string, so extra 5 becomes "5". A missing id becomes "0",
        // and a missing count becomes 0.
        CommonModel.GiftInfo gift = CommonModel.GiftInfo.newBuilder()
                .setGiftid("" + data.getIntExtra("giftId", 0))
                .setGiftNum(data.getIntExtra("giftNUm", 0))
                .setUserUid(from.getId()).setUserName(from.getNickName())
                .setFromSex(from.getSex()).setFromIconUrl(from.getIconUrl())
                .setWealthRank(from.getWealthRank())
                .setActorUid(data.getStringExtra("actorId"))
                .setActorName(data.getStringExtra("actorName"))
                .setToSex(data.getIntExtra("sex", 0)).build();
        // A failed send leaves giftPending false, so a later type 41 reply is ignored.
        giftPending = send(41, LiveModel.PresentGiftReq.newBuilder().setRoomId(roomId).setGift(gift).build());
        if (!giftPending) {
            AppUtils.showToast(context, "连接服务器失败,请检查您的网络!");
        }
    }

    private void attendActor() {
        if (!AppUtils.isRegisteredUser()) {
            AppUtils.showToast(context, "游客暂时不能关注,请您注册成为正式用户");
            startLoginActivity();
            return;
        }
        // Until room info names an actor, the button does nothing.
        if (roomActorInfo == null) {
            return;
        }
        String actorId = roomActorInfo.getUser().getId();
        // Following oneself is refused locally, without a request.
        if (actorId.equals(BaseApplication.userId)) {
            AppUtils.showToast(context, "不能关注自己");
            return;
        }
        // Set before the request so the reply shows a toast. The early returns above leave it
        // unset.
        followPending = true;
        // The request is chosen from the relation cached in roomActorInfo. handleAttention
        // rewrites that relation on each successful reply, so repeated taps toggle.
        if (isFollowed()) {
            VoteRequests.requestCancelAttention(actorId);
        } else {
            VoteRequests.requestAttention(actorId);
        }
    }

    private void collectRoom() {
        if (!AppUtils.isRegisteredUser()) {
            AppUtils.showToast(context, "游客暂时不能收藏,请您注册成为正式用户");
            startLoginActivity();
            return;
        }
        boolean sent;
        // The choice follows the cached state in favoriteStates for this room. Types 100 and 101
        // come back to the matching cases in connectMessage.
        if (isCollected()) {
            sent = send(101, LiveModel.CancelCollectRoomReq.newBuilder()
                    .setUid(BaseApplication.userId).setRoomId(roomId).build());
        } else {
            sent = send(100, LiveModel.CollectRoomReq.newBuilder()
                    .setUid(BaseApplication.userId).setRoomId(roomId).build());
        }
        if (!sent) {
            AppUtils.showToast(context, "连接服务器失败,请检查您的网络!");
        }
    }

    /**
     * An IOException goes up to onClick, which turns it into a network toast.
     */
    private void auditionVote() throws IOException {
        if (!AppUtils.isRegisteredUser()) {
            AppUtils.showToast(context, "游客暂时不能投票,请您注册成为正式用户");
            startLoginActivity();
            return;
        }
        if (roomActorInfo != null) {
            // The updated count is shown by the type 125 reply.
            VoteRequests.requestAuditionVote(roomActorInfo.getUser().getId());
        }
    }

    /*-----------展示----------------------*/
    private boolean isFollowed() {
        // Attention and Friend both count as followed; any other relation, or no actor, counts as
        // not followed.
        return roomActorInfo != null && (roomActorInfo.getRelation() == CommonModel.Relationship.Attention
                || roomActorInfo.getRelation() == CommonModel.Relationship.Friend);
    }

    private boolean isCollected() {
        // A room missing from the map, or mapped to null, counts as not collected.
        return Boolean.TRUE.equals(favoriteStates.get(roomId));
    }

    /**
     * Text and both colours switch together. The button is repainted after room info and after
     * each successful follow reply.
     */
    private void showFollowState() {
        boolean followed = isFollowed();
        followText.setText(followed ? "已关注" : "关注");
        followText.setBackgroundColor(Color.parseColor(followed ? "#c8c8c8" : "#4d96fc"));
        followText.setTextColor(Color.parseColor(followed ? "#333333" : "#ffffff"));
    }

    private void showCollectState() {
        boolean collected = isCollected();
        collectText.setText(collected ? "已收藏" : "收藏");
        collectText.setBackgroundColor(Color.parseColor(collected ? "#c8c8c8" : "#2e9e5b"));
        collectText.setTextColor(Color.parseColor(collected ? "#333333" : "#ffffff"));
    }

    /**
     * 房间信息: title, viewers and the actors. The room's actor is the one a gift goes to when
     * nobody is chosen; with only that actor on stage no choice is offered.
     */
    private void showRoomInfo(LiveModel.RoomInfo info, List<CommonModel.UserInfo> actors) {
        titleText.setText(info.getRoomTitle());
        viewersText.setText("观众 " + info.getViewerCount());
        stateText.setText(info.getIsLive() ? "直播中" : "艺人暂未开播");
        roomActorList.clear();
        roomActorList.addAll(actors);
        // A room actor named in the info takes priority and becomes the only list entry when the
        // actors list is empty. Without one, the first listed actor is used, or null when there
        // are none.
        if (info.hasActorInfo()) {
            roomActorInfo = info.getActorInfo();
            if (roomActorList.isEmpty()) {
                roomActorList.add(roomActorInfo);
            }
        } else {
            roomActorInfo = roomActorList.isEmpty() ? null : roomActorList.get(0);
        }
        // Actors [A] with room actor A gives true. Actors [A, B], or [B] with room actor A, gives
        // false, and so does having no actor.
        isSoloActor = roomActorInfo != null && roomActorList.size() == 1
                && roomActorList.get(0).getUser().getId().equals(roomActorInfo.getUser().getId());
        actorNameText.setText(roomActorInfo != null ? roomActorInfo.getUser().getNickName() : "");
        showFollowState();
        // 艺人和资料页在创建时读取这里的数据
        if (currentTab == R.id.live_room_tab_actors || currentTab == R.id.live_room_tab_info) {
            // Re-selecting replaces the fragment so it reads the new actor data; the chat and
            // audience tabs are left as they are.
            selectTab(currentTab);
        }
    }

    /**
     * History goes before everything already shown and pushes go after. Either way the list
     * scrolls to the last entry.
     */
    private void addMessages(List<LiveModel.GeneralMessage> list, boolean history) {
        if (history) {
            messages.addAll(0, list);
        } else {
            messages.addAll(list);
        }
        messageAdapter.notifyDataSetChanged();
        messageList.setSelection(messages.size() - 1);
    }

    /**
     * Every non-chat tab gets a new fragment built from roomId and recordId, replacing the old
     * one. Chat only swaps visibility, leaving the last fragment hidden in place.
     */
    private void selectTab(int tabId) {
        currentTab = tabId;
        for (TextView tab : tabs) {
            tab.setTextColor(Color.parseColor(tab.getId() == tabId ? "#ff8a00" : "#686868"));
        }
        if (tabId == R.id.live_room_tab_chat) {
            fragmentLayout.setVisibility(View.GONE);
            messageList.setVisibility(View.VISIBLE);
            return;
        }
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("recordId", recordId);
        Fragment fragment;
        if (tabId == R.id.live_room_tab_audience) {
            fragment = AudienceFragment.newInstance(args);
        } else if (tabId == R.id.live_room_tab_actors) {
            fragment = ActorListFragment.newInstance(args);
        } else {
            fragment = UserInfoFragment.newInstance(args);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.live_room_fragment, fragment).commitAllowingStateLoss();
        messageList.setVisibility(View.GONE);
        fragmentLayout.setVisibility(View.VISIBLE);
    }

    /*-----------现场投票----------------------*/
    private void updateSiteVote(VoteModel.SiteVoteResult result) {
        // Worked out before siteVoteResult is overwritten. The first result in a room always
        // counts as a change, because onCreate set the field to null.
        boolean stepChanged = siteVoteResult == null || siteVoteResult.getCurStep() != result.getCurStep();
        siteVoteResult = result;
        // Any site vote result makes both buttons visible; nothing in this class hides them again.
        voteText.setVisibility(View.VISIBLE);
        guestsText.setVisibility(View.VISIBLE);

        VoteModel.VoteStep step = result.getCurStep();
        boolean opened = false;
        // Each open vote screen is found through its static field. The combined and thumb-up
        // screens are updated when they match the step and finished when they don't; the single
        // vote screen always gets the result.
        if (LiveRoomVote0Activity.instance != null) {
            opened = true;
            // 单人环节页在其他环节自行关闭
            LiveRoomVote0Activity.instance.showSingleVotes(result);
        }
        if (LiveRoomVote1Activity.instance != null) {
            opened = true;
            if (step == VoteModel.VoteStep.CombinedVote) {
                LiveRoomVote1Activity.instance.showCombinedVotes(result);
            } else {
                ActivityNavigator.finishFade(LiveRoomVote1Activity.instance);
            }
        }
        if (LiveRoomVote2Activity.current != null) {
            opened = true;
            if (step == VoteModel.VoteStep.ThumbUpVote) {
                LiveRoomVote2Activity.current.updateVoteResult(result);
            } else {
                ActivityNavigator.finishFade(LiveRoomVote2Activity.current);
            }
        }
        // 投票页开着时, 进入新环节就打开新环节的投票页
        if (stepChanged && opened) {
            // With the single vote screen open, a move from SingleVote to CombinedVote updates
            // that screen and then opens the combined screen. With no vote screen open, a step
            // change opens nothing.
            openSiteVote();
        }
        // Every result restarts the countdown from the server's remaining time, replacing whatever
        // the local timer had reached.
        startVoteTimer(result.getLeftTime());
    }

    private void openSiteVote() {
        // Before the first result, the vote button does nothing.
        if (siteVoteResult == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        // Any step other than the three listed opens nothing.
        switch (siteVoteResult.getCurStep()) {
            case SingleVote:
                ActivityNavigator.startActivityDrownIn(context, LiveRoomVote0Activity.class, bundle);
                break;
            case CombinedVote:
                ActivityNavigator.startActivityDrownIn(context, LiveRoomVote1Activity.class, bundle);
                break;
            case ThumbUpVote:
                ActivityNavigator.startActivityDrownIn(context, LiveRoomVote2Activity.class, bundle);
                break;
        }
    }

    private void startVoteTimer(int seconds) {
        // Removes a pending tick so only one countdown runs, then shows the new value at once
        // rather than a second later.
        handler.removeCallbacks(voteTimer);
        voteTime = seconds;
        showVoteTime();
        if (voteTime > 0) {
            handler.postDelayed(voteTimer, 1000);
        }
    }

    private void showVoteTime() {
        // Open vote screens get the same second count as the label, so every countdown agrees.
        voteText.setText("投票 " + voteTime + "s");
        if (LiveRoomVote0Activity.instance != null) {
            LiveRoomVote0Activity.instance.updateTime(voteTime);
        }
        if (LiveRoomVote1Activity.instance != null) {
            LiveRoomVote1Activity.instance.updateTime(voteTime);
        }
        if (LiveRoomVote2Activity.current != null) {
            LiveRoomVote2Activity.current.updateCountdown(voteTime);
        }
    }

    /*-----------网络返回----------------------*/
    @Override
    public void connectMessage(byte[] message) {
        try {
            // Messages shorter than 8 bytes are dropped before the type is read.
            if (message.length < 8) {
                return;
            }
            // The type is read from the raw bytes apart from parsing, and each case casts obj to
            // the class that type carries.
            int type = AppUtils.getMessageType(message);
            Object obj = AppUtils.parseMessage(message);
            if (obj == null) {
                return;
            }
            switch (type) {
                // Request and reply share the type number, as do 12, 85, 23, 41, 43, 100 and 101
                // sent above.
                case 10: {// 进入房间
                    LiveModel.EnterRoomRsp rsp = (LiveModel.EnterRoomRsp) obj;
                    AppUtils.log("进入房间返回=" + rsp.toString());
                    if (rsp.getResultCode() == 0) {
                        // Guests never get a collected state recorded, so isCollected stays false
                        // for them.
                        if (AppUtils.isRegisteredUser()) {
                            favoriteStates.put(roomId, rsp.getIsCollected());
                        }
                        showCollectState();
                        // These three requests are sent only from here, so a failed entry never
                        // sends them and the screen closes instead.
                        requestRoomInfo();
                        requestHistoryMessages();
                        VoteRequests.requestSiteVoteResult(roomId);
                    } else {
                        AppUtils.showToast(context, "进入房间失败:" + rsp.getResultMsg());
                        ActivityNavigator.finishSlideRight(this);
                    }
                    break;
                }
                case 12: {// 房间信息
                    LiveModel.RoomInfoRsp rsp = (LiveModel.RoomInfoRsp) obj;
                    if (rsp.getResultCode() == 0) {
                        // After the actor is settled, the audition count is requested for that
                        // actor. The video request here is the second trigger besides the surface
                        // event.
                        showRoomInfo(rsp.getRoomInfo(), rsp.getActorsList());
                        if (roomActorInfo != null) {
                            VoteRequests.requestAuditionVoteNum(roomActorInfo.getUser().getId());
                        }
                        showActorVideo();
                    } else {
                        AppUtils.showToast(context, "获取房间信息失败:" + rsp.getResultMsg());
                    }
                    break;
                }
                case 25: {// 房间信息推送
                    LiveModel.MassRoomInfoReq push = (LiveModel.MassRoomInfoReq) obj;
                    // Pushes for other rooms are ignored. Unlike the type 12 reply, a push asks
                    // for neither the audition count nor the video.
                    if (roomId.equals(push.getRoomInfo().getRoomId())) {
                        showRoomInfo(push.getRoomInfo(), push.getActorsList());
                    }
                    break;
                }
                case 20: {// 房间消息推送
                    LiveModel.MassMessage push = (LiveModel.MassMessage) obj;
                    if (roomId.equals(push.getRoomId())) {
                        List<LiveModel.GeneralMessage> list = new ArrayList<>();
                        // Wrapped in a one-item list so addMessages serves both pushes and
                        // history.
                        list.add(push.getMsg());
                        addMessages(list, false);
                    }
                    break;
                }
                case 85: {// 历史消息
                    LiveModel.HistoryMessageRsp rsp = (LiveModel.HistoryMessageRsp) obj;
                    if (rsp.getResultCode() == 0) {
                        addMessages(rsp.getMsgsList(), true);
                    }
                    break;
                }
                case 23: {// 发言
                    LiveModel.MakeSpeechRsp rsp = (LiveModel.MakeSpeechRsp) obj;
                    if (rsp.getResultCode() == 0) {
                        inputEdit.setText("");
                    } else {
                        AppUtils.showToast(context, "发言失败:" + rsp.getResultMsg());
                    }
                    break;
                }
                case 14: {// 关注
                    LiveModel.AttentionRsp rsp = (LiveModel.AttentionRsp) obj;
                    // When the reply carries no relation, a successful follow is recorded as
                    // Attention and a successful cancel as None.
                    handleAttention(rsp.getResultCode(), rsp.getResultMsg(), rsp.getOtherUid(),
                            rsp.hasRelation() ? rsp.getRelation() : CommonModel.Relationship.Attention, "关注");
                    break;
                }
                case 15: {// 取消关注
                    LiveModel.AttentionCancelRsp rsp = (LiveModel.AttentionCancelRsp) obj;
                    handleAttention(rsp.getResultCode(), rsp.getResultMsg(), rsp.getOtherUid(),
                            rsp.hasRelation() ? rsp.getRelation() : CommonModel.Relationship.None, "取消关注");
                    break;
                }
                case 100: {// 收藏房间
                    LiveModel.CollectRoomRsp rsp = (LiveModel.CollectRoomRsp) obj;
                    handleCollect(rsp.getResultCode(), rsp.getResultMsg(), rsp.getRoomId(), true);
                    break;
                }
                case 101: {// 取消收藏
                    LiveModel.CancelCollectRoomRsp rsp = (LiveModel.CancelCollectRoomRsp) obj;
                    handleCollect(rsp.getResultCode(), rsp.getResultMsg(), rsp.getRoomId(), false);
                    break;
                }
                case 41: {// 赠送礼物
                    // Gift replies arriving while no gift of this screen is pending are ignored.
                    if (!giftPending) {
                        break;
                    }
                    giftPending = false;
                    LiveModel.PresentGiftRsp rsp = (LiveModel.PresentGiftRsp) obj;
                    AppUtils.log("直播间发送礼物返回=" + rsp.toString());
                    if (rsp.getResultCode() == 0) {
                        AppUtils.showToast(context, "发送成功:您的财富值增加了" + rsp.getWealth());
                        requestBalance();
                    } else {
                        AppUtils.showToast(context, "发送失败:" + rsp.getResultMsg());
                    }
                    break;
                }
                case 43: {// 余额
                    UserModel.BalanceRsp rsp = (UserModel.BalanceRsp) obj;
                    if (rsp.getResultCode() == 0) {
                        GiftViewActivity.balance = rsp.getBalance().getDCoin();
                    }
                    break;
                }
                case 124: {// 海选票数
                    VoteModel.AuditionVoteNumRsp rsp = (VoteModel.AuditionVoteNumRsp) obj;
                    // The count and vote button show only when the reply succeeded and names the
                    // current actor. The text is set either way but stays hidden otherwise.
                    boolean shown = rsp.getResultCode() == 0 && roomActorInfo != null
                            && roomActorInfo.getUser().getId().equals(rsp.getUserId());
                    auditionNumText.setText("票数 " + rsp.getVoteNum());
                    auditionNumText.setVisibility(shown ? View.VISIBLE : View.GONE);
                    auditionVoteText.setVisibility(shown ? View.VISIBLE : View.GONE);
                    break;
                }
                case 125: {// 海选投票
                    VoteModel.AuditionVoteRsp rsp = (VoteModel.AuditionVoteRsp) obj;
                    if (rsp.getResultCode() == 0) {
                        auditionNumText.setText("票数 " + rsp.getVoteNum());
                        AppUtils.showToast(context, "投票成功");
                    } else {
                        AppUtils.showToast(context, "投票失败:" + rsp.getResultMsg());
                    }
                    break;
                }
                case 126: {// 现场投票结果
                    VoteModel.GetSiteVoteResultRsp rsp = (VoteModel.GetSiteVoteResultRsp) obj;
                    AppUtils.log("现场投票结果=" + rsp.toString());
                    if (rsp.getResultCode() == 0 && rsp.hasResult()) {
                        // The pulled result says whether this user already voted in the current
                        // step; a user who voted may not vote again.
                        siteVoteAvailable = !rsp.getVoted();
                        updateSiteVote(rsp.getResult());
                    }
                    break;
                }
                case 127: {// 现场投票结果推送
                    VoteModel.MassSiteVoteResult push = (VoteModel.MassSiteVoteResult) obj;
                    if (roomId.equals(push.getRoomId())) {
                        // 新的环节可以重新投票
                        if (siteVoteResult == null || siteVoteResult.getCurStep() != push.getResult().getCurStep()) {
                            // Only a step change re-enables voting; a push within the same step
                            // leaves the flag as the pulled result set it.
                            siteVoteAvailable = true;
                        }
                        updateSiteVote(push.getResult());
                    }
                    break;
                }
            }
        } catch (IOException e) {
            // Parse failures are only logged, and the message is dropped.
            AppUtils.log("解析错误=" + e.toString());
        }
    }

    private void handleAttention(int resultCode, String resultMsg, String otherUid,
                                 CommonModel.Relationship relation, String action) {
        // Replies about any user other than the current actor are ignored.
        if (roomActorInfo == null || !roomActorInfo.getUser().getId().equals(otherUid)) {
            return;
        }
        // The flag is cleared by any matching reply. A success updates the button even when the
        // request came from elsewhere, but a toast appears only for this screen's own request.
        boolean pending = followPending;
        followPending = false;
        if (resultCode == 0) {
            // The new relation goes into a rebuilt copy of the actor info, so isFollowed and the
            // next tap see it.
            roomActorInfo = roomActorInfo.toBuilder().setRelation(relation).build();
            showFollowState();
            if (pending) {
                AppUtils.showToast(context, action + "成功！");
            }
        } else if (pending) {
            AppUtils.showToast(context, action + "失败：" + resultMsg);
        }
    }

    private void handleCollect(int resultCode, String resultMsg, String collectedRoomId, boolean collected) {
        if (resultCode == 0) {
            // The map is updated for whichever room the reply names, but the button and success
            // toast only for this room; a failure toasts for any room.
            favoriteStates.put(collectedRoomId, collected);
            if (roomId.equals(collectedRoomId)) {
                showCollectState();
                AppUtils.showToast(context, collected ? "收藏成功" : "取消收藏成功");
            }
        } else {
            AppUtils.showToast(context, (collected ? "收藏失败:" : "取消收藏失败:") + resultMsg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 礼物页选好礼物和对象后以39320返回
        if (resultCode == 39320 && data != null) {
            // Any request code with that result is treated as a gift; other results and a null
            // intent are ignored.
            presentGift(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_room_back:
                // Leaves through finishSlideRight, the same exit the back key uses.
                ActivityNavigator.finishSlideRight(this);
                break;
            case R.id.live_room_send:
                makeSpeech();
                break;
            case R.id.live_room_gift:
                openGifts();
                break;
            case R.id.live_room_follow:
                attendActor();
                break;
            case R.id.live_room_collect:
                collectRoom();
                break;
            case R.id.live_room_audition_vote:
                try {
                    auditionVote();
                } catch (IOException e) {
                    e.printStackTrace();
                    AppUtils.showToast(context, "连接服务器失败,请检查您的网络!");
                }
                break;
            case R.id.live_room_vote:
                openSiteVote();
                break;
            case R.id.live_room_guests: {
                Bundle bundle = new Bundle();
                bundle.putString("roomId", roomId);
                ActivityNavigator.startActivityDrownIn(context, LiveRoomGuestsActivity.class, bundle);
                break;
            }
            case R.id.live_room_tab_chat:
            case R.id.live_room_tab_audience:
            case R.id.live_room_tab_actors:
            case R.id.live_room_tab_info:
                selectTab(v.getId());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pauses and resumes the video control together with this screen.
        if (avControl != null) {
            avControl.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (avControl != null) {
            avControl.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and takes the same slide-out exit as the back button instead of
        // the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityNavigator.finishSlideRight(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it cannot post again once the screen is gone.
        handler.removeCallbacks(voteTimer);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // 退出视频房间, unless another live room has already been opened in its place
        if (currentActivity == this) {
            // Clearing the field makes startLoginActivity do nothing until another room opens.
            currentActivity = null;
            avControl.exitRoom();
            avControl.onDestroy(selfIdentifier);
        }
        super.onDestroy();
    }
}
