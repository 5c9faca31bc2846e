/*
 * Shows a live room's male and female guests in two horizontal rows and lets a registered user
 * follow or unfollow one of them from a pop-up dialog. Creation and each new intent go through
 * handleIntent, which reads the room id, binds the views and asks for the guest list.
 * connectMessage then takes the network replies: a guest-list reply rebuilds both lists and rows,
 * and follow or unfollow replies update the selected guest. showGuestDialog records which list and
 * index are selected, and its action callback stores the dialog's views, so follow replies can
 * find both the list entry and the views to refresh.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.bean.CommonModel;
import com.bean.LiveModel;
import com.bean.VoteModel;
import com.daldeto.R;
import com.daldeto.request.VoteRequests;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.view.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播间 嘉宾页面
 *
 */
public class LiveRoomGuestsActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy; the methods here use it as the Context for
     * dialogs, toasts, inflation and navigation.
     */
    public static LiveRoomGuestsActivity instance;

    // 空闲地方点击退出
    private LinearLayout outLayout;
    // 男嘉宾
    private HorizontalScrollView maleScroll;
    /**
     * Holds one inflated guest view per entry of maleUsers, added in list order, so child i shows
     * maleUsers[i].
     */
    private LinearLayout maleLayout;
    // 女嘉宾
    private HorizontalScrollView femaleScroll;
    /**
     * Holds one inflated guest view per entry of femaleUsers, added in list order, so child i
     * shows femaleUsers[i].
     */
    private LinearLayout femaleLayout;

    // LayoutInflater
    private LayoutInflater inflater;
    // 嘉宾弹窗
    private Dialog userDialog;
    // 男嘉宾
    private ArrayList<CommonModel.UserInfo> maleUsers = new ArrayList<CommonModel.UserInfo>();
    // 女嘉宾
    private ArrayList<CommonModel.UserInfo> femaleUsers = new ArrayList<CommonModel.UserInfo>();
    // 点击嘉宾的索引
    private int selectedIndex = 0;
    // 弹窗中的关注按钮、粉丝数、关注文字
    private RelativeLayout attentionButton;
    /**
     * Assigned only in the dialog action callback, then updated by the follow and unfollow reply
     * branches of connectMessage.
     */
    public TextView fansCountText;
    /**
     * Captured from the dialog together with fansCountText and shows the follow or unfollow label.
     */
    public TextView attentionText;
    // 点击的是否为男嘉宾
    private boolean isMale;
    // 加载对话框
    private Dialog loadingDialog;

    // 房间id
    private String roomId;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_room_guests);

        // Assigned before handleIntent runs, because handleIntent and initViews use it as their
        // Context.
        instance = this;

        handleIntent(getIntent());
	}

    /**
     * 处理intent
     * @param intent
     */
    private void handleIntent(Intent intent){
        Bundle bundle = intent.getExtras();
        // A missing key falls back to the empty string, so a missing or empty room id returns
        // before any view is bound or request sent.
        roomId = bundle.getString("roomId", "");
        if (TextUtils.isEmpty(roomId)){
            return;
        }

        inflater = LayoutInflater.from(instance);
        // A new progress dialog is built on every handleIntent call, including calls from
        // onNewIntent.
        loadingDialog = DialogHelper.getInstance().createProgressDialog(instance, "提交中,请稍候...");

        initViews();

        try {
            // The reply to this request is handled by the guest-list branch of connectMessage,
            // which fills both rows.
            VoteRequests.requestCandidateInfo(roomId);
        } catch (IOException e) {
            e.printStackTrace();
            // If the request cannot be sent, the page shows a toast and closes, since it has
            // nothing to show.
            AppUtils.showToast(instance, "获取嘉宾信息失败");
            ActivityNavigator.finishFade(instance);
        }
    }

    private void initViews() {
        maleScroll = (HorizontalScrollView) findViewById(R.id.scroll0);
        femaleScroll = (HorizontalScrollView) findViewById(R.id.scroll1);

        outLayout = (LinearLayout) findViewById(R.id.linear_out);
        // A tap on the blank area outside the guest rows closes the page.
        outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishFade(instance);
            }
        });

        maleLayout = (LinearLayout) findViewById(R.id.scroll_nan);
        femaleLayout = (LinearLayout) findViewById(R.id.scroll_nv);
    }

    /**
     * 网络返回数据
     * @param data
     */
    @Override
    public void connectMessage(byte[] data) {
        try {
            // Replies shorter than 8 bytes get a toast and are not parsed.
            if (data.length < 8) {
                AppUtils.showToast(instance, "返回数据格式错误");
                return;
            }

            int cmdId = AppUtils.getMessageType(data);
            Object rspObj = AppUtils.parseMessage(data);
            // Replies that do not parse are dropped without any message.
            if (rspObj == null) {
                return;
            }

            switch (cmdId) {
                // 嘉宾信息
                case 131:
                    VoteModel.CandidateInfoRsp candidateInfoRsp = (VoteModel.CandidateInfoRsp) rspObj;
                    AppUtils.log("嘉宾信息=" + candidateInfoRsp.toString());
                    // Only result code 0 fills the page; any other code closes it.
                    if (candidateInfoRsp.getResultCode() == 0) {
                        // Both lists and both rows are cleared before refilling, so a repeated
                        // reply does not duplicate guests and list indexes stay equal to view
                        // positions.
                        maleUsers.clear();
                        femaleUsers.clear();
                        maleLayout.removeAllViews();
                        femaleLayout.removeAllViews();

                        List<CommonModel.UserInfo> maleList = candidateInfoRsp.getMaleList();
                        List<CommonModel.UserInfo> femaleList = candidateInfoRsp.getFemaleList();
                        maleUsers.addAll(maleList);
                        femaleUsers.addAll(femaleList);

                        addMaleGuests();
                        addFemaleGuests();
                    } else {
                        ActivityNavigator.finishFade(instance);
                    }
                    break;
                // 关注返回
                case 14:
                    LiveModel.AttentionRsp attentionRsp = (LiveModel.AttentionRsp) rspObj;
                    AppUtils.log("other user act,关注返回：" + attentionRsp.toString());
                    // The reply counts only if selectedIndex is inside the chosen list and that
                    // guest's id equals the reply's other user id; any other reply is ignored.
                    boolean val1 = isMale ? selectedIndex >= 0 && selectedIndex < maleUsers.size() && maleUsers.get(selectedIndex).getUser().getId().equals(attentionRsp.getOtherUid()) : selectedIndex >= 0 && selectedIndex < femaleUsers.size() && femaleUsers.get(selectedIndex).getUser().getId().equals(attentionRsp.getOtherUid());
                    if (val1) {
                        if (attentionRsp.getResultCode() == 0) {
                            AppUtils.showToast(instance, "关注成功！");

                            // The user models are changed through builders, so a new copy is built
                            // and stored back in place of the old entry.
                            CommonModel.UserInfo.Builder usInfoBulder = null;
                            if (isMale){
                                usInfoBulder = maleUsers.get(selectedIndex).toBuilder();
                            } else{
                                usInfoBulder = femaleUsers.get(selectedIndex).toBuilder();
                            }
                            CommonModel.BaseUserInfo.Builder baseBulder = usInfoBulder.getUser().toBuilder();
                            // Following adds one fan: a count of 9 becomes 10.
                            baseBulder.setFansCount(baseBulder.getFansCount() + 1);
                            usInfoBulder.setUser(baseBulder.build());
                            // Setting the relation to Attention makes the next tap in the dialog
                            // send an unfollow request.
                            usInfoBulder.setRelation(CommonModel.Relationship.Attention);
                            CommonModel.UserInfo newUserInfo = usInfoBulder.build();
                            if (isMale) {
                                maleUsers.set(selectedIndex, newUserInfo);
                            } else {
                                femaleUsers.set(selectedIndex, newUserInfo);
                            }

                            // Updates the dialog views that were stored when the user tapped the
                            // action.
                            fansCountText.setText("" + newUserInfo.getUser().getFansCount());
                            attentionButton.setBackgroundResource(R.drawable.live_guest_attention_btn_1);
                            attentionText.setText("已关注");
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } else {
                            AppUtils.showToast(instance, "关注失败：" + attentionRsp.getResultMsg());
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    break;
                // 取消关注返回
                case 15:
                    LiveModel.AttentionCancelRsp attentionCancelRsp = (LiveModel.AttentionCancelRsp) rspObj;
                    AppUtils.log("other user act,取消关注返回：" + attentionCancelRsp.toString());
                    // Uses the same selection and id check as the follow reply, so replies for
                    // another guest are ignored.
                    boolean val2 = isMale ? selectedIndex >= 0 && selectedIndex < maleUsers.size() && maleUsers.get(selectedIndex).getUser().getId().equals(attentionCancelRsp.getOtherUid()) : selectedIndex >= 0 && selectedIndex < femaleUsers.size() && femaleUsers.get(selectedIndex).getUser().getId().equals(attentionCancelRsp.getOtherUid());
                    if (val2) {
                        if (attentionCancelRsp.getResultCode() == 0) {
                            AppUtils.showToast(instance, "取消关注成功！");

                            CommonModel.UserInfo.Builder usInfoBulder = null;
                            if (isMale){
                                usInfoBulder = maleUsers.get(selectedIndex).toBuilder();
                            } else{
                                usInfoBulder = femaleUsers.get(selectedIndex).toBuilder();
                            }
                            CommonModel.BaseUserInfo.Builder baseBulder = usInfoBulder.getUser().toBuilder();
                            // Unfollowing removes one fan but never goes below zero: 5 becomes 4,
                            // and 0 stays 0.
                            baseBulder.setFansCount(baseBulder.getFansCount() > 0 ? baseBulder.getFansCount() - 1 : 0);
                            usInfoBulder.setUser(baseBulder.build());
                            // With the relation set to None, the next tap in the dialog sends a
                            // follow request again.
                            usInfoBulder.setRelation(CommonModel.Relationship.None);

                            CommonModel.UserInfo newUserInfo = usInfoBulder.build();
                            if (isMale) {
                                maleUsers.set(selectedIndex, newUserInfo);
                            } else {
                                femaleUsers.set(selectedIndex, newUserInfo);
                            }

                            fansCountText.setText("" + newUserInfo.getUser().getFansCount());
                            attentionButton.setBackgroundResource(R.drawable.live_guest_attention_btn_0);
                            attentionText.setText("关注");
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } else {
                            AppUtils.showToast(instance, "取消关注失败：" + attentionCancelRsp.getResultMsg());
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                    break;
            }
        } catch (IOException e) {
            // Parse failures are only logged and leave the page unchanged.
            AppUtils.log("返回数据解析出错=" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 添加男嘉宾
     */
    private void addMaleGuests() {
        for (int i = 0; i < maleUsers.size(); i++) {
            // Copied into a final local so each click listener opens the dialog for its own
            // position.
            final int index = i;
            CommonModel.BaseUserInfo baseUserInfo = maleUsers.get(i).getUser();

            // Inflated without a parent and then added to maleLayout below.
            View guestView = inflater.inflate(R.layout.guest, null);
            CircleImageView iconImage = (CircleImageView) guestView.findViewById(R.id.head);
            TextView nickNameText = (TextView) guestView.findViewById(R.id.nick);

            // head_def is the default image for this avatar.
            AppUtils.loadImage(instance, iconImage, baseUserInfo.getIconUrl(), instance.getResources().getDrawable(R.drawable.head_def));
            nickNameText.setText(baseUserInfo.getNickName());
            guestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGuestDialog(true, index);
                }
            });

            maleLayout.addView(guestView);
        }
    }

    /**
     * 添加女嘉宾
     */
    private void addFemaleGuests() {
        // Builds the female row in the same way as addMaleGuests, with each view opening the
        // dialog for its position in femaleUsers.
        for (int i = 0; i < femaleUsers.size(); i++) {
            final int index = i;
            CommonModel.BaseUserInfo baseUserInfo = femaleUsers.get(i).getUser();

            View guestView = inflater.inflate(R.layout.guest, null);
            CircleImageView iconImage = (CircleImageView) guestView.findViewById(R.id.head);
            TextView nickNameText = (TextView) guestView.findViewById(R.id.nick);

            AppUtils.loadImage(instance, iconImage, baseUserInfo.getIconUrl(), instance.getResources().getDrawable(R.drawable.head_def));
            nickNameText.setText(baseUserInfo.getNickName());
            guestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGuestDialog(false, index);
                }
            });

            femaleLayout.addView(guestView);
        }
    }

    /**
     * 显示嘉宾用户信息弹窗
     * @param isMale
     * @param index
     */
    private void showGuestDialog(boolean isMale, final int index){
        // These two fields tell connectMessage which entry a follow reply belongs to, and tell
        // onResume which dialog to rebuild.
        this.isMale = isMale;
        this.selectedIndex = index;
        // The dialog is filled from the list entry as it is at the moment it opens.
        userDialog = DialogHelper.getInstance().createUserDialog(instance, isMale ? maleUsers.get(index) : femaleUsers.get(index), new DialogHelper.UserActionListener() {
            @Override
            public void onAction(RelativeLayout attention, TextView fans, TextView attentionText) {
                // Users who are not registered get a toast and are sent to the login page; no
                // request is sent for them.
                if (!AppUtils.isRegisteredUser()) {
                    AppUtils.showToast(instance, "游客暂时不能关注,请您注册成为正式用户");
                    ActivityNavigator.startActivityDrownIn(instance, LoginActivity.class, null);
                } else {
                    CommonModel.UserInfo userInfo = null;
                    // Reads the list chosen by the activity field, not by the parameter; the field
                    // changes whenever another dialog is opened.
                    if (LiveRoomGuestsActivity.this.isMale) {
                        userInfo = maleUsers.get(index);
                    } else {
                        userInfo = femaleUsers.get(index);
                    }
                    // Stores the dialog's views so that the reply branches in connectMessage can
                    // refresh them.
                    attentionButton = attention;
                    fansCountText = fans;
                    LiveRoomGuestsActivity.this.attentionText = attentionText;
                    // Follow or unfollow is chosen from the relation currently stored in the list,
                    // and the reply handlers keep that relation up to date.
                    if (userInfo.getRelation() == CommonModel.Relationship.Attention) {
                        VoteRequests.requestCancelAttention(userInfo.getUser().getId());
                    } else {
                        VoteRequests.requestAttention(userInfo.getUser().getId());
                    }
                    // The progress dialog stays up until a matching follow or unfollow reply
                    // dismisses it.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            }
        });
        userDialog.show();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();

        // Dismisses the progress dialog with the activity and drops the reference.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // Clears the static reference so it no longer points to a destroyed activity.
        instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page through finishFade and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

            ActivityNavigator.finishFade(instance);

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Runs the whole setup again for the new intent's room id, including a new guest-list
        // request.
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If a guest dialog was open when the page came back to the front, it is rebuilt from the
        // current entry for the same selection.
        if (userDialog != null && userDialog.isShowing()){
            userDialog.dismiss();

            showGuestDialog(isMale, selectedIndex);
        }
    }
}
