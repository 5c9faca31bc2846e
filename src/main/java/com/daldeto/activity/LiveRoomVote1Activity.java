/*
 * Shows the combined voting round of a live room: each row is a pair of guests with both avatars,
 * both names, a vote count and a vote button. The rows and the vote-available flag come from
 * static fields of LiveRoomActivity. handleIntent binds the views and calls showCombinedVotes. A
 * vote tap sends a request keyed by the pair's combined id, and a successful reply in
 * connectMessage clears the shared flag and redraws the rows. updateTime is public so that other
 * code can set the countdown text.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.bean.VoteModel;
import com.daldeto.R;
import com.daldeto.request.VoteRequests;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.view.CircleImageView;

import java.io.IOException;

/**
 * 直播间 投票 1 页面
 *
 */
public class LiveRoomVote1Activity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy; used as the Context for inflation, toasts, dialogs
     * and navigation.
     */
    public static LiveRoomVote1Activity instance;

    // 空闲位置点击退出
    private LinearLayout outLayout;
    // 投票倒计时
    private TextView timeText;
    // 取消关闭
    private ImageView cancelImage;
    // 投票页面
    private LinearLayout voteLayout;

    // LayoutInflater
    private LayoutInflater inflater;
    // 加载对话框
    private Dialog loadingDialog;

    // 房间id
    private String roomId;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_room_vote1);

        // Assigned before handleIntent, which uses it as its Context.
        instance = this;

        handleIntent(getIntent());
	}

    /**
     * 处理intent
     * @param intent
     */
    private void handleIntent(Intent intent){
        Bundle bundle = intent.getExtras();
        roomId = bundle.getString("roomId", "");
        // A missing or empty room id leaves the page unbound and undrawn.
        if (TextUtils.isEmpty(roomId)){
            return;
        }

        inflater = LayoutInflater.from(instance);
        loadingDialog = DialogHelper.getInstance().createProgressDialog(instance, "提交中,请稍候...");

        // Must run before showCombinedVotes, which fills voteLayout.
        initViews();

        // 组合投票
        showCombinedVotes(LiveRoomActivity.siteVoteResult);
    }

    /**
     * 初始化界面
     */
    private void initViews(){
        outLayout = (LinearLayout) findViewById(R.id.linear_out);
        // 投票时间
        timeText = (TextView) findViewById(R.id.tv_time);
        // 取消关闭
        cancelImage = (ImageView) findViewById(R.id.image_cancel);
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.finishFade(instance);
            }
        });

        // 投票列表
        voteLayout = (LinearLayout) findViewById(R.id.linear);

    }

    /**
     * 更新投票倒计时
     * @param time
     */
    public void updateTime(int time){
        // Shows the seconds with an "s" suffix: 8 becomes "8s".
        timeText.setText(time + "s");
    }

    /**
     * 组合投票
     * @param siteVoteResult
     */
    public void showCombinedVotes(final VoteModel.SiteVoteResult siteVoteResult) {
        // If the current round is not the combined vote, the method returns and leaves the page
        // open with its current rows.
        if (siteVoteResult.getCurStep() != VoteModel.VoteStep.CombinedVote){
            return;
        }
        // Clears the rows before refilling them, so a redraw after a vote does not duplicate
        // pairs.
        voteLayout.removeAllViews();
        for (int i = 0; i < siteVoteResult.getCombinedResCount(); i++) {

            // Final so the listeners below can use this pair.
            final VoteModel.CombinedVoteRes combinedVoteRes = siteVoteResult.getCombinedRes(i);

            View itemView = inflater.inflate(R.layout.vote_2, null);
            CircleImageView iconImage1 = (CircleImageView) itemView.findViewById(R.id.head0);
            // Each avatar opens the profile of its own member of the pair.
            iconImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtherUserActivity.start(instance, combinedVoteRes.getUid1());
                }
            });
            CircleImageView iconImage2 = (CircleImageView) itemView.findViewById(R.id.head1);
            iconImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OtherUserActivity.start(instance, combinedVoteRes.getUid2());
                }
            });

            TextView namesText = (TextView) itemView.findViewById(R.id.nick);
            TextView voteCountText = (TextView) itemView.findViewById(R.id.num);
            TextView voteText = (TextView) itemView.findViewById(R.id.tv_vote);
            voteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Unregistered users are sent to login before any request and before any
                        // progress dialog is shown.
                        if (!AppUtils.isRegisteredUser()) {
                            AppUtils.showToast(instance, "游客暂时不能关注,请您注册成为正式用户");
                            ActivityNavigator.startActivityDrownIn(instance, LoginActivity.class, null);
                            return;
                        }
                        // The vote goes to the pair's combined id, not to either user id; the
                        // reply arrives in the combined-vote branch of connectMessage.
                        VoteRequests.requestCombinedVote(roomId, combinedVoteRes.getCombinedId());
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed send is only logged, with no toast and no progress dialog.
                        return;
                    }
                    // The progress dialog is shown after the request call, unless that call
                    // threw IOException.
                    if (loadingDialog != null && !loadingDialog.isShowing()){
                        loadingDialog.show();
                    }
                }
            });

            voteLayout.addView(itemView);

            AppUtils.loadImage(instance, iconImage1, combinedVoteRes.getIcon1(), instance.getResources().getDrawable(R.drawable.head_def));
            AppUtils.loadImage(instance, iconImage2, combinedVoteRes.getIcon2(), instance.getResources().getDrawable(R.drawable.head_def));
            // Both names are joined with a slash, so "A" and "B" show as "A/B".
            namesText.setText(combinedVoteRes.getUserName1() + "/" + combinedVoteRes.getUserName2());
            voteCountText.setText(combinedVoteRes.getVoteNum() + "");
            // The one shared flag sets every button at once; setClickable comes after
            // setOnClickListener because setting a listener makes a view clickable again.
            if (LiveRoomActivity.siteVoteAvailable){
                voteText.setText("投票");
                voteText.setBackgroundResource(R.drawable.live_guest_attention_btn_0);
                voteText.setClickable(true);
            } else{
                voteText.setText("已投票");
                voteText.setBackgroundResource(R.drawable.live_guest_attention_btn_1);
                voteText.setClickable(false);
            }
        }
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
            if (rspObj == null) {
                return;
            }

            switch (cmdId) {
                // 组合环节投票返回
                case 129:
                    VoteModel.CombinedVoteRsp combinedVoteRsp = (VoteModel.CombinedVoteRsp) rspObj;
                    AppUtils.log("组合环节投票返回=" + combinedVoteRsp.toString());
                    if (combinedVoteRsp.getResultCode() == 0) {
                        // On success the shared flag is cleared and the rows are redrawn, so every
                        // button now reads as voted and cannot be clicked.
                        LiveRoomActivity.siteVoteAvailable = false;
                        showCombinedVotes(LiveRoomActivity.siteVoteResult);
                    }
                    // The progress dialog is dismissed whatever the result code, so a failed vote
                    // leaves the buttons unchanged.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        } catch (IOException e) {
            // Parse failures are only logged.
            AppUtils.log("返回数据解析出错=" + e.toString());
            e.printStackTrace();
        }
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back closes the page through finishFade and consumes the key.
            ActivityNavigator.finishFade(instance);

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Runs setup again with the new intent, so the rows are redrawn from the current shared
        // vote result.
        handleIntent(intent);
    }
}
