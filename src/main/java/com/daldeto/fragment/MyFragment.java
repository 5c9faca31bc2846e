/*
 * Shows a user's profile page, either the user's own or someone else's, as the single row of a
 * pull-to-refresh list. onCreate fixes targetUserId and isCurrentUser from the arguments.
 * onCreateView inflates the profile and calls loadData, which sends the user-info request at once
 * and delays the gift, album and visitor requests. Each reply arrives through connectMessage,
 * which routes it by message type or class to a show* method that writes into the views found by
 * initViews. onClick opens other screens, and onActivityResult resends requests or sends a gift
 * when those screens return.
 */
package com.daldeto.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.CommonModel;
import com.bean.LiveModel;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.activity.AlbumActivity;
import com.daldeto.activity.BannerActivity;
import com.daldeto.activity.BottomMenuActivity;
import com.daldeto.activity.CompanyActivity;
import com.daldeto.activity.EditorMyLiveActivity;
import com.daldeto.activity.EditorMySelfActivity;
import com.daldeto.activity.FansListActivity;
import com.daldeto.activity.GiftPanelActivity;
import com.daldeto.activity.LiveRoomActivity;
import com.daldeto.activity.LoginActivity;
import com.daldeto.activity.MyGiftActivity;
import com.daldeto.activity.OtherUserActivity;
import com.daldeto.activity.SettingActivity;
import com.daldeto.activity.VisitorListActivity;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.PrefsHelper;
import com.daldeto.util.RequestTimeout;
import com.daldeto.util.UserInfoCache;
import com.umeng.analytics.MobclickAgent;
import com.view.CircleImageView;
import com.xlistview.XListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 我的页面
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	private TextView nickNameText; // 昵称
	private ImageView headImage; // 图片
	/**
	 * A Handler created with the fragment; loadData uses it to post the delayed gift, album and
	 * visitor requests.
	 */
	private Handler handler = new Handler();
	private View editorView; // 修改个人资地
	private View settingView;// 设置
	private ProgressBar charmProgress; // 魅力等级百分比
	private ProgressBar wealthProgress; // 财富等级百分比
	private ImageView charmBadge, wealthBadge;// 魅力，财富等级图片

	private TextView idText; // ID
	private final String logTag = "MyFrag";

	/**
	 * Filled from the cache in requestUserInfo or from a matching UserInfoRsp; onClick,
	 * getGradeUrl and sendGift read its user and actor parts, so those paths depend on it having
	 * been filled.
	 */
	public CommonModel.UserInfo userInfo; // 个人信息
	private TextView fansText; // 粉丝
	private TextView newFansText; // 新增粉丝
	private TextView attentionText; // 关注
	private View noGiftView;// 没有礼物时的视图
	private LinearLayout giftsLayout;// 礼物列表布局
	private ImageView giftArrowIcon; // 跳转到礼物列表
	private TextView sendGiftText; // 赠送TA礼物

	private ImageView addAlbumView;// 添加照片

	private TextView nextWealthText; // 距离下一财富等级
	private ImageView charmLevelIcon, wealthLevelIcon; // 魅力,财富等级图片
	private TextView nextCharmText; // 距离下一等级信息

	private ImageView genderIcon;// 性别图片
	private TextView ageText; // 年龄
	private TextView realNameText;// 真实姓名
	private TextView heightText; // 身高
	private TextView constellationText;// 星座
	private TextView areaText; // 位置
	private TextView companyText; // 公司
	private TextView professionText; // 职业
	private TextView signText; // 签名

	private View actorExpLayout;
	private TextView actorExpText; // 艺人经历

	/**
	 * loadData sets this and a gift reply clears it; if an album reply arrives while it is still
	 * set, another gift request is sent.
	 */
	private boolean loading = false; // 是否正在加载礼物
	/**
	 * Kept so connectMessage can cancel the timeout once the matching reply arrives.
	 */
	private RequestTimeout userInfoTask, giftTask;
	private LayoutInflater inflater;
	private LinearLayout companyLayout, professionLayout; // 公司profession
	private LinearLayout visitorLayout; // 访客布局

	private ImageView livingIcon;// "直播中"
	private ImageView realNameBadge;// 真人认证图片

	// 相册
	private ImageView[] albumImages;

	/**
	 * onCreate reads "isCurUser" and, for another user, "userId" from these arguments without a
	 * null check, so args must be supplied.
	 */
	public static MyFragment newInstance(Bundle args) {
		MyFragment fragment = new MyFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Asks for the first page of five received gifts. The reply comes back as message type 65 and
	 * is drawn by showGifts. Nothing is sent while disconnected, and an IOException from packet
	 * building is only printed.
	 */
	private void requestReceivedGifts() { // 获取礼物列表
		// Skips the request only for the user's own page while logged out; another user's gifts
		// are requested even without login.
		if (!isCurrentUser || !TextUtils.isEmpty(BaseApplication.userId)) {
			UserModel.ReceivedGiftReq receivedGiftReq = UserModel.ReceivedGiftReq.newBuilder().setUserId(targetUserId).setPageIndex(0).setPageSize(5)
					.build();
			AppUtils.log("发送礼物参数=" + receivedGiftReq.toString());

			try {
				if (BaseApplication.isConnected()) {
					byte[] sendData = HeartBeatHelper.buildPacket(65, receivedGiftReq, false);
					RequestTimeout requestTimeout = new RequestTimeout(getActivity(), sendData);
					requestTimeout.start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * For the user's own page this is the logged-in id, otherwise the "userId" argument; every
	 * request and the reply filters in connectMessage key on it.
	 */
	private String targetUserId; // 哪一个用户ID的主播
	private boolean isCurrentUser; // 是否为当前用户

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		isCurrentUser = extras.getBoolean("isCurUser");
		// For the user's own page the id is taken from the global login state at creation, and
		// onCreateView reads it again.
		targetUserId = isCurrentUser ? BaseApplication.userId : extras.getString("userId");
		Log.d("MyFragMent", "onCreate:" + targetUserId);
	}

	private View rootView;
	private XListView listView;
	private boolean userInfoRequested = false;

	private BaseActivity activity;
	private Dialog userInfoDialog, uploadDialog, processDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read again so that a login completed after onCreate is picked up when the view is
		// rebuilt.
		if (isCurrentUser)
			targetUserId = BaseApplication.userId;
		activity = (BaseActivity) getActivity();
		this.inflater = inflater;
		userInfoDialog = DialogHelper.getInstance().createProgressDialog(activity, "获取人物信息,请稍后...");
		uploadDialog = DialogHelper.getInstance().createProgressDialog(activity, "上传图片中,请稍后...");
		// The upload and processing dialogs cannot be dismissed with back; only code dismisses
		// them.
		uploadDialog.setCancelable(false);
		processDialog = DialogHelper.getInstance().createProgressDialog(activity, "处理中。。。");
		processDialog.setCancelable(false);
		// The field rootView holds the profile content, which later becomes the one row of the
		// list; it needs AbsListView params for that.
		rootView = inflater.inflate(R.layout.my_fragment, container, false);
		this.initViews();
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(layoutParams);
		// This local variable shadows the field: it is the list layout that onCreateView returns,
		// while the field keeps the profile row that SingleViewAdapter hands out.
		View rootView = inflater.inflate(R.layout.my_fragment_fake_list, container, false);
		listView = (XListView) rootView.findViewById(R.id.lv_common_list);
		// Only pull-to-refresh is enabled; there is nothing to page through because the list
		// always has one row.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setAdapter(new SingleViewAdapter());
		// onRefresh() updates the refresh time text and reloads everything through loadData, and
		// onLoadMore() does nothing.
		listView.setXListViewListener(new XListView.IXListViewListener() { // 下拉刷新逻辑

			@Override
			public void onLoadMore() {

			}

			@Override
			public void onRefresh() {
				listView.setRefreshTime(AppUtils.getCurrentTime());
				loadData();
			}
		});
		// Exceptions from the first load are printed so the view is still returned.
		try {
			loadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * With makeFromCache set on the user's own page and the stored login flag true, the cached
	 * info under the "hameUserId" preference is shown first. A fresh request is then sent in every
	 * case except the user's own page while logged out, which only shows a toast. The reply is
	 * accepted by connectMessage only after userInfoRequested is set.
	 */
	private void requestUserInfo(boolean makeFromCache) {
		if (isCurrentUser && makeFromCache && isLogined()) {
			SharedPreferences sp = PrefsHelper.getPrefs(activity);
			String hash = sp.getString("hameUserId", "");
			CommonModel.UserInfo cachedInfo = UserInfoCache.getInstance().getUserInfo(hash);
			// The cache is used only when the key is non-empty and an entry exists for it;
			// otherwise the view waits for the server reply.
			if (!TextUtils.isEmpty(hash) && cachedInfo != null) {
				userInfo = cachedInfo;
				showUserInfo(cachedInfo);
			}
		}
		// This check runs after the cached display, so a logged-out user still sees nothing from
		// the cache because isLogined would be false.
		if (isCurrentUser && TextUtils.isEmpty(BaseApplication.userId)) {
			AppUtils.showToast(activity, "未登录");
			listView.stopRefresh();
			return;
		}
		UserModel.UserInfoReq userInfoReq = UserModel.UserInfoReq
				.newBuilder().setId(targetUserId)
				.setMyUid(BaseApplication.userId).build();
		AppUtils.log("请求参数=" + userInfoReq.toString());
		if (BaseApplication.isConnected()) {
			userInfoTask = new RequestTimeout(getActivity(),
					5, userInfoReq, false);
			userInfoTask.setListener(new RequestTimeout.TimeOutListener() {

				// On timeout the refresh spinner stops; the toast appears only if the progress
				// dialog is still showing.
				@Override
				public void onTimeOut() {
					listView.stopRefresh();
					if (userInfoDialog != null
							&& userInfoDialog.isShowing()) {
						userInfoDialog.dismiss();
						AppUtils.showToast(activity, "获取个人信息超时!");
					}
				}
			}).start();
			// Never reset here, so once one request has gone out, later UserInfoRsp messages are
			// accepted as long as the id matches.
			userInfoRequested = true;
		} else {
			// Without a connection nothing is sent, but the spinner is stopped so a
			// pull-to-refresh doesn't hang.
			listView.stopRefresh();
		}
	}

	/**
	 * Writes every profile field into the views and reveals the parts hidden by initViews. It runs
	 * for both the cached info and each accepted server reply, so it may run twice per load.
	 */
	private void showUserInfo(CommonModel.UserInfo userInfo) {
		listView.stopRefresh();
		setLoginViewsVisible(true);
		CommonModel.BaseUserInfo user = userInfo.getUser(); // 获取用户
		// Edit and settings are shown only for the user's own page when logged in.
		if (isCurrentUser && !TextUtils.isEmpty(BaseApplication.userId)) { // 是当前用户并已登录
			editorView.setVisibility(View.VISIBLE);
			settingView.setVisibility(View.VISIBLE);
		}
		rootView
				.findViewById(R.id.ll_usertop_extra)
				.setVisibility(View.VISIBLE);
		String unfilledText = "未填写";
		// 显示用户头像，昵称
		AppUtils.loadImage(activity, headImage, user.getIconUrl(), R.drawable.head);
		nickNameText.setText(user.getNickName());

		idText.setText("蜜号：" + user.getAccount());

		// 显示粉丝 关注数量 等
		fansText.setText(user.getFansCount() + "");
		// Zero fans or followed users disables the count text.
		if (user.getFansCount() > 0)
			fansText.setEnabled(true);
		else
			fansText.setEnabled(false);
		attentionText.setText(user.getFollowedCount() + "");
		if (user.getFollowedCount() > 0)
			attentionText.setEnabled(true);
		else
			attentionText.setEnabled(false);

		// 设置星座 身高 位置信息
		String birthday = user.getBirthday();
		Calendar c = Calendar.getInstance();
		// Calendar months start at 0, hence the +1; a birthday of 21 March gives MONTH 2, so
		// getConstellation receives 3 and 21.
		c.setTime(AppUtils.parseDate(birthday));
		constellationText.setText(AppUtils.getConstellation(
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)));

		heightText.setText(user.getHeight() > 0 ?
				user.getHeight() + "cm" : "未填写");
		// An empty location string shows the "未填写" placeholder.
		areaText.setText(user.getLocation().length() > 0 ?
				user.getLocation() : unfilledText);

		// 签名信息
		signText.setText(user.getSignature());

		// 魅力等级
		charmLevelIcon.setImageDrawable(AppUtils.getCharmRankDrawable(activity, user.getCharmRank()));
		int value = user.getCharmValue();
		int nextValue = user.getNextCharmRankValue();
		// Points still needed are clamped at zero; a charm value of 30 with a next-rank value of
		// 100 gives 70, and the bar is drawn as 30 out of 100.
		int t = nextValue > value ? nextValue - value : 0;
		nextCharmText.setText(getNextLevelText(t));

		charmProgress.setMax(nextValue);
		charmProgress.setProgress(value);

		// 财富等级
		wealthLevelIcon.setImageDrawable(AppUtils.getWealthRankDrawable(activity, user.getWealthRank()));
		int value2 = user.getWealthValue();
		int nextValue2 = user.getNextWealthRankValue();
		int t2 = nextValue2 > value2 ? nextValue2 - value2 : 0;
		nextWealthText.setText(getNextLevelText(t2));

		wealthProgress.setMax(nextValue2);
		wealthProgress.setProgress(value2);

		// 设置性别
		int genderIconId = user.getSex() == 1 ? R.drawable.live_nan : R.drawable.live_nv;
		genderIcon.setImageResource(genderIconId);
		int genderBgId = user.getSex() == 1 ? R.drawable.live_nan_bg : R.drawable.live_nv_bg;
		rootView.findViewById(R.id.ll_top_gender).setBackgroundResource(genderBgId);
		int age = AppUtils.getAge(user.getBirthday());
		ageText.setText(age + "");

		// 艺人信息
		if (user.getUserType() == CommonModel.UserType.Actor) {
			// The actor block is filled only when actor info is present; the real-name row,
			// company and profession are otherwise left as initViews set them.
			CommonModel.ExtendActorInfo actorInfo = userInfo.getActor();
			if (actorInfo != null) {
				// 艺人名称
				rootView.findViewById(R.id.ll_real_name).setVisibility(View.VISIBLE);
				realNameText.setText(actorInfo.getRealName());
				// 真人认证图片
				realNameBadge.setVisibility(View.VISIBLE);
				realNameBadge
						.setImageResource(AppUtils.getActorLevelIcon(user.getCharmRank(), user.getSex()));
				// 经济公司
				String company = actorInfo.getOrgName();
				if (company != null
						&& company.length() > 0) {
					companyText.setText(company);
					companyLayout.setVisibility(View.VISIBLE);
				} else {
					companyLayout.setVisibility(View.GONE);
				}
				// 职业
				String profession = actorInfo.getJob();
				// An empty job leaves the profession row as it was; it is not hidden here.
				if (!TextUtils.isEmpty(profession)) {
					professionLayout.setVisibility(View.VISIBLE);
					professionText.setText(profession);
				}

				// “直播中”
				if (!isCurrentUser && actorInfo.getIsLive()) {
					livingIcon.setVisibility(View.VISIBLE);
					livingIcon.setOnClickListener(this);

				}
				// 艺人经历
				actorExpLayout.setVisibility(View.VISIBLE);
				actorExpText.setText(actorInfo.getIntro());

			}
		} else {// 不是艺人
			realNameBadge.setVisibility(View.GONE);
		}
		// 显示魅力等级
		charmBadge.setImageDrawable(AppUtils.getCharmRankDrawable(getActivity(), user.getCharmRank()));
		charmBadge.setVisibility(View.VISIBLE);
		// 显示财富等级
		wealthBadge.setVisibility(View.VISIBLE);
		wealthBadge.setImageDrawable(AppUtils.getWealthRankDrawable(getActivity(), user.getWealthRank()));
		// 如果是别人，则显示“赠送礼物”,自己就不显示了
		if (targetUserId.equals(BaseApplication.userId)) {
			sendGiftText.setVisibility(View.GONE);
		} else {
			sendGiftText.setVisibility(View.VISIBLE);
		}
	}

	private String getNextLevelText(int x) {
		// A fixed locale keeps %d in plain digits whatever the device locale.
		return String.format(Locale.CHINESE,
				"到达下一等级还需要%d经验值", x);
	}

	/**
	 * Requests the first page of five album photos. The reply is applied in connectMessage only
	 * while the fragment is resumed, and an own page while logged out shows a toast instead.
	 */
	private void requestAlbum() { // 获取相册
		if (isCurrentUser && TextUtils.isEmpty(BaseApplication.userId)) {
			AppUtils.showToast(activity, "未登录");
			return;
		}
		UserModel.AlbumReq req = UserModel.AlbumReq.newBuilder()
				.setUid(targetUserId).setPageIndex(0).setPageSize(5).build();
		AppUtils.log("相册请求参数=" + req.toString());
		if (BaseApplication.isConnected()) {
			new RequestTimeout(getActivity(), 35, req, false).start();
		}
	}

	/**
	 * Fills the four image slots in order with 200x200 thumbnails, hiding slots beyond the photo
	 * count. Photos past the fourth are not shown.
	 */
	private void showAlbum(UserModel.AlbumRsp rsp) {
		List<String> photos = rsp.getAlbum().getPhotosList();
		// Treats a missing photo list as empty.
		if (photos == null) photos = new ArrayList<>();
		final int length = albumImages.length;
		for (int i = 0; i < length; i++) {
			final ImageView iv = albumImages[i];
			if (i < photos.size()) {
				iv.setVisibility(View.VISIBLE);
				String url = AppUtils.buildImageUrl(photos.get(i),
						"200x200");
				AppUtils.loadImage(activity, iv, url,
						R.drawable.pic_in_load, true);
			} else {
				// INVISIBLE rather than GONE keeps the slot's space, so the row layout does not
				// shift.
				iv.setVisibility(View.INVISIBLE);
			}
		}
		if (isCurrentUser) {
			// On the user's own page the add button shows while there are 0 to 3 photos and hides
			// at 4 or more, matching the four slots.
			int v = photos.size() > 3?View.INVISIBLE:View.VISIBLE;
			addAlbumView.setVisibility(v);
		}
	}

	/**
	 * An empty or null list shows the no-gift placeholder. Otherwise at most 4 gifts (own page) or
	 * 3 (another user's page) are laid out as equal-weight cells.
	 */
	private void showGifts(List<CommonModel.GiftInfo> gifts) { // 显示送的礼物
		if (gifts == null)
			gifts = new ArrayList<CommonModel.GiftInfo>();
		int size = gifts.size();
		if (size == 0) {
			noGiftView.setVisibility(View.VISIBLE);
			giftsLayout.setVisibility(View.GONE);
			giftArrowIcon.setVisibility(View.INVISIBLE);
		} else {
			// Cleared first so a refresh replaces the cells instead of appending to them.
			giftsLayout.removeAllViews();
			giftsLayout.setVisibility(View.VISIBLE);
			giftArrowIcon.setVisibility(View.VISIBLE);
			noGiftView.setVisibility(View.GONE);
			int g = targetUserId.equals(BaseApplication.userId) ? 4 : 3;
			// Each cell has weight 1 against a sum of 4 or 3, so with 2 gifts on the user's own
			// page each cell takes a quarter of the row and the rest stays empty.
			giftsLayout.setWeightSum(g);
			for (int i = 0; i < g && i < gifts.size(); i++) {
				View layout = inflater.inflate(R.layout.litem_my_frag_gift,
						giftsLayout, false);
				layout.setLayoutParams(new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				giftsLayout.addView(layout);
				TextView giftText = (TextView) layout.findViewById(R.id.tv_gift);
				ImageView giftImage = (ImageView) layout.findViewById(R.id.iv_gift);
				CommonModel.GiftInfo gift = gifts.get(i);
				giftText.setText("X" + gift.getGiftNum());
				CommonModel.GiftData gd = AppUtils.findGiftData(gift.getGiftid());
				// A gift id with no local data falls back to the default gift image.
				if (gd == null) {
					giftImage.setImageResource(R.drawable.gift);
				} else {
					AppUtils.loadImage(activity, giftImage, gd.getImgUrl(),
							R.drawable.gift);
				}
			}
		}

	}

	/**
	 * Requests the first page of five visitors. The reply arrives as type 86, and the timeout
	 * listener does nothing, so a timeout leaves the visitor row unchanged.
	 */
	private void requestVisitRecords() {// 访客
		if (BaseApplication.isConnected()) {
			UserModel.VisitRecordReq req = UserModel.VisitRecordReq.newBuilder()
					.setUserId(targetUserId).setPageIndex(0).setPageSize(5)
					.build();
			AppUtils.log("访客请求参数=" + req.toString());
			RequestTimeout task = new RequestTimeout(getActivity(),
					86, req, false);

			task.setListener(new RequestTimeout.TimeOutListener() {

				@Override
				public void onTimeOut() {
				}
			}).start();

		}
	}

	/**
	 * Draws up to five visitor heads; the actor badge is shown only for actors. An empty list
	 * leaves the previous views untouched.
	 */
	private void showVisitors(List<UserModel.VisitRecord> records) {
		if (records.size() != 0) {
			visitorLayout.removeAllViews();
			// 添加访客头像
			for (int i = 0; i < 5 && i < records.size(); i++) {
				CommonModel.BaseUserInfo visitUserInfo = records.get(i).getUserInfo()
						.getUser();
				View layout = inflater.inflate(R.layout.litem_my_frag_visitor,
						visitorLayout, false);
				ImageView visitHead = (ImageView) layout
						.findViewById(R.id.iv_head);
				ImageView actorLevelIcon = (ImageView) layout
						.findViewById(R.id.iv_actor_v);
				AppUtils.loadImage(activity, visitHead, visitUserInfo.getIconUrl(),
						R.drawable.head_def);

				if (visitUserInfo.getUserType() == CommonModel.UserType.Actor) {
					actorLevelIcon.setImageResource(AppUtils.getActorLevelIcon(
							visitUserInfo.getCharmRank(), visitUserInfo.getSex()));
				} else {
					actorLevelIcon.setVisibility(View.GONE);
				}
				visitorLayout.addView(layout);
			}
		}
	}

	/**
	 * One shared Bundle is filled per case. Fans open the follow list with type 1 and followed
	 * users with type 2. Edit, live settings, album and gift panel are started for a result whose
	 * codes onActivityResult handles.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.head:
			case R.id.tv_nick_name:
				// Tapping the avatar or name does something only on the user's own page while
				// logged out, where it opens login.
				if (isCurrentUser) {
					if (BaseApplication.userId == null || BaseApplication.userId.length() == 0) { // 跳转登录
						gotoLogin();
					}
				}
				break;
			case R.id.setting: // 设置
				MobclickAgent.onEvent(activity, "my_setting");
				ActivityNavigator.startActivitySlideLeft(activity, SettingActivity.class, null);
				break;
			case R.id.editor:
				MobclickAgent.onEvent(activity, "my_edit");
				ActivityNavigator.startFragmentForResultSlideLeft(this, EditorMySelfActivity.class, null, 4610);
				break;
			case R.id.ll_fans: { // 粉丝
				String source = isCurrentUser ? "my_fans_list" : "other_fans_list";
				MobclickAgent.onEvent(activity, source);
				openFollowList(1);
			}
			break;
			case R.id.ll_attendtion: {
				String source = isCurrentUser ? "my_attention_list" : "other_attention_list";
				MobclickAgent.onEvent(activity, source);
				openFollowList(2);
			}
			break;

			case R.id.iv_living: {// 直播中
				// Any live room already open is finished before a new one is started.
				if (LiveRoomActivity.currentActivity != null) {
					LiveRoomActivity.currentActivity.finish();
				}
				bundle.putString("userId", AppUtils.getUserId());
				// Reads the actor part of userInfo, which is set when the live badge becomes
				// clickable in showUserInfo.
				bundle.putString("roomId", userInfo.getActor()
						.getRoomId());
				bundle.putString("recordId", "0");
				ActivityNavigator.startActivitySlideLeft(activity, LiveRoomActivity.class, bundle);
				break;
			}
			case R.id.ll_my_live:
				ActivityNavigator.startFragmentForResultSlideLeft(this, EditorMyLiveActivity.class, null, 4613);
				break;

			case R.id.ll_other_live: {// 进入直播间
				if (LiveRoomActivity.currentActivity != null) {
					LiveRoomActivity.currentActivity.finish();
				}
				bundle.putString("roomId", userInfo
						.getActor().getRoomId());
				bundle.putString("recordId", "0");
				ActivityNavigator.startActivitySlideLeft(activity, LiveRoomActivity.class, bundle);
				break;
			}

			case R.id.line_go_visitor: {// 进入访客列表
				if (!TextUtils.isEmpty(targetUserId)) {
					bundle.putString("userId", targetUserId);
					ActivityNavigator.startActivitySlideLeft(activity, VisitorListActivity.class, bundle);
				}
				break;
			}
			case R.id.image_add:
				// Adding photos is offered only when the page belongs to the logged-in user.
				if (targetUserId.equals(BaseApplication.userId)) {
					bundle.clear();
					bundle.putInt("flag", 0);
					ActivityNavigator.startActivityDrownIn(activity, BottomMenuActivity.class, bundle);
				}

				break;
			case R.id.ll_album: {
				bundle.putString("userId", targetUserId);
				String source = isCurrentUser ? "my_album_list" : "other_album_list";
				MobclickAgent.onEvent(activity, source);
				if (isCurrentUser && TextUtils.isEmpty(BaseApplication.userId)) {
					gotoLogin();
				} else {
					ActivityNavigator.startFragmentForResultSlideLeft(this,
							AlbumActivity.class, bundle, 21);
				}
				break;
			}
			case R.id.ll_level_faq: { // 等级FAQ
				MobclickAgent.onEvent(activity, "my_level_faq");
				bundle.putString("activityName", "等级FAQ");
				bundle.putString("activityUrl", getGradeUrl());
				bundle.putBoolean("hideShare", true);
				ActivityNavigator.startActivitySlideLeft(activity, BannerActivity.class, bundle);
				break;
			}
			case R.id.tv_send_gift: { // 赠送TA礼物
				// Sending a gift needs a login; the chosen gift comes back through
				// onActivityResult with code 4615.
				if (TextUtils.isEmpty(BaseApplication.userId))
					gotoLogin();
				else {
					ActivityNavigator.startFragmentForResultSlideLeft(
							this, GiftPanelActivity.class, bundle, 4615);
					ActivityNavigator.transitionPopIn(getActivity());
				}
				break;
			}
			case R.id.rl_gift_area: { // 礼物/更多礼物区域
				bundle.putString("userId", targetUserId);
				MobclickAgent.onEvent(activity, "my_gift_list");
				ActivityNavigator.startActivitySlideLeft(activity, MyGiftActivity.class, bundle);
				break;
			}
			case R.id.linear_company: // 公司
				// Reads actor info from userInfo, so this path depends on an actor profile having
				// been loaded.
				bundle.putString("orgId", userInfo.getActor().getOrgId());
				bundle.putString("from_user", userInfo.getUser().getId());
				ActivityNavigator.startActivitySlideLeft(activity, CompanyActivity.class, bundle);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the level-FAQ page address, adding rank and progress query values when userInfo is
	 * loaded. The percentages use integer division: a charm value of 30 with a next-rank value of
	 * 70 gives 30 / 100 = 0. The result is 1 only when the next-rank value is 0 and the current
	 * value is positive.
	 */
	private String getGradeUrl() {
		CommonModel.UserInfo info = userInfo;
		String url = "http://api.app.example/show/grade.html"; // 财富/魅力等级信息
		if (info != null) {
			CommonModel.BaseUserInfo user = info.getUser();
			int cTotal = user.getCharmValue() + user.getNextCharmRankValue();
			int wVal = user.getWealthValue();
			int wTotal = user.getNextWealthRankValue() + wVal;
			int cPrec = cTotal == 0 ? 0 : user.getCharmValue() / cTotal;
			int wPrec = wTotal == 0 ? 0 : user.getWealthValue() / wTotal;
			url = String.format("http://api.app.example/show/grade.html" +
							"?w=%d&c=%d&wn=%d&cn=%d&wp=%d&cp=%d",
					user.getWealthRank(), user.getCharmRank(),
					user.getNextWealthRankValue(), user.getNextCharmRankValue(),
					wPrec, cPrec);
		}
		return url;
	}

	/**
	 * Sends the user-info request (and for the user's own page the new-fans count) at once, gifts
	 * and album 300 ms later, and visitors 600 ms later. Exceptions are printed so a failed step
	 * does not reach the caller.
	 */
	private void loadData() {
		loading = true; // 正在加载
		try {
			requestUserInfo(true);
			if (isCurrentUser)
				requestNewFansCount();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestReceivedGifts(); // 获取礼物列表
					requestAlbum();
				}
			}, 300);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestVisitRecords();
				}
			}, 600);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives raw packets from the shared connection. Packets shorter than 8 bytes are dropped.
	 * Each reply is matched by message type or class and, for most types, checked against
	 * targetUserId before any view is touched. A parse IOException is only logged.
	 */
	@Override
	public void connectMessage(byte[] data) {
		try {
			if (data.length < 8) {
				AppUtils.log("数据错误,长度小于8");
				return;
			}
			int msgType = AppUtils.getMessageType(data);
			Object message = AppUtils.parseMessage(data);
			// New-fans counts are handled first and the method returns, so the later branches
			// never see type 92.
			if (msgType == 92) {
				UserModel.NewFansCountRsp rsp = (UserModel.NewFansCountRsp) message;
				AppUtils.log(logTag, "my_frag_新粉丝返回=" + rsp.toString());
				if (rsp.getResultCode() == 0) setNewFansCount(rsp.getCount());
				return; // 已处理掉
			}
			if (msgType == 65) { // 获取礼物列表
				UserModel.ReceivedGiftRsp rsp = (UserModel.ReceivedGiftRsp) message;
				// Any gift reply clears loading, even one for another user or another page.
				loading = false;
				if (rsp.getUserId().equals(targetUserId) && rsp.getPageIndex() == 0)
					showGifts(rsp.getGiftsList());

			} else if (msgType == 41) { // 赠送礼物
				// Gift-send replies are ignored unless this fragment is in front.
				if (isResumed()) {
					LiveModel.PresentGiftRsp rsp = (LiveModel.PresentGiftRsp) message;
					AppUtils.log(logTag, "my_frag_发送gift返回=" + rsp.toString());
					// giftTask is set by sendGift, the only place this request is sent from here.
					giftTask.cancel();
					processDialog.dismiss();
					if (rsp.getResultCode() == 0) {
						AppUtils.showToast(activity,
								"发送成功:您的财富值增加了" + rsp.getWealth());
						requestReceivedGifts();// 刷新礼物列表
					} else {
						AppUtils.showToast(activity, "发送失败:" + rsp.getResultMsg());
					}
				}
			} else if (msgType == 86) {
				// 访客
				UserModel.VisitRecordRsp rsp = (UserModel.VisitRecordRsp) message;
				if (rsp.getResultCode() == 0) {
					showVisitors(rsp.getRecordsList()); // 显示访客
				}
			} else if (message instanceof UserModel.UserInfoRsp && userInfoRequested) { // 获取个人信息
				UserModel.UserInfoRsp rsp = (UserModel.UserInfoRsp) message;
				AppUtils.log("my_frag_获取用户信息返回=" + message.toString());
				if (rsp.getResultCode() == 0) {
					CommonModel.UserInfo userInfo = rsp.getUserInfo();
					// Replies for other users on the shared connection are skipped.
					if (userInfo.getUser().getId().equals(targetUserId)) {
						// For the user's own page the result also becomes the app-wide user info,
						// which sendGift later reads.
						if (isCurrentUser) BaseApplication.userInfo = userInfo;
						if (userInfoTask != null) userInfoTask.cancel();
						if (userInfoDialog != null && userInfoDialog.isShowing()) {
							userInfoDialog.dismiss();
						}
						this.userInfo = userInfo;
						// When hosted by OtherUserActivity, that activity receives the reply as
						// well.
						if (getActivity() instanceof OtherUserActivity) {
							((OtherUserActivity) getActivity()).handleUserInfo(rsp);
						}
						showUserInfo(userInfo);
					}
				} else {
					listView.stopRefresh();
					AppUtils.showToast(activity, "my_frag_获取用户信息失败="
							+ rsp.getResultMsg());
				}
			} else if (message instanceof UserModel.AlbumRsp && isResumed()) {
				UserModel.AlbumRsp rsp = (UserModel.AlbumRsp) message;
				if (rsp.getUserId().equals(targetUserId)) { // 相册
					showAlbum(rsp);
					// If gifts have not replied yet, they are requested again from here.
					if (loading) {
						requestReceivedGifts();
					}
				}
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gift panel returns the gift id and count under "giftId" and "giftttnum"; both
		// default to 0 when missing.
		if (requestCode == 4615) { // 赠送礼物返回
			if (resultCode == Activity.RESULT_OK) {
				int giftId = data.getIntExtra("giftId", 0);
				int giftNum = data.getIntExtra("giftttnum", 0);
				sendGift(giftId + "", giftNum);
				AppUtils.log(logTag, "礼物ID：" + giftId + "；数量:" + giftNum);
			}
		} else if (requestCode == 4610) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					requestUserInfo(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 4613) {
			if (resultCode == Activity.RESULT_OK) {
				try {
					requestUserInfo(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 21) {
			if (resultCode == Activity.RESULT_OK) {
				requestAlbum();
			}
		}
	}

	/**
	 * Opens login with request code 4609.
	 */
	private void gotoLogin() { // 跳转登录
		ActivityNavigator.startFragmentForResultDrownIn(this, LoginActivity.class, null, 4609);
	}

	/**
	 * Opens the fans (1) or followed (2) list for targetUserId. The user's own page while logged
	 * out opens login instead.
	 */
	private void openFollowList(int type) { // 打开关注列表
		if (isCurrentUser && TextUtils.isEmpty(BaseApplication.userId)) {
			gotoLogin();
		} else {
			// 如果是获取粉丝列表,当跳转下页面后,我们就默认粉丝数为0
			if (1 == type) setNewFansCount(0);
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putString("userId", targetUserId);
			ActivityNavigator.startActivitySlideLeft(activity, FansListActivity.class, bundle);

		}
	}

	/**
	 * Reads the stored login flag, which is false when it was never written.
	 */
	private boolean isLogined() { // 判断是否已经登录
		SharedPreferences sp = PrefsHelper.getPrefs(activity);
		return sp.getBoolean("is_logined", false);
	}

	/**
	 * Must run after the field rootView is inflated. It finds the views, sets click listeners, and
	 * hides the login-only and actor parts until showUserInfo reveals them.
	 */
	private void initViews() {
		// 编辑跳转
		editorView = rootView.findViewById(R.id.editor);
		editorView.setOnClickListener(this);
		// 礼物
		giftsLayout = (LinearLayout) rootView.findViewById(R.id.linear_gifts);
		// 赠送礼物逻辑
		sendGiftText = (TextView) rootView.findViewById(R.id.tv_send_gift);
		sendGiftText.setOnClickListener(this);
		settingView = rootView.findViewById(R.id.setting);
		settingView.setOnClickListener(this);
		headImage = (CircleImageView) rootView.findViewById(R.id.head);
		headImage.setOnClickListener(this);
		realNameBadge = (ImageView) rootView.findViewById(R.id.image_ren_zhen);
		nickNameText = (TextView) rootView.findViewById(R.id.tv_nick_name);
		nickNameText.setOnClickListener(this);
		charmBadge = (ImageView) rootView.findViewById(R.id.iv_charm);
		wealthBadge = (ImageView) rootView.findViewById(R.id.iv_wealth);

		genderIcon = (ImageView) rootView.findViewById(R.id.iv_gender);
		ageText = (TextView) rootView.findViewById(R.id.tv_age);
		idText = (TextView) rootView.findViewById(R.id.tv_id);
		idText.setText("蜜号");
		fansText = (TextView) rootView.findViewById(R.id.tv_fans);
		newFansText = (TextView) rootView.findViewById(R.id.tv_new_fans);
		attentionText = (TextView) rootView.findViewById(R.id.tv_attention);

		rootView.findViewById(R.id.ll_fans).setOnClickListener(this);
		rootView.findViewById(R.id.ll_attendtion).setOnClickListener(this);
		rootView.findViewById(R.id.ll_my_live).setOnClickListener(this);
		rootView.findViewById(R.id.ll_album).setOnClickListener(this);
		addAlbumView = (ImageView) rootView.findViewById(R.id.image_add);
		// Exactly four album slots; showAlbum iterates over this length.
		albumImages = new ImageView[4];
		albumImages[0] = (ImageView) rootView.findViewById(R.id.image_0);
		albumImages[1] = (ImageView) rootView.findViewById(R.id.image_1);
		albumImages[2] = (ImageView) rootView.findViewById(R.id.image_2);
		albumImages[3] = (ImageView) rootView.findViewById(R.id.image_3);
		addAlbumView.setOnClickListener(this);

		charmLevelIcon = (ImageView) rootView.findViewById(R.id.iv_charm_2);
		wealthLevelIcon = (ImageView) rootView.findViewById(R.id.iv_wealth_2);
		nextCharmText = (TextView) rootView.findViewById(R.id.next_ml);
		nextWealthText = (TextView) rootView.findViewById(R.id.next_cf);
		charmProgress = (ProgressBar) rootView.findViewById(R.id.pBar_ml);
		wealthProgress = (ProgressBar) rootView.findViewById(R.id.pBar_cf);

		rootView.findViewById(R.id.rl_gift_area).setOnClickListener(this);// 进入礼物列表
		noGiftView = rootView.findViewById(R.id.rela_no_gift);
		giftArrowIcon = (ImageView) rootView.findViewById(R.id.gift_right);
		constellationText = (TextView) rootView.findViewById(R.id.tv_constellation);
		heightText = (TextView) rootView.findViewById(R.id.tv_height);
		areaText = (TextView) rootView.findViewById(R.id.tv_area);
		companyText = (TextView) rootView.findViewById(R.id.tv_company);
		areaText = (TextView) rootView.findViewById(R.id.tv_area);
		professionText = (TextView) rootView.findViewById(R.id.tv_profession);
		professionLayout = (LinearLayout) rootView.findViewById(R.id.linear_profession);
		companyLayout = (LinearLayout) rootView.findViewById(R.id.linear_company);
		companyLayout.setOnClickListener(this);
		signText = (TextView) rootView.findViewById(R.id.tv_sign);

		// 尚未登录，显示未登录信息
		if (TextUtils.isEmpty(BaseApplication.userId)) {
			settingView.setVisibility(View.GONE);
			nickNameText.setText("未登录");
			idText.setText("");
		}
		// 点击进入直播
		rootView.findViewById(R.id.ll_other_live).setOnClickListener(this);
		livingIcon = (ImageView) rootView.findViewById(R.id.iv_living);
		realNameText = (TextView) rootView.findViewById(R.id.tv_real_name);
		// 艺人经历
		actorExpLayout = rootView.findViewById(R.id.ll_actor_exp);
		actorExpLayout.setVisibility(View.GONE);
		actorExpText = (TextView) rootView.findViewById(R.id.tv_actor_exp);
		setLoginViewsVisible(false);
		// 访客列表
		visitorLayout = (LinearLayout) rootView.findViewById(R.id.ll_vistor);
		rootView.findViewById(R.id.line_go_visitor).setOnClickListener(this);

	}

	/**
	 * Shows or hides the login-only block and the visitor row together.
	 */
	private void setLoginViewsVisible(boolean isVisible) {
		boolean v = isVisible;
		rootView.findViewById(R.id.login_only).setVisibility(v ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.line_go_visitor).setVisibility(v ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onStop() {
		// The fragment releases its hold on the connection (its listener) on every stop, so replies
		// arriving afterward no longer reach it; the app's one connection stays open.
		BaseApplication.messageListeners.remove(this);
		super.onStop();
	}

	/**
	 * Builds a home-page gift from the logged-in user to the displayed user with room id "0",
	 * adding the organisation id for actors. The processing dialog is closed by the timeout
	 * listener or by the type 41 reply in connectMessage. Without app-wide user info only a toast
	 * is shown.
	 */
	private void sendGift(String giftId, int giftNum) { // 发送礼物
		if (BaseApplication.userInfo != null) {

			CommonModel.BaseUserInfo from = BaseApplication.userInfo.getUser();
			// Reads the displayed user's info, which must already be loaded.
			CommonModel.BaseUserInfo target = userInfo.getUser();

			CommonModel.GiftInfo gift = CommonModel.GiftInfo.newBuilder()
					.setGiftid(giftId).setUserUid(from.getId())
					.setUserName(from.getNickName()).setActorUid(target.getId())
					.setActorName(target.getNickName()).setGiftNum(giftNum)
					.setToSex(target.getSex()).setFromSex(from.getSex())
					.setFromIconUrl(from.getIconUrl())
					.setWealthRank(from.getWealthRank()).build();
			LiveModel.PresentGiftReq.Builder builder = LiveModel.PresentGiftReq
					.newBuilder().setRoomId("0").setGift(gift)
					.setSource(LiveModel.PresentGiftReq.SourceType.Homepage);
			if (target.getUserType() == CommonModel.UserType.Actor
					&& userInfo.getActor() != null) {
				builder.setOrgId(userInfo.getActor().getOrgId());
			}
			LiveModel.PresentGiftReq presentReq = builder.build();
			AppUtils.log("发送礼物请求数据=" + presentReq.toString());
			if (BaseApplication.isConnected()) {
				processDialog.show();
				giftTask = new RequestTimeout(activity,
						41, presentReq, false).setListener(new RequestTimeout.TimeOutListener() {

					@Override
					public void onTimeOut() {
						processDialog.dismiss();
					}
				}).start();
			}

		} else {
			AppUtils.showToast(activity, "获取信息失败,请重新进入房间");
		}

	}

	/**
	 * Presents the profile as the list's only row so it scrolls with pull-to-refresh. getView
	 * always returns the same field rootView and ignores convertView.
	 */
	private class SingleViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return rootView;
		}
	}

	/**
	 * Asks how many fans are new for the user's own page; the reply is type 92.
	 */
	private void requestNewFansCount() {
		if (BaseApplication.isConnected()) {
			UserModel.NewFansCountReq req = UserModel.NewFansCountReq.newBuilder().setUserId(targetUserId).build();
			AppUtils.log("新粉丝请求=" + req.toString());
			new RequestTimeout(getActivity(), 92, req, false).start();
		}
	}

	private void setNewFansCount(int count) {
		// Positive counts show as "+3" for 3; zero or less clears the text.
		String countText = count > 0 ? "+" + count : "";
		newFansText.setText(countText);
	}

	@Override
	public void onDestroy() {
		Log.d("MyFragment", "结束onDestroy" + getClass().getName());
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// After the normal detach, the support Fragment's private child-manager field is cleared
		// by reflection. If that field is missing or inaccessible, a RuntimeException is thrown.
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

}
