/*
 * Shows a live room's thumb-up and thumb-down vote as its own screen. It reads the room id from
 * the launching intent and builds its views. It then paints the counts and button state from the
 * vote result and availability flag that LiveRoomActivity holds as statics. A click sends a vote
 * request, and connectMessage handles message type 130 as the reply: on success it clears the
 * shared availability flag and repaints, so both buttons grey out. updateCountdown is public and
 * can be reached through the static current field, but it needs the views to exist first.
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

import java.io.IOException;

public class LiveRoomVote2Activity extends BaseActivity {
	// 当前的实例
	public static LiveRoomVote2Activity current;
	/**
	 * Taken from the "roomId" extra; every vote request sent from this screen carries it.
	 */
	private String roomId;

	private LayoutInflater inflater;
	private LinearLayout outLayout;
	private TextView timeText;
	private ImageView cancelImage;
	private LinearLayout praiseLayout;// 点赞
	private LinearLayout stampLayout;// 点踩
	private TextView praiseText;
	private TextView stampText;
	private Dialog loadingDialog;

	private void initViews() {
		outLayout = (LinearLayout) findViewById(R.id.linear_out);
		timeText = (TextView) findViewById(R.id.tv_time);
		cancelImage = (ImageView) findViewById(R.id.image_cancel);
		cancelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.finishFade(current);
			}
		});
		praiseLayout = (LinearLayout) findViewById(R.id.linear_praise);
		praiseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!AppUtils.isRegisteredUser()) {
						AppUtils.showToast(current, "游客暂时不能关注,请您注册成为正式用户");
						ActivityNavigator.startActivityDrownIn(current, LoginActivity.class, null);
					} else {
						// Only sends the vote; connectMessage handles message type 130 as the
						// reply, casting it to ThumbUpVoteRsp.
						VoteRequests.requestThumbUpVote(roomId, VoteModel.ThumbUpType.ThumbUp);// 点赞
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		praiseText = (TextView) findViewById(R.id.tv_praise);
		stampLayout = (LinearLayout) findViewById(R.id.linear_stamp);
		stampLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!AppUtils.isRegisteredUser()) {
						AppUtils.showToast(current, "游客暂时不能关注,请您注册成为正式用户");
						ActivityNavigator.startActivityDrownIn(current, LoginActivity.class, null);
					} else {
						VoteRequests.requestThumbUpVote(roomId, VoteModel.ThumbUpType.ThumbDown);// 点踩
						// The dialog stays up until connectMessage receives message type 130 and
						// dismisses it.
						if (loadingDialog != null && loadingDialog.isShowing() == false) {
							loadingDialog.show();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		stampText = (TextView) findViewById(R.id.tv_stamp);
	}

	private void parseIntent(Intent data) {
		Bundle mBundle = data.getExtras();
		roomId = mBundle.getString("roomId", "");
		// With no room id the method stops before initViews, so the view fields stay null and
		// neither updateCountdown nor updateVoteResult may be called.
		if (TextUtils.isEmpty(roomId)) {
			return;
		}
		inflater = LayoutInflater.from(current);
		loadingDialog = DialogHelper.getInstance().createProgressDialog(current, "提交中,请稍候...");
		initViews();
		// Paints the first counts from the result LiveRoomActivity already holds, without waiting
		// for a message.
		updateVoteResult(LiveRoomActivity.siteVoteResult);
	}

	/**
	 * Writes the seconds left, for example 15 as "15s". It re-reads both counts from
	 * LiveRoomActivity's shared result rather than from an argument, so each tick also refreshes
	 * the tallies.
	 */
	public void updateCountdown(int time) {
		timeText.setText(time + "s");
		praiseText.setText("" + LiveRoomActivity.siteVoteResult.getThumbupRes().getThumbUpNum());
		stampText.setText("" + LiveRoomActivity.siteVoteResult.getThumbupRes().getThumbDownNum());
	}

	public void updateVoteResult(VoteModel.SiteVoteResult siteVoteResult) {

		// Only the thumb-up step is drawn; for any other step nothing changes, and the previous
		// text and button state remain.
		if (siteVoteResult.getCurStep() == VoteModel.VoteStep.ThumbUpVote) {
			praiseText.setText("" + siteVoteResult.getThumbupRes().getThumbUpNum());
			stampText.setText("" + siteVoteResult.getThumbupRes().getThumbDownNum());

			// When the flag is false, both buttons get the disabled drawable and stop taking
			// clicks.
			if (LiveRoomActivity.siteVoteAvailable) {
				praiseLayout.setBackgroundResource(R.drawable.vote_praise);
				praiseLayout.setClickable(true);

				stampLayout.setBackgroundResource(R.drawable.vote_stamp);
				stampLayout.setClickable(true);
			} else {
				praiseLayout.setBackgroundResource(R.drawable.vote_un_click);
				praiseLayout.setClickable(false);

				stampLayout.setBackgroundResource(R.drawable.vote_un_click);
				stampLayout.setClickable(false);

			}

		}

	}

	@Override
	public void connectMessage(byte[] receivedMsg) {
		try {
			// A buffer shorter than 8 bytes only raises a toast; getMessageType and parseMessage
			// run only on longer buffers.
			if (receivedMsg.length >= 8) {
				int targetServiceCode = AppUtils.getMessageType(receivedMsg);
				Object obj = AppUtils.parseMessage(receivedMsg);
				if (obj != null) {
					switch (targetServiceCode) {
					case 130:
						VoteModel.ThumbUpVoteRsp voteRsp = (VoteModel.ThumbUpVoteRsp) obj;
						AppUtils.log("点踩点赞环节投票返回=" + voteRsp.toString());
						// A result code of 0 clears the shared LiveRoomActivity.siteVoteAvailable
						// flag, and the repaint below then disables both buttons.
						if (voteRsp.getResultCode() == 0) {
							LiveRoomActivity.siteVoteAvailable = false;
							updateVoteResult(LiveRoomActivity.siteVoteResult);
						}
						// The dialog is dismissed whatever the result code was, so a non-zero
						// result also ends the wait.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						break;
					}
				}
			} else {
				AppUtils.showToast(current, "返回数据格式错误");
			}
		} catch (IOException e) {
			AppUtils.log("返回数据解析出错=" + e.toString());
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_room_vote2);
		current = this;
		parseIntent(getIntent());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// Cleared so the static field does not keep a finished activity reachable.
		current = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back uses the same fade exit as the cancel button and consumes the key.
			ActivityNavigator.finishFade(current);
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
