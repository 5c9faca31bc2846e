/*
 * Shows the details of one advance notice passed in as serialized bytes under the "notice" intent
 * extra, then fetches its full info over the app's message connection and lists its actors with
 * follow controls. onCreate parses the notice, fills the header in initViews and sends the info
 * request. Replies arrive in connectMessage, which dispatches on message type either to
 * showNoticeInfo or to follow-result handling. Follow taps go through followUser; each reply's
 * relationship is stored in relationships and redrawn by updateFollowState, which finds the row
 * through itemViews and its ActorViewHolder tag.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.CommonModel.BaseUserInfo;
import com.bean.CommonModel.Relationship;
import com.bean.CommonModel.UserInfo;
import com.bean.FindModel;
import com.bean.FindModel.AdvanceNotice;
import com.bean.FindModel.AdvanceNoticeInfo;
import com.bean.LiveModel;
import com.bean.LiveModel.AttentionRsp;
import com.google.protobuf.InvalidProtocolBufferException;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.RequestTimeout;
import com.daldeto.util.RequestTimeout.TimeOutListener;
import com.daldeto.util.UserInfoViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewDetailActivity extends BaseActivity {
	/**
	 * Alias of this, so anonymous listeners and helpers can pass the activity without a qualified
	 * this.
	 */
	PreviewDetailActivity activity = this;
	private TextView titleText;
	private LayoutInflater inflater;
	private LinearLayout historyButton;
	private ImageView topImage;
	private ImageView headImage;
	private TextView barNameText;
	private TextView barAddressText;
	private TextView timeText;
	private TextView descText;
	private TextView typeText;
	private FindModel.AdvanceNotice notice;
	private FindModel.AdvanceNoticeInfo noticeInfo;
	/**
	 * Holds whichever request was started last, the notice-info request or a follow request, since
	 * both assign it.
	 */
	private RequestTimeout noticeRequest;
	/**
	 * Relationships reported by follow replies, keyed by user id; these take precedence over the
	 * relation carried in each actor's UserInfo.
	 */
	private Map<String, CommonModel.Relationship> relationships = new HashMap<String, CommonModel.Relationship>();
	/**
	 * Actor row views keyed by user id, filled by showNoticeInfo so updateFollowState can find the
	 * row to redraw.
	 */
	private Map<String, View> itemViews = new HashMap<String, View>();
	private Dialog loadingDialog;
	private LinearLayout actorListLayout;

	/**
	 * Builds one actor row: the holder is stored as the view's tag so updateFollowState can reach
	 * its widgets later. A relationship from a follow reply wins over the one sent with the user.
	 * None or Fans shows the follow button; Friend shows the mutual icon; any other value shows
	 * the check icon.
	 */
	private View createActorView(CommonModel.UserInfo user) {
		ActorViewHolder holder = new ActorViewHolder();
		View view = inflater.inflate(R.layout.litem_fans_list, null);
		holder.nickText = (TextView) view.findViewById(R.id.user_name);
		holder.signatureText = (TextView) view.findViewById(R.id.user_sign);
		holder.ageText = (TextView) view.findViewById(R.id.tv_age);
		holder.avatarImage = (ImageView) view.findViewById(R.id.user_head);
		holder.sexIcon = (ImageView) view.findViewById(R.id.iv_gender);
		holder.charmBadge = (ImageView) view.findViewById(R.id.iv_charm);
		holder.wealthBadge = (ImageView) view.findViewById(R.id.iv_wealth);
		holder.actionButton = (Button) view.findViewById(R.id.user_follow);
		holder.frameImage = (ImageView) view.findViewById(R.id.attend_state);
		holder.sexBackground = view.findViewById(R.id.ll_gender);
		holder.actorBadge = (ImageView) view.findViewById(R.id.iv_actor_v);
		view.setTag(holder);

		BaseUserInfo info = user.getUser();
		// 添加点击事件

		view.setOnClickListener(new UserClickListener(info.getId()));
		UserInfoViewHolder.bindUserInfo(activity, holder, user);
		AppUtils.loadImage(this, holder.avatarImage, info.getIconUrl(),
				R.drawable.head_def);
		Relationship relation = relationships.get(info.getId());
		if (relation == null) {
			relation = user.getRelation();
		}
		if (relation == Relationship.None || relation == Relationship.Fans) {
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton
					.setOnClickListener(new FollowClickListener(info.getId()));
			holder.frameImage.setVisibility(View.GONE);
		} else {
			holder.actionButton.setVisibility(View.GONE);
			holder.frameImage.setVisibility(View.VISIBLE);
			if (relation == Relationship.Friend) {
				holder.frameImage.setImageResource(R.drawable.ic_mutual);
			}

			else {
				holder.frameImage.setImageResource(R.drawable.ic_check);
			}
		}
		return view;
	}

	/**
	 * Relies on onCreate having found titleText first, because the header branch sets its text;
	 * when notice failed to parse the header stays empty.
	 */
	private void initViews() {
		inflater = LayoutInflater.from(this);
		topImage = (ImageView) findViewById(R.id.iv_top);
		headImage = (ImageView) findViewById(R.id.iv_head);
		barNameText = (TextView) findViewById(R.id.tv_bar_name);
		barAddressText = (TextView) findViewById(R.id.tv_bar_address);
		typeText = (TextView) findViewById(R.id.tv_type);
		descText = (TextView) findViewById(R.id.tv_desc);
		timeText = (TextView) findViewById(R.id.tv_time);
		actorListLayout = (LinearLayout) findViewById(R.id.ll_actor_list);
		historyButton = (LinearLayout) findViewById(R.id.ll_history_1);
		historyButton.setOnClickListener(this);

		if (notice != null) {

			titleText.setText(notice.getTitle());
			barNameText.setText(notice.getNickName());
			AppUtils.loadImage(this, headImage, notice.getIconUrl(),
					R.drawable.head_def);
			barAddressText.setText(notice.getLocation());
			timeText.setText(notice.getLiveTime());
		}
	}

	/**
	 * Keeps the info, fills the text and banner, then appends one row per actor to actorListLayout
	 * and registers it in itemViews by user id.
	 */
	private void showNoticeInfo(AdvanceNoticeInfo info) {
		noticeInfo = info;
		descText.setText(info.getIntro());
		typeText.setText(info.getPerformType());
		AppUtils.loadImage(this, topImage, info.getBanner(), R.drawable.pic_in_load);
		List<UserInfo> actorList = info.getActorListList();
		for (UserInfo actor : actorList) {
			View view = createActorView(actor);
			itemViews.put(actor.getUser().getId(), view);
			actorListLayout.addView(view);
		}
	}

	/**
	 * Sends nothing when notice is null or the connection is down; the reply is handled in
	 * connectMessage under the same message type used to build the packet here.
	 */
	private void requestNoticeInfo() {

		if (notice != null) {
			FindModel.AdvanceNoticeInfoReq req = FindModel.AdvanceNoticeInfoReq
					.newBuilder().setNoticeId(notice.getNoticeId()).build();
			AppUtils.log("预告详情请求参数=" + req.toString());
			if (BaseApplication.isConnected()) {
				try {
					byte[] packet = HeartBeatHelper.buildPacket(73, req, false);
					noticeRequest = new RequestTimeout(this, packet)
							.setListener(new TimeOutListener() {

								@Override
								public void onTimeOut() {

								}
							}).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class ActorViewHolder extends UserInfoViewHolder {

	}

	/**
	 * Opens the profile screen for the user id captured when the row was built.
	 */
	private class UserClickListener implements OnClickListener {

		private String userId;

		public UserClickListener(String userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			OtherUserActivity.start(PreviewDetailActivity.this, userId);
		}
	}

	private class FollowClickListener implements OnClickListener {
		String userId;

		public FollowClickListener(String userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			followUser(userId);
		}
	}

	/**
	 * Mirrors the visibility rules in createActorView; a user with no stored relationship is drawn
	 * as None, which shows the follow button again. Does nothing for ids that have no row.
	 */
	private void updateFollowState(String otherUid) {
		View view = itemViews.get(otherUid);
		if (view != null) {
			Relationship relation = relationships.get(otherUid);
			if (relation == null) {
				relation = Relationship.None;
			}
			ActorViewHolder holder = (ActorViewHolder) view.getTag();
			if (relation == Relationship.None || relation == Relationship.Fans) {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton
						.setOnClickListener(new FollowClickListener(otherUid));
				holder.frameImage.setVisibility(View.GONE);
			} else {
				holder.actionButton.setVisibility(View.GONE);
				holder.frameImage.setVisibility(View.VISIBLE);
				if (relation == Relationship.Friend) {
					holder.frameImage.setImageResource(R.drawable.ic_mutual);
				}

				else {
					holder.frameImage.setImageResource(R.drawable.ic_check);
				}
			}
		}
	}

	/**
	 * Refuses when nobody is logged in or the target is the current user, each with a toast.
	 * Otherwise logs an analytics event, sends the attention request and shows loadingDialog,
	 * which connectMessage dismisses when the reply arrives.
	 */
	public void followUser(final String userId) {
		if (TextUtils.isEmpty(BaseApplication.userId)) {
			AppUtils.showToast(activity, "未登录");
			return;
		}
		if (userId.equals(BaseApplication.userId)) {
			AppUtils.showToast(activity, "不能关注自己");
			return;
		}
		MobclickAgent.onEvent(this, "other_attent");
		LiveModel.AttentionReq req = LiveModel.AttentionReq.newBuilder()
				.setMyUid(BaseApplication.userId).setOtherUid(userId).build();
		AppUtils.log("请求参数=" + req.toString());

		if (BaseApplication.isConnected()) {
			noticeRequest = new RequestTimeout(activity, 14, req, false);
			noticeRequest.setListener(new TimeOutListener() {

						@Override
						public void onTimeOut() {

							// The timeout toast appears only if the dialog is still up, so a reply
							// that already dismissed it suppresses the message.
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								AppUtils.showToast(activity, "网络超时!");
							}
						}
					}).start();
			// loadingDialog is created in onCreate, so this depends on onCreate having run first.
			loadingDialog.show();
		}
	}

	@Override
	public void connectMessage(byte[] data) {
		try {
			// Messages shorter than 8 bytes are ignored; the message type read here selects how
			// the parsed object is cast.
			if (data.length >= 8) {
				int msgId = AppUtils.getMessageType(data);
				Object rsp = AppUtils.parseMessage(data);
				if (msgId == 73) {
					FindModel.AdvanceNoticeInfoRsp bean = (FindModel.AdvanceNoticeInfoRsp) rsp;
					AppUtils.log("预告详情返回=" + bean.toString());
					// Stops the pending timeout so it cannot fire after the reply.
					noticeRequest.cancel();
					if (bean.getResultCode() == 0) {
						showNoticeInfo(bean.getInfo());

					} else {
						AppUtils.showToast(this, bean.getResultMsg());

					}
				} else if (msgId == 14) {
					AttentionRsp bean = (AttentionRsp) rsp;
					AppUtils.log("PreviewDetailAct,关注返回：" + bean.toString());
					if (bean.getResultCode() == 0) {
						// Storing the relation before redrawing lets updateFollowState read it,
						// and later rows built by createActorView reuse it.
						relationships.put(bean.getOtherUid(),
								bean.getRelation());
						updateFollowState(bean.getOtherUid());
					} else {
						AppUtils.showToast(activity, "关注失败");
					}
					loadingDialog.dismiss();
				}
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.ll_history_1:

			// Finishes any live room that is already open before starting a new one.
			if (LiveRoomActivity.currentActivity != null) {
				LiveRoomActivity.currentActivity.finish();
			}
			bundle.putString("roomId", "1000001");
			bundle.putString("recordId", "0");

			ActivityNavigator.startActivitySlideLeft(this,
					LiveRoomActivity.class, bundle);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_preview_detail);
		loadingDialog = DialogHelper.getInstance().createProgressDialog(this,
				"正在请求。。");
		byte[] bArray = getIntent().getByteArrayExtra("notice");
		try {
			// If parsing fails, notice stays null: initViews leaves the header blank and
			// requestNoticeInfo sends nothing.
			notice = AdvanceNotice.parseFrom(bArray);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		titleText = (TextView) findViewById(R.id.title);
		titleText.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.left).setOnClickListener(this);
		// initViews must come before requestNoticeInfo, because the reply fills views that
		// initViews finds.
		initViews();
		requestNoticeInfo();
	}

}
