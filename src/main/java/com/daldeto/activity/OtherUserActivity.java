/*
 * Shows another user's profile page: a MyFragment with that user's content, plus a bottom bar to
 * follow, unfollow or chat. A static counter limits how many of these pages can be open; start
 * refuses to open more, onCreate counts up and onDestroy counts down. Follow and unfollow requests
 * go out through RequestTimeout, and their replies arrive in connectMessage, which updates the
 * button and closes the shared loading dialog. Chat needs both this page's userInfo and the
 * signed-in user's own info. So startChat may first request the own info and is called again once
 * connectMessage receives it.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.LiveModel;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.fragment.MyFragment;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.RequestTimeout;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class OtherUserActivity extends BaseActivity {
    private String userId;
    private TextView attentionText;
    private ImageView attentionIcon;
    private RequestTimeout request;
    private CommonModel.UserInfo userInfo;
    private OtherUserActivity self = this;
    private Dialog loadingDialog;
    private MyFragment userFragment;
    /**
     * True only from the moment requestUserInfo runs until the first type 5 reply, so
     * connectMessage ignores type 5 messages it did not ask for.
     */
    private boolean waitingUserInfo = false;
    /**
     * 当前打开的个人主页个数，达到5个后不能再继续打开。
     */
    public static int openCount = 0;

    /**
     * Description: 启动自己
     */
    public static void start(Context context, String userId) {
        // openCount is shared by all instances. With four pages open it is 4, so start still opens
        // a fifth page, whose onCreate raises the count to 5; the next call only shows the toast.
        if (openCount >= 5) {
            AppUtils.showToast(context, "不能再继续查看了");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            ActivityNavigator.startActivitySlideLeft(context, OtherUserActivity.class, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_user);
        // Incremented here and decremented in onDestroy, so the count tracks pages that have been
        // created and not yet destroyed.
        openCount++;
        userId = getIntent().getStringExtra("userId");
        //设置标签
        setPicassoTag("OtherUserrrAct"+userId);
        // Must run after userId is read above, because the fragment receives that id in its
        // arguments.
        addContentFragment();
        findViewById(R.id.left).setOnClickListener(this);
        attentionText = (TextView) findViewById(R.id.tv_attention);
        attentionIcon = (ImageView) findViewById(R.id.iv_attention);
        findViewById(R.id.ll_chat).setOnClickListener(this);
        //如果userId是自己，则隐藏底部布局。
        if (userId.equals(BaseApplication.userId)) {
            // On the user's own profile the follow and chat bar is hidden; attend and
            // cancelAttention also refuse this case with a toast.
            findViewById(R.id.ll_other_btm).setVisibility(View.GONE);
        }
        loadingDialog = DialogHelper.getInstance().createProgressDialog(this, "请求中");
        // The dialog cannot be cancelled by the user, so it stays up until a reply handler or a
        // timeout listener dismisses it.
        loadingDialog.setCancelable(false);
    }

    /**
     * Description: 更新关注按钮状态
     */
    private void updateAttentionButton(final boolean attended) {
        // When attended is true, the button shows the unfollow text and icon and a tap calls
        // cancelAttention. When false, it shows follow and a tap calls attend.
        String text = attended ? "取消关注" : "关注";
        int resId = attended ? R.drawable.other_cancel : R.drawable.other_attend;
        attentionText.setText(text);
        attentionIcon.setImageResource(resId);
        // The listener is replaced on every call and captures the new state, so a tap always acts
        // on the state the button last displayed.
        findViewById(R.id.ll_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attended) {
                    cancelAttention();
                } else {
                    attend();
                }
            }
        });
    }

    /**
     * Description: 添加个人内容Fragment
     */
    private void addContentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle fragArgs = new Bundle();
        fragArgs.putString("userId", userId);
        userFragment = MyFragment.newInstance(fragArgs);
        // The fragment is added under the tag content into ll_content, and the transaction is
        // committed straight away from onCreate.
        transaction.add(R.id.ll_content, userFragment, "content");
        transaction.commit();
    }

    /**
     * Description: 请求自己的全部个人信息
     */
    private void requestUserInfo() {
        if (!TextUtils.isEmpty(BaseApplication.userId)) {
            // Requests the signed-in user's own info, not the viewed user's. The flag is set
            // before the connection check runs.
            waitingUserInfo = true;
            UserModel.UserInfoReq req = UserModel.UserInfoReq.newBuilder()
                    .setId(BaseApplication.userId).build();
            AppUtils.log("请求参数=" + req.toString());
            if (BaseApplication.isConnected()) {
                loadingDialog.show();
                // Message type 5 matches the branch in connectMessage that reads this reply as a
                // UserInfoRsp.
                request = new RequestTimeout(self, 5, req, false);
                request.setListener(new RequestTimeout.TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        // The timeout toast shows only if the dialog is still up, so a reply that
                        // already dismissed the dialog also suppresses this message.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            AppUtils.showToast(self, "获取个人信息超时!");
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Description: 关注
     */
    public void attend() {
        // A user who is not signed in is sent to LoginActivity instead of following.
        if (TextUtils.isEmpty(BaseApplication.userId)) {
            AppUtils.showToast(this,"请先登录");
            ActivityNavigator.startActivityDrownIn(this, LoginActivity.class, null);
        } else if (userId.equals(BaseApplication.userId)) {
            AppUtils.showToast(this,"不能关注自己");
        } else {
            MobclickAgent.onEvent(this,"other_attent");
            LiveModel.AttentionReq req = LiveModel.AttentionReq.newBuilder()
                    .setMyUid(BaseApplication.userId).setOtherUid(userId).build();
            AppUtils.log("请求参数=" + req.toString());
            if (BaseApplication.isConnected()) {
                // Type 14 is the type that connectMessage reads back as an AttentionRsp. The
                // dialog is shown after the request starts, and only while connected.
                request = new RequestTimeout(self, 14, req, false);
                request.setListener(new RequestTimeout.TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            AppUtils.showToast(self, "网络超时!");
                        }
                    }
                }).start();
                loadingDialog.show();
            }
        }
    }

    /**
     * Description: 处理用户信息返回
     */
    public void handleUserInfo(UserModel.UserInfoRsp rsp) {
        // This is the only place in this class that assigns userInfo, and startChat does nothing
        // until it is set.
        userInfo = rsp.getUserInfo();
        CommonModel.Relationship relation = rsp.getRelation();
        // Fans and None both leave the button offering follow; every other relation makes it offer
        // unfollow.
        if (relation == CommonModel.Relationship.Fans ||
                relation == CommonModel.Relationship.None) {
            updateAttentionButton(false);
        } else {
            updateAttentionButton(true);
        }

    }

    /**
     * Description: 取消关注
     */
    public void cancelAttention() {
        // Unlike attend, this method makes no sign-in check before building the request from
        // BaseApplication.userId.
        if (userId.equals(BaseApplication.userId)) {
            AppUtils.showToast(this,"不能关注自己");
        } else {
            MobclickAgent.onEvent(this,"other_attent");
            LiveModel.AttentionCancelReq req = LiveModel.AttentionCancelReq.newBuilder()
                    .setMyUid(BaseApplication.userId).setOtherUid(userId).build();
            AppUtils.log("请求参数=" + req.toString());
            if (BaseApplication.isConnected()) {
                // Type 15 matches the branch in connectMessage that reads the reply as an
                // AttentionCancelRsp.
                request = new RequestTimeout(self, 15, req, false);
                request.setListener(new RequestTimeout.TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            AppUtils.showToast(self, "网络超时!");
                        }
                    }
                }).start();
                loadingDialog.show();
            }
        }
    }

    /**
     * Description: 发起聊天
     */
    public void startChat() {
        if (userInfo != null) {
            MobclickAgent.onEvent(this,"other_chat");
            // If the own info is missing while a user is signed in, it is fetched first. When the
            // type 5 reply arrives, connectMessage stores it and calls startChat again, and this
            // branch is then skipped.
            if (BaseApplication.userInfo == null && !TextUtils.isEmpty(BaseApplication.userId)) {
                requestUserInfo();
            } else if (TextUtils.isEmpty(userId)) {
                AppUtils.showToast(self,"获取对方信息失败");
            } else if (userId.equals(BaseApplication.userId)) {
                AppUtils.showToast(self,"不能和自己聊天");
            } else {
                MyChatActivity.startChat(self,userId,true);
            }
        }
    }

    /**
     * Description: 网络消息处理
     */
    @Override
    public void connectMessage(byte[] bytes) {
        try {
            // Messages shorter than eight bytes are skipped before their type and body are parsed.
            if (bytes.length >= 8) {
                int type = AppUtils.getMessageType(bytes);
                Object msg = AppUtils.parseMessage(bytes);

                if (type == 14) {//关注
                    LiveModel.AttentionRsp rsp = (LiveModel.AttentionRsp) msg;
                    AppUtils.log("other user act,关注返回：" + rsp.toString());
                    // A reply about a different user id leaves this page's button and dialog
                    // untouched.
                    if (userId.equals(rsp.getOtherUid())) {
                        if (rsp.getResultCode() == 0) {
                            AppUtils.showToast(self,"关注成功！");
                            updateAttentionButton(true);
                        } else {
                            AppUtils.showToast(self,"关注失败：" + rsp.getResultMsg());
                        }
                        // The dialog is dismissed on success and on failure alike, but only for
                        // replies about this user.
                        loadingDialog.dismiss();
                    }
                } else if (type == 15) {//取消关注
                    LiveModel.AttentionCancelRsp rsp = (LiveModel.AttentionCancelRsp) msg;
                    AppUtils.log("other user act,取消关注返回：" + rsp.toString());
                    if (userId.equals(rsp.getOtherUid())) {
                        if (rsp.getResultCode() == 0) {
                            AppUtils.showToast(self,"取消关注成功！");
                            updateAttentionButton(false);
                        } else {
                            AppUtils.showToast(self,"取消关注失败：" + rsp.getResultMsg());
                        }
                        loadingDialog.dismiss();
                    }
                }else if (type == 5 && waitingUserInfo) {//获取用户信息
                    // The flag is cleared on the first type 5 reply, whatever its result. A failed
                    // or mismatched reply therefore leaves the dialog for the timeout listener to
                    // close.
                    waitingUserInfo = false;
                    UserModel.UserInfoRsp rsp = (UserModel.UserInfoRsp) msg;
                    AppUtils.log("my_frag_获取用户信息返回=" + msg.toString());
                    if (rsp.getResultCode() == 0 && rsp.getUserInfo().getUser().getId()
                            .equals(BaseApplication.userId)) {
                        loadingDialog.dismiss();
                        if (request != null) {
                            request.cancel();
                        }
                        // Storing the own info globally before calling startChat makes its first
                        // check false on this second pass, so it goes on to the remaining checks
                        // and opens the chat.
                        BaseApplication.userInfo = rsp.getUserInfo();
                        startChat();
                    }
                }
            }
        } catch (IOException ex) {
            // A parse failure is only logged; no dialog is dismissed here.
            AppUtils.log("解析错误=" + ex.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.ll_chat:
                // The chat button goes through startChat, which does nothing until handleUserInfo
                // has set userInfo.
                startChat();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the increment in onCreate, freeing a slot for start.
        openCount--;
        super.onDestroy();
    }
}
