/*
 * Shows a user profile, either the signed-in user's or another user's chosen through the fragment
 * arguments, inside a one-row pull-to-refresh list whose only row is the inflated profile layout.
 * loadAll sends the user info and new-fans requests at once, then the balance and visitor requests
 * after 300 ms and the gift and photo requests after 600 ms, all on the handler. Replies arrive in
 * connectMessage, which dispatches on the message type each request was sent with and writes the
 * value into the matching view. A user info reply is accepted only after a request has gone out,
 * and only for the current userId. onClick routes taps to other screens, and returning from the
 * edit screens refetches the user info.
 */
package com.daldeto.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.CommonModel.BaseUserInfo;
import com.bean.CommonModel.UserInfo;
import com.bean.CommonModel.UserType;
import com.bean.UserModel.BalanceReq;
import com.bean.UserModel.BalanceRsp;
import com.bean.UserModel.NewFansCountReq;
import com.bean.UserModel.NewFansCountRsp;
import com.bean.UserModel.NewVisitorNumReq;
import com.bean.UserModel.NewVisitorNumRsp;
import com.bean.UserModel.PhotoNumReq;
import com.bean.UserModel.PhotoNumRsp;
import com.bean.UserModel.ReceivedGiftNumReq;
import com.bean.UserModel.ReceivedGiftNumRsp;
import com.bean.UserModel.UserInfoReq;
import com.bean.UserModel.UserInfoRsp;
import com.daldeto.R;
import com.daldeto.activity.AlbumActivity;
import com.daldeto.activity.BannerActivity;
import com.daldeto.activity.BottomMenuActivity;
import com.daldeto.activity.CollectionListActivity;
import com.daldeto.activity.CompanyActivity;
import com.daldeto.activity.EditorMyLiveActivity;
import com.daldeto.activity.EditorMySelfActivity;
import com.daldeto.activity.FansListActivity;
import com.daldeto.activity.LoginActivity;
import com.daldeto.activity.MyGiftActivity;
import com.daldeto.activity.OtherUserActivity;
import com.daldeto.activity.RechargeActivity;
import com.daldeto.activity.SettingActivity;
import com.daldeto.activity.VisitorListActivity;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.PrefsHelper;
import com.daldeto.util.RequestTimeout;
import com.daldeto.util.UserInfoCache;
import com.umeng.analytics.MobclickAgent;
import com.xlistview.XListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Runs the delayed request batches from loadAll; it is bound to the looper of the thread that
	 * constructs the fragment and is cleared in onDestroy.
	 */
	private Handler handler = new Handler();
	private Dialog loadingDialog;
	private Dialog uploadDialog;
	private Dialog processingDialog;
	/**
	 * Holds the latest user info request so that a matching reply in connectMessage can cancel its
	 * timeout; the count requests are not kept.
	 */
	private RequestTimeout request;
	private XListView listView;

	// 增量
	private TextView increment;
	// 蜜币余额
	private TextView balance;
	// 访客数目
	private TextView visitorCount;
	private TextView giftCount;
	// 图片相册数目
	private TextView photoCount;

	/**
	 * Host activity, cast in onCreateView, so a host that is not a BaseActivity makes that cast
	 * throw ClassCastException.
	 */
	private BaseActivity activity;
	private View rootView;
	private LayoutInflater inflater;
	private ImageView avatar;
	private ImageView genderIcon;
	private TextView nickname;
	private TextView account;
	private TextView fansCount;
	private TextView followingCount;
	private TextView age;
	private ImageView actorBadge;
	private ImageView wealthBadge;
	private ImageView actorRankIcon;
	private ImageView wealthRankIcon;
	private View addButton;
	/**
	 * Id whose profile is shown: the signed-in id from BaseApplication when isCurrentUser is set,
	 * otherwise the arguments' userId; onCreateView and reload re-read the signed-in id because it
	 * can change after onCreate.
	 */
	private String userId;
	/**
	 * Last user info accepted by connectMessage; it stays null until the first matching reply, and
	 * the grade link and the guild button check for that.
	 */
	public UserInfo userInfo;
	/**
	 * Read once from the arguments' isCurUser flag in onCreate; it decides where userId comes from
	 * and whether login-only actions open the login screen instead.
	 */
	private boolean isCurrentUser;
	private View wealthLayout;
	private ProgressBar wealthProgress;
	private TextView wealthRemain;
	private View actorLayout;
	private ProgressBar charmProgress;
	private TextView charmRemain;
	private ImageView charmRankIcon;
	private View divider;
	private final String logTag = "MyFrag";
	private boolean loading = false;
	/**
	 * Set by connectMessage when message type 41, 14 or 15 arrives; onResume then refetches the
	 * user info.
	 */
	private boolean pendingReload;
	/**
	 * Stays false until loadUserInfo has sent a request, so connectMessage ignores user info
	 * replies that arrive earlier.
	 */
	private boolean userInfoRequested = false;

	public ProfileFragment() {
	}

	/**
	 * Stores the bundle as arguments; onCreate reads isCurUser and userId from it, so the bundle
	 * must not be null.
	 */
	public static ProfileFragment newInstance(Bundle bundle) {
		ProfileFragment profileFragment = new ProfileFragment();
		profileFragment.setArguments(bundle);
		return profileFragment;
	}

	/**
	 * Zero or a negative count clears the new-fans badge text; 3 shows +3.
	 */
	private void setIncrement(int count) {
		String text = count > 0 ? "+" + count : "";
		increment.setText(text);
	}

	/**
	 * Zero still shows a balance of zero coins, while any negative value clears the text.
	 */
	private void setBalance(long count) {
		String text = count >= 0 ? "剩余" + count + "蜜币" : "";
		balance.setText(text);
	}

	/**
	 * 更新用户信息
	 * 
	 * @param userInfo
	 */
	private void showUserInfo(UserInfo userInfo) {
		// Fills the header views from the user record; it runs for cached info in loadUserInfo and
		// for each accepted reply in connectMessage. It first stops the pull-to-refresh spinner
		// and reveals the login-only and extra header sections.
		listView.stopRefresh();
		setLoginVisible(true);
		BaseUserInfo user = userInfo.getUser();
		// The add button is only ever made visible here, and only on the user's own profile while
		// a signed-in id exists.
		if (isCurrentUser && !TextUtils.isEmpty(BaseApplication.userId)) {
			addButton.setVisibility(View.VISIBLE);
		}
		rootView.findViewById(R.id.ll_usertop_extra).setVisibility(View.VISIBLE);
		AppUtils.loadImage(activity, avatar, user.getIconUrl(), R.drawable.head);
		nickname.setText(user.getNickName());
		account.setText("蜜号：" + user.getAccount());
		fansCount.setText(user.getFansCount() + "");
		// Zero disables the view and any positive count enables it again, so a later refresh with
		// a first fan restores it.
		if (user.getFansCount() > 0) {
			fansCount.setEnabled(true);
		} else {
			fansCount.setEnabled(false);
		}
		followingCount.setText(user.getFollowedCount() + "");
		if (user.getFollowedCount() > 0) {
			followingCount.setEnabled(true);
		} else {
			followingCount.setEnabled(false);
		}
		String birthdayDate = user.getBirthday();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(AppUtils.parseDate(birthdayDate));
		divider.setVisibility(View.GONE);
		// Actors get the charm bar and everyone else the wealth bar. The bar maximum is the next
		// rank's value and the remainder is clamped at zero: charm 300 against a next value of 500
		// shows 200 left and a bar at 300 of 500, while 600 against 500 shows 0.
		if (user.getUserType() == UserType.Actor) {
			actorLayout.setVisibility(View.VISIBLE);
			wealthLayout.setVisibility(View.GONE);
			charmRankIcon.setImageDrawable(AppUtils.getCharmRankDrawable(activity,
					user.getCharmRank()));
			int curCharmValue = user.getCharmValue();
			int allCharmValue = user.getNextCharmRankValue();
			int remain = allCharmValue > curCharmValue ? (allCharmValue - curCharmValue)
					: 0;
			charmRemain.setText(formatLevelTip(remain));
			charmProgress.setMax(allCharmValue);
			charmProgress.setProgress(curCharmValue);

		} else { // 用户才显示
			actorLayout.setVisibility(View.GONE);
			wealthLayout.setVisibility(View.VISIBLE);
			wealthRankIcon.setImageDrawable(AppUtils.getWealthRankDrawable(activity,
					user.getWealthRank()));
			int curWealthValue = user.getWealthValue();
			int allWealthValue = user.getNextWealthRankValue();
			int remain = allWealthValue > curWealthValue ? (allWealthValue - curWealthValue)
					: 0;
			wealthRemain.setText(formatLevelTip(remain));
			wealthProgress.setMax(allWealthValue);
			wealthProgress.setProgress(curWealthValue);
		}
		// Sex 1 picks the male icon and background; any other value picks the female ones.
		int icon = (user.getSex() == 1) ? R.drawable.live_nan
				: R.drawable.live_nv;
		genderIcon.setImageResource(icon);
		int bg = (user.getSex() == 1) ? R.drawable.live_nan_bg
				: R.drawable.live_nv_bg;
		rootView.findViewById(R.id.ll_top_gender).setBackgroundResource(bg);
		int ageInt = AppUtils.getAge(user.getBirthday());
		age.setText(ageInt + "");

		// The badge row mirrors the level section: actors get a charm rank icon, plus a level icon
		// that depends on charm rank and sex, shown only when the info carries an actor record;
		// non-actors get the wealth rank icon and the level icon is hidden.
		if (user.getUserType() == UserType.Actor) {
			actorRankIcon.setImageDrawable(AppUtils.getCharmRankDrawable(getActivity(),
					user.getCharmRank()));
			actorRankIcon.setVisibility(View.VISIBLE);
			wealthBadge.setVisibility(View.GONE);
			if (userInfo.getActor() != null) {
				actorBadge.setVisibility(View.VISIBLE);
				actorBadge.setImageResource(AppUtils.getActorLevelIcon(user.getCharmRank(),
						user.getSex()));
			}
		} else {
			actorRankIcon.setVisibility(View.GONE);
			wealthBadge.setVisibility(View.VISIBLE);
			wealthBadge.setImageDrawable(AppUtils.getWealthRankDrawable(getActivity(),
					user.getWealthRank()));
			actorBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo(boolean firstLoad) {
		// On the first load of the user's own profile while logged in, info cached under the id
		// saved in preferences is shown before the network reply; an empty saved id or a cache
		// miss skips this.
		if (isCurrentUser && firstLoad && isLoggedIn()) { // 自己的情况
			String userId = PrefsHelper.getPrefs(activity).getString(
					"hameUserId", "");
			UserInfoCache cache = UserInfoCache.getInstance();
			UserInfo cached = cache.getUserInfo(userId);

			if (!TextUtils.isEmpty(userId) && cached != null) {
				showUserInfo(cached);
			}
		}

		// An own profile without a signed-in id only shows a toast and ends the refresh. Otherwise
		// the request is sent when connected; with no connection nothing is sent and
		// userInfoRequested keeps its previous value.
		if (isCurrentUser && TextUtils.isEmpty(BaseApplication.userId)) {
			AppUtils.showToast(activity, "未登录");
			listView.stopRefresh();
		} else {
			UserInfoReq req = UserInfoReq.newBuilder().setId(userId)
					.setMyUid(BaseApplication.userId).build();
			AppUtils.log("请求参数=" + req.toString());
			if (BaseApplication.isConnected()) {
				// On timeout the toast appears only while the loading dialog is showing, so a
				// timeout with the dialog hidden passes without notice.
				request = new RequestTimeout(getActivity(), 5, req, false);
				request.setListener(new RequestTimeout.TimeOutListener() {
							@Override
							public void onTimeOut() {
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									AppUtils.showToast(activity, "获取个人信息超时!");
								}
							}
						}).start();
				// Set after start so that replies to this request pass the gate in connectMessage;
				// nothing sets it back to false.
				userInfoRequested = true;
			}
		}
	}

	private void setPhotoCount(int count) {
		String text = String.valueOf(count);
		photoCount.setText(text);
	}

	/**
	 * showUserInfo is the only caller, and it always passes true.
	 */
	private void setLoginVisible(boolean isLogin) {
		int value = isLogin ? View.VISIBLE : View.GONE;
		rootView.findViewById(R.id.login_only).setVisibility(value);
	}

	/**
	 * Reads the is_logined preference, which defaults to false when it was never written.
	 */
	private boolean isLoggedIn() {
		return PrefsHelper.getPrefs(activity).getBoolean("is_logined",
				false);
	}

	/**
	 * Each count request uses its own message type, 92 here, and connectMessage dispatches the
	 * reply on the same type; no timeout listener is attached and the request object is not kept.
	 */
	private void requestNewFansCount() {
		if (BaseApplication.isConnected()) {
			NewFansCountReq req = NewFansCountReq.newBuilder().setUserId(userId)
					.build();
			AppUtils.log("新粉丝请求=" + req.toString());
			new RequestTimeout(getActivity(), 92, req, false).start();
		}
	}

	private void setVisitorCount(int count) {
		// A zero count hides the view, and a later positive count sets the text and shows it again.
		if (count > 0) {
			visitorCount.setText(String.valueOf(count));
			visitorCount.setVisibility(View.VISIBLE);
		} else {
			visitorCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Sent with type 114; it is also re-sent when the album screen returns RESULT_OK for request
	 * code 21.
	 */
	private void requestPhotoCount() {
		if (BaseApplication.isConnected()) {
			PhotoNumReq req = PhotoNumReq.newBuilder().setUserId(userId).build();
			AppUtils.log("相册数目请求=" + req.toString());
			new RequestTimeout(getActivity(), 114, req, false).start();
		}
	}

	/**
	 * Zero clears the text; 2 reports two gifts received today.
	 */
	private void setGiftCount(int count) {
		String text = count > 0 ? "今日收到" + count + "个礼物" : "";
		giftCount.setText(text);
	}

	/**
	 * The fixed Locale.CHINESE keeps the number format the same on every device; a remainder of
	 * 200 puts 200 into the sentence.
	 */
	private String formatLevelTip(int remain) {
		return String.format(Locale.CHINESE, "到达下一等级还需要%d经验值", remain);
	}

	private void requestGiftCount() {
		if (BaseApplication.isConnected()) {
			ReceivedGiftNumReq req = ReceivedGiftNumReq.newBuilder()
					.setUserId(userId).build();
			AppUtils.log("礼物数目请求=" + req.toString());
			new RequestTimeout(getActivity(), 115, req, false).start();
		}
	}

	private void requestVisitorCount() {
		if (BaseApplication.isConnected()) {
			NewVisitorNumReq req = NewVisitorNumReq.newBuilder().setUserId(userId)
					.build();
			AppUtils.log("新访客数请求=" + req.toString());
			new RequestTimeout(getActivity(), 113, req, false).start();
		}
	}

	/**
	 * 新粉丝,关注列表
	 * 
	 * @param type
	 *            1 for fans'list 2 for attention'list
	 */
	private void openFansList(int type) {
		// An own profile without a signed-in id goes to login instead. Opening the fans list (type
		// 1) clears the new-fans badge first, and the target screen receives the type and the
		// userId.
		if (isCurrentUser && TextUtils.isEmpty(BaseApplication.userId)) {
			openLogin();
		} else {
			if (1 == type) {
				setIncrement(0);
			}
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putString("userId", userId);
			ActivityNavigator.startActivitySlideLeft(activity,
					FansListActivity.class, bundle);
		}
	}

	/**
	 * 请求蜜币余额
	 */
	private void requestBalance() {
		// Sent with type 43; the reply's DCoin balance is cast to long and written by setBalance.
		if (BaseApplication.isConnected()) {
			BalanceReq req = BalanceReq.newBuilder().setUid(userId).build();
			AppUtils.log("蜜币请求=" + req.toString());
			new RequestTimeout(getActivity(), 43, req, false).start();
		}
	}

	/**
	 * Opens login for a result with request code 4609 and the drop-in transition.
	 */
	private void openLogin() {
		ActivityNavigator.startFragmentForResultDrownIn(this,
				LoginActivity.class, null, 4609);
	}

	/**
	 * Without loaded info the bare page is used. Otherwise the query carries the wealth and charm
	 * ranks, their next values, and two percentages, each a value times 100 divided by that value
	 * plus its next value, and 0 when the sum is zero. A value of 30 with a next value of 70 gives
	 * 30, and integer division truncates 1 of 3 to 33.
	 */
	private String buildGradeUrl() {
		final String path = "http://api.app.example/show/grade.html";
		String result;
		if (userInfo == null) {
			result = path;
		} else {
			BaseUserInfo user = userInfo.getUser();
			int charmTotal = user.getCharmValue() + user.getNextCharmRankValue();
			int wealthTotal = user.getWealthValue()+ user.getNextWealthRankValue();
			int wealthProgress = charmTotal == 0 ? 0 : user.getCharmValue() * 100 / charmTotal;
			int charmProgress =  wealthTotal== 0 ? 0 : user.getWealthValue() * 100 / wealthTotal;
			result = String.format(path
							+ "?w=%d&c=%d&wn=%d&cn=%d&wp=%d&cp=%d",
					user.getWealthRank(), user.getCharmRank(),
					user.getNextWealthRankValue(),
					user.getNextCharmRankValue(), charmProgress,
					wealthProgress);
		}
		return result;
	}

	/**
	 * Exceptions thrown while sending the first requests or posting the batches are printed and
	 * swallowed; the delayed runnables run outside this try block.
	 */
	private void loadAll() {
		loading = true;
		try {
			loadUserInfo(true);
			requestNewFansCount();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestBalance();
					requestVisitorCount();
				}
			}, 300);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestGiftCount();
					requestPhotoCount();
				}
			}, 600);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the user's own profile re-reads the signed-in id and reloads everything; for another
	 * user's profile the call does nothing.
	 */
	public void reload() {
		if (isCurrentUser) {
			userId = BaseApplication.userId;
			loadAll();
		}
	}

	@Override
	public void connectMessage(byte[] msg) {
		// Messages shorter than eight bytes are logged and dropped. The type is read and the body
		// parsed before dispatch, so an IOException from parsing drops the message. Count replies
		// match by type alone, while the user info reply matches by its class.
		try {
			if (msg.length >= 8) {
				int seq = AppUtils.getMessageType(msg);
				Object rs = AppUtils.parseMessage(msg);
				if (seq == 92) { // 新粉丝返回
					NewFansCountRsp rst = (NewFansCountRsp) rs;
					AppUtils.log(logTag, "my_frag_新粉丝返回=" + rst.toString());
					// Only result code 0 updates the badge; the balance, visitor, gift and photo
					// replies are used without a result check.
					if (rst.getResultCode() == 0) {
						setIncrement(rst.getCount());
					}
				} else if (seq == 43) { // 蜜币返回
					BalanceRsp rst = (BalanceRsp) rs;
					AppUtils.log(logTag, "my_frag_蜜币返回=" + rst.toString());
					setBalance((long) rst.getBalance().getDCoin());
				} else if (seq == 41 || seq == 14 || seq == 15) { // 回到页面时重新加载用户信息
					pendingReload = true;
				} else if (seq == 113) { // 访客数目
					NewVisitorNumRsp rst = (NewVisitorNumRsp) rs;
					AppUtils.log(logTag, "my_frag_新访客返回=" + rst.toString());
					setVisitorCount(rst.getNum());
				} else if (seq == 115) { // 礼物数目
					ReceivedGiftNumRsp rst = (ReceivedGiftNumRsp) rs;
					AppUtils.log(logTag, "my_frag_礼物数返回=" + rst.toString());
					setGiftCount(rst.getNum());
				} else if (seq == 114) { // 相册数目
					PhotoNumRsp rst = (PhotoNumRsp) rs;
					AppUtils.log(logTag, "my_frag_相册数返回=" + rst.toString());
					setPhotoCount(rst.getNum());
				} else if (rs instanceof UserInfoRsp && userInfoRequested) { // 用户信息
					UserInfoRsp rst = (UserInfoRsp) rs;
					if (rst.getResultCode() == 0) {
						UserInfo info = rst.getUserInfo();
						if (info.getUser().getId().equals(userId)) {
							if (isCurrentUser) {
								BaseApplication.userInfo = info;
							}

							if (request != null) {
								request.cancel();
							}
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							this.userInfo = info;
							if (getActivity() instanceof OtherUserActivity) {
								((OtherUserActivity) getActivity())
										.handleUserInfo(rst);
							}

							showUserInfo(info);
						}
					} else {
						AppUtils.showToast(activity,
								"my_frag_获取用户信息失败=" + rst.getResultMsg());
					}
				}
			} else {
				AppUtils.log("数据错误,长度小于8");
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	/**
	 * Codes 4610 and 4613 come from the profile editor and the live editor launched in onClick,
	 * and RESULT_OK from either refetches user info without the cache step. Code 21 comes from the
	 * album screen and refreshes only the photo count. Any other code or result is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 加载用户信息
		if (requestCode == 4610 && resultCode == Activity.RESULT_OK) {
			try {
				loadUserInfo(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 4613 && resultCode == Activity.RESULT_OK) {
			try {
				loadUserInfo(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
			requestPhotoCount();
		}
	}

	@Override
	public void onClick(View v) {
		// One bundle is shared by every branch; each branch that passes it adds only its own keys,
		// and the recharge branch passes it empty.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.editor: // 修改个人信息
			MobclickAgent.onEvent(activity, "my_edit");
			ActivityNavigator.startFragmentForResultSlideLeft(this,
					EditorMySelfActivity.class, null, 4610);
			break;
		case R.id.ll_fans:// 粉丝
			String fansName = isCurrentUser ? "my_fans_list"
					: "other_fans_list";
			MobclickAgent.onEvent(activity, fansName);
			openFansList(1);
			break;
		case R.id.ll_attendtion: // 关注
			String attName = isCurrentUser ? "my_attention_list"
					: "other_attention_list";
			MobclickAgent.onEvent(activity, attName);
			openFansList(2);
			break;
		case R.id.ll_my_live: // 我的直播
			ActivityNavigator.startFragmentForResultSlideLeft(this,
					EditorMyLiveActivity.class, null, 4613);
			break;
		case R.id.ll_vistor: // 访客
			if (!TextUtils.isEmpty(userId)) {
				bundle.putString("userId", userId);
				ActivityNavigator.startActivitySlideLeft(activity,
						VisitorListActivity.class, bundle);
			}
			break;
		// The add menu opens with flag 0, and only when the viewed id equals the signed-in id.
		case R.id.image_add:
			if (userId.equals(BaseApplication.userId)) {
				bundle.clear();
				bundle.putInt("flag", 0);
				ActivityNavigator.startActivityDrownIn(activity,
						BottomMenuActivity.class, bundle);
			}
			break;
		// The banner screen opens the grade page with sharing hidden; since the address comes from
		// buildGradeUrl, it carries the ranks only once user info has loaded.
		case R.id.ll_level_faq: // 等级FAQ
			MobclickAgent.onEvent(activity, "my_level_faq");
			bundle.putString("activityName", "等级FAQ");
			bundle.putString("activityUrl", buildGradeUrl());
			bundle.putBoolean("hideShare", true);
			ActivityNavigator.startActivitySlideLeft(activity,
					BannerActivity.class, bundle);
			break;
		case R.id.linear_gifts: // 礼物
			if (!TextUtils.isEmpty(userId)) {
				bundle.putString("userId", userId);
				MobclickAgent.onEvent(activity, "my_gift_list");
				ActivityNavigator.startActivitySlideLeft(activity,
						MyGiftActivity.class, bundle);
			}
			break;
		case R.id.linear_company: // 公会
			// The guild page opens only once user info has loaded.
			if (userInfo == null) {
				break;
			}
			bundle.putString("orgId", userInfo.getActor().getOrgId());
			bundle.putString("from_user", userInfo.getUser().getId());
			ActivityNavigator.startActivitySlideLeft(activity,
					CompanyActivity.class, bundle);
			break;
		// On the user's own profile the header opens the editor, or login when no id is signed in;
		// on another user's profile the tap does nothing.
		case R.id.ll_top: // 个人编辑页
			if (isCurrentUser) {
				if (BaseApplication.userId == null
						|| BaseApplication.userId.length() == 0) {
					openLogin();
				} else {
					MobclickAgent.onEvent(activity, "my_edit");
					ActivityNavigator.startFragmentForResultSlideLeft(this,
							EditorMySelfActivity.class, null, 4610);
				}
			}
			break;
		case R.id.ll_setting: // 设置
			MobclickAgent.onEvent(activity, "my_setting");
			ActivityNavigator.startActivitySlideLeft(activity,
					SettingActivity.class, null);
			break;
		// The analytics event is logged before the login check, so it fires even when login opens
		// instead of the album.
		case R.id.ll_album_top: // 相册
			bundle.putString("userId", userId);
			String albumName = isCurrentUser ? "my_album_list" : "other_album_list";
			MobclickAgent.onEvent(activity, albumName);
			if (isCurrentUser && TextUtils.isEmpty(BaseApplication.userId)) {
				openLogin();
			} else {
				ActivityNavigator.startFragmentForResultSlideLeft(this, AlbumActivity.class, bundle, 21);
			}
			break;
		case R.id.ll_favorite: // 收藏
			if (!TextUtils.isEmpty(userId)) {
				bundle.putString("userId", userId);
				ActivityNavigator.startActivitySlideLeft(activity,
						CollectionListActivity.class, bundle);
			}
			break;

		case R.id.ll_charge:
			if (!TextUtils.isEmpty(userId)) {
				ActivityNavigator.startActivitySlideLeft(activity,
						RechargeActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments from newInstance are required here; without them getBoolean is called on
		// null and throws.
		Bundle bundle = getArguments();
		isCurrentUser = bundle.getBoolean("isCurUser");
		userId = isCurrentUser ? BaseApplication.userId : bundle
				.getString("userId");
		Log.d("MyFragMent", "onCreate:" + userId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-reads the signed-in id, which may have been set after onCreate ran.
		if (isCurrentUser) {
			userId = BaseApplication.userId;
		}
		this.activity = (BaseActivity) getActivity();
		this.inflater = inflater;
		// Three progress dialogs are built up front; the upload and processing dialogs cannot be
		// cancelled with the back key.
		loadingDialog = DialogHelper.getInstance().createProgressDialog(activity,
				"获取人物信息,请稍后...");
		uploadDialog = DialogHelper.getInstance().createProgressDialog(activity,
				"上传图片中,请稍后...");
		uploadDialog.setCancelable(false);
		processingDialog = DialogHelper.getInstance().createProgressDialog(activity,
				"处理中。。。");
		processingDialog.setCancelable(false);
		rootView = inflater.inflate(R.layout.myself_fragment, container, false);
		avatar = (ImageView) rootView.findViewById(R.id.head);
		nickname = (TextView) rootView.findViewById(R.id.tv_nick_name);
		account = (TextView) rootView.findViewById(R.id.tv_id);
		genderIcon = (ImageView) rootView.findViewById(R.id.iv_gender);
		age = (TextView) rootView.findViewById(R.id.tv_age);
		actorBadge = (ImageView) rootView.findViewById(R.id.image_ren_zhen);
		actorRankIcon = (ImageView) rootView.findViewById(R.id.iv_charm);
		wealthBadge = (ImageView) rootView.findViewById(R.id.iv_wealth);
		fansCount = (TextView) rootView.findViewById(R.id.tv_fans);
		increment = (TextView) rootView.findViewById(R.id.tv_new_fans);
		followingCount = (TextView) rootView.findViewById(R.id.tv_attention);
		visitorCount = (TextView) rootView.findViewById(R.id.tv_visitor_count);
		photoCount = (TextView) rootView.findViewById(R.id.tv_photo_count);
		giftCount = (TextView) rootView.findViewById(R.id.tv_gift_count);
		balance = (TextView) rootView.findViewById(R.id.tv_balance);
		addButton = rootView.findViewById(R.id.image_add);
		actorLayout = rootView.findViewById(R.id.ll_charm_level);
		charmRankIcon = (ImageView) rootView.findViewById(R.id.iv_charm_2);
		charmRemain = (TextView) rootView.findViewById(R.id.next_ml);
		charmProgress = (ProgressBar) rootView.findViewById(R.id.pBar_ml);
		divider = rootView.findViewById(R.id.level_divider);
		wealthLayout = rootView.findViewById(R.id.ll_wealth_level);
		wealthRankIcon = (ImageView) rootView.findViewById(R.id.iv_wealth_2);
		wealthRemain = (TextView) rootView.findViewById(R.id.next_cf);
		wealthProgress = (ProgressBar) rootView.findViewById(R.id.pBar_cf);
		// Wires every id that onClick handles; an id absent from the layout makes findViewById
		// return null and the call throw.
		for (int id : new int[] { R.id.editor, R.id.ll_setting, R.id.ll_top, R.id.ll_fans, R.id.ll_attendtion,
				R.id.ll_vistor, R.id.ll_album_top, R.id.image_add, R.id.ll_my_live, R.id.linear_gifts,
				R.id.ll_favorite, R.id.ll_charge, R.id.ll_level_faq, R.id.linear_company }) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		// rootView becomes the adapter's only row, so it needs list layout params that fill the
		// list.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(params);
		// The returned view is the list wrapper, not rootView; ProfileAdapter serves rootView as
		// its single row, which gives the profile its pull-to-refresh.
		View view = inflater.inflate(R.layout.my_fragment_fake_list, container,
				false);
		listView = (XListView) view.findViewById(R.id.lv_common_list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setAdapter(new ProfileAdapter());
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// With no id to load the refresh ends at once; otherwise the refresh time is
				// updated and every request is sent again.
				if(TextUtils.isEmpty(userId)){
					listView.stopRefresh();
				}else{
					listView.setRefreshTime(AppUtils.getCurrentTime());
					loadAll();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
		// The first load runs here, so each recreation of the view sends a full set of requests.
		if (!TextUtils.isEmpty(userId)) {
			try {
				loadAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	@Override
	public void onDestroy() {
		Log.d("MyFragment", "结束onDestroy" + getClass().getName());
		// Removes every pending runnable so the 300 ms and 600 ms batches from loadAll do not run
		// after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 通过反射清空子 FragmentManager
		try {
			// After detaching, the support Fragment's private mChildFragmentManager field is set
			// to null through reflection; if the field is missing or inaccessible, the failure is
			// rethrown as a RuntimeException.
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

	@Override
	public void onResume() {
		super.onResume();
		// Refetches user info without the cache step whenever connectMessage has set
		// pendingReload.
		if (pendingReload)
			loadUserInfo(false);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Adapter with exactly one row that always returns the same rootView and ignores the recycled
	 * view, so the profile sits inside the XListView.
	 */
	private class ProfileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			return rootView;
		}

	}
}
