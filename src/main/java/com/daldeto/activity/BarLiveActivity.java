/*
 * Shows one venue's profile for the id passed in the launching intent. onCreate sends the
 * site-info and show-notice requests, and connectMessage routes each reply by its message type to
 * the methods that fill the views. The site request shows a loading dialog and starts an 8-second
 * timer. A successful site reply cancels that timer, hides the dialog and only then asks for the
 * album, so photos always load after the profile. onDestroy cancels any pending timer and
 * dismisses the dialog.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.FindModel;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.view.CircleImageView;
import com.view.FixedImageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:场地信息界面，显示酒吧信息，直播状态及直播标题，显示图片墙，当前表演等
 */
public class BarLiveActivity extends BaseActivity {
	/**
	 * Alias for this. It serves as Context and click listener, including inside anonymous classes
	 * where this would mean the inner object.
	 */
	private BarLiveActivity activity;

	// 返回按钮
	private LinearLayout leftLayout;

	// 标题
	private TextView titleView;

	// 头像
	private CircleImageView headImage;

	// 酒吧名称
	private TextView nameView;

	// 地址
	private TextView addressView;

	// 直播信息标题
	private TextView liveTitleView;

	// 直播状态
	private LinearLayout liveLayout;

	// 相册布局
	private LinearLayout imagesLayout;

	// 图片1
	private FixedImageView firstPhotoView;

	// 图片2
	private FixedImageView secondPhotoView;

	// 图片3
	private FixedImageView thirdPhotoView;

	// 图片4
	private FixedImageView fourthPhotoView;

	// 酒吧介绍
	private TextView introView;

	// 地址
	private TextView extraAddressView;

	// 联系电话
	private TextView phoneView;

	private LinearLayout advanceLayout;

	/**
	 * Shown when the notices reply holds at least one notice and hidden when it holds none.
	 */
	private LinearLayout textLayout;

	private LayoutInflater inflater;

	/**
	 * Created in onCreate before any request is sent. requestSiteInfo shows it, and the site
	 * reply, the timeout task or onDestroy dismisses it.
	 */
	private Dialog loadingDialog;
	/**
	 * The timer and its task are kept as fields so that the reply handler and onDestroy can cancel
	 * the same pending timeout.
	 */
	private Timer timeoutTimer;
	private TimerTask timeoutTask;

	// 目标用户ID
	private String targetId = "";
	private final int[] colors = { 0xFFFF9900, 0xFF0099FF, 0xFFCC33CC,
			0xFFFF6600 };
	/**
	 * Maps each formatted notice date to an index into colors.
	 */
	private Map<String, Integer> colorIndexMap = new HashMap<String, Integer>();

	/**
	 * Must run before any request is sent, since the replies write into these views. onCreate
	 * calls it only when an id is present.
	 */
	private void initViews() {
		// 返回按钮
		leftLayout = (LinearLayout) findViewById(R.id.left);
		leftLayout.setOnClickListener(activity);

		// 标题
		titleView = (TextView) findViewById(R.id.title);

		// 头像
		headImage = (CircleImageView) findViewById(R.id.image);

		// 酒吧名称
		nameView = (TextView) findViewById(R.id.tv_name);

		// 地址
		addressView = (TextView) findViewById(R.id.tv_address);

		// 直播信息标题
		liveTitleView = (TextView) findViewById(R.id.tv_live_title);

		// 直播状态
		liveLayout = (LinearLayout) findViewById(R.id.linear_live);
		liveLayout.setOnClickListener(activity);

		// 相册布局
		imagesLayout = (LinearLayout) findViewById(R.id.linear_images);

		findViewById(R.id.ll_album).setOnClickListener(this);

		// 图片1
		firstPhotoView = (FixedImageView) findViewById(R.id.image_0);

		// 图片2
		secondPhotoView = (FixedImageView) findViewById(R.id.image_1);

		// 图片3
		thirdPhotoView = (FixedImageView) findViewById(R.id.image_2);

		// 图片4
		fourthPhotoView = (FixedImageView) findViewById(R.id.image_3);

		// 酒吧介绍
		introView = (TextView) findViewById(R.id.tv_introduce);

		// 详细地址
		extraAddressView = (TextView) findViewById(R.id.tv_address_);

		// 联系电话
		phoneView = (TextView) findViewById(R.id.tv_phone);
		phoneView.setOnClickListener(activity);

		advanceLayout = (LinearLayout) findViewById(R.id.linear_advance);

		textLayout = (LinearLayout) findViewById(R.id.linear_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left: // 返回
			ActivityNavigator.finishSlideRight(activity);
			break;
		case R.id.ll_album:// 相册
			Bundle arg = new Bundle();
			arg.putString("userId", targetId);
			ActivityNavigator
					.startActivitySlideLeft(activity, AlbumActivity.class, arg);
			break;
		case R.id.tv_phone:// 电话
			String phone = phoneView.getText().toString();
			// An empty phone field returns early, so super.onClick is skipped for that tap.
			// Otherwise the shown text is dialed with ACTION_CALL and a tel: URI.
			if (!TextUtils.isEmpty(phone)) {
				// 应该拨打电话给酒吧
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			} else {
				return;
			}
			break;
		}
		super.onClick(v);
	}

	/**
	 * Nickname and icon come from the user part of the reply, and everything else from the site
	 * part. The live row and its title appear only when the site reports it is live.
	 */
	private void showUserInfo(UserModel.UserInfoRsp infoRsp) {
		AppUtils.loadImage(activity, headImage, infoRsp.getUserInfo().getUser()
				.getIconUrl(), null);
		nameView.setText(infoRsp.getUserInfo().getUser().getNickName());
		addressView.setText(infoRsp.getUserInfo().getSite().getAddress());
		if (infoRsp.getUserInfo().getSite().getIsLive()) {
			liveTitleView.setText(infoRsp.getUserInfo().getSite()
					.getRoomTitle());
			liveLayout.setVisibility(View.VISIBLE);
		} else {
			liveLayout.setVisibility(View.GONE);
		}
		introView.setText(infoRsp.getUserInfo().getSite().getIntro());
		phoneView.setText(infoRsp.getUserInfo().getSite().getTelephone());
	}

	/**
	 * Builds a request keyed by targetId and, only while connected, packs it as message type 5,
	 * whose reply is handled in connectMessage case 5. When offline, no dialog or timer is
	 * started.
	 */
	private void requestSiteInfo() throws IOException {
		UserModel.UserInfoReq req = UserModel.UserInfoReq.newBuilder().setId(targetId).build();
		AppUtils.log("场地基本信息请求=" + req.toString());
		if (BaseApplication.isConnected()) {
			byte[] bytes = HeartBeatHelper.buildPacket(5, req, false);
			BaseApplication.mConnection.a(bytes);
			// 8秒内未收到场地信息则提示网络超时
			timeoutTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppUtils.cancelTimer(timeoutTimer, timeoutTask);
							// The toast shows only if the dialog is still up. Once the site reply
							// has dismissed it, a late firing does nothing visible.
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								AppUtils.showToast(activity, "网络超时!");
							}
						}
					});
				}
			};
			timeoutTimer = new Timer();
			timeoutTimer.schedule(timeoutTask, 8000);
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * Asks for page index 0 with up to 6 photos for targetId as message type 35. Only the
	 * successful site reply calls it.
	 */
	private void requestAlbum() throws IOException {
		if (BaseApplication.isConnected()) {
			UserModel.AlbumReq req = UserModel.AlbumReq.newBuilder().setUid(targetId)
					.setPageIndex(0).setPageSize(6).build();
			AppUtils.log("相册请求参数=" + req.toString());
			if (BaseApplication.isConnected()) {
				byte[] bytes = HeartBeatHelper.buildPacket(35, req, false);
				BaseApplication.mConnection.a(bytes);
			}
		}
	}

	/**
	 * Fills up to four fixed slots in list order. A list of five or more uses its first four
	 * entries, and slots beyond the list length keep what they showed before. connectMessage never
	 * passes an empty list.
	 */
	private void showPhotos(List<String> list) {
		if (list.size() > 4) {
			AppUtils.loadImage(activity, firstPhotoView, list.get(0), null);
			AppUtils.loadImage(activity, secondPhotoView, list.get(1), null);
			AppUtils.loadImage(activity, thirdPhotoView, list.get(2), null);
			AppUtils.loadImage(activity, fourthPhotoView, list.get(3), null);
		} else {
			switch (list.size()) {
			case 1:
				AppUtils.loadImage(activity, firstPhotoView, list.get(0), null);
				break;
			case 2:
				AppUtils.loadImage(activity, firstPhotoView, list.get(0), null);
				AppUtils.loadImage(activity, secondPhotoView, list.get(1), null);
				break;
			case 3:
				AppUtils.loadImage(activity, firstPhotoView, list.get(0), null);
				AppUtils.loadImage(activity, secondPhotoView, list.get(1), null);
				AppUtils.loadImage(activity, thirdPhotoView, list.get(2), null);
				break;
			case 4:
				AppUtils.loadImage(activity, firstPhotoView, list.get(0), null);
				AppUtils.loadImage(activity, secondPhotoView, list.get(1), null);
				AppUtils.loadImage(activity, thirdPhotoView, list.get(2), null);
				AppUtils.loadImage(activity, fourthPhotoView, list.get(3), null);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bar_live);
		activity = this;
		loadingDialog = DialogHelper.getInstance().createProgressDialog(
				activity, "获取场地信息,请稍候...");
		inflater = LayoutInflater.from(activity);
		// 目标ID
		targetId = getIntent().getExtras().getString("id", "");
		if (!TextUtils.isEmpty(targetId)) {
			initViews();
			try {
				// 请求场地信息
				requestSiteInfo();
				// Sent right after the site request, so its reply may arrive before or after the
				// site reply.
				requestAdvanceNotices();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (timeoutTimer != null) {
			AppUtils.cancelTimer(timeoutTimer, timeoutTask);
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void connectMessage(byte[] result) {
		try {
			// Frames under 8 bytes, and frames that do not parse, return here without reaching
			// super.connectMessage. Every other frame is dispatched by type and then passed to the
			// base class, even after an IOException is logged.
			if (result.length < 8) {
				return;
			}
			int type = AppUtils.getMessageType(result);
			Object msg = AppUtils.parseMessage(result);
			if (msg == null) {
				return;
			}
			switch (type) {
			case 5:// 场地信息
				if (msg instanceof UserModel.UserInfoRsp) {
					UserModel.UserInfoRsp rsp = (UserModel.UserInfoRsp) msg;
					// A non-zero result code is ignored, so the dialog stays up until the timer
					// fires and shows the timeout toast.
					if (rsp.getResultCode() == 0) {
						// 取消定时器
						AppUtils.cancelTimer(timeoutTimer, timeoutTask);
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}

						// 获取酒吧相册图片
						requestAlbum();
						if (rsp != null) {
							showUserInfo(rsp);
						}
					}
				}
				break;
			case 35:// 获取相册返回
				if (msg instanceof UserModel.AlbumRsp) {
					UserModel.AlbumRsp rsp = (UserModel.AlbumRsp) msg;
					if (rsp.getResultCode() == 0) {
						List<String> list = rsp.getAlbum().getPhotosList();
						if (list != null && list.size() > 0) {
							showPhotos(list);
						}
					}
				}
				break;
			case 72:// 获取演出预告
				if (msg instanceof FindModel.AdvanceNoticeListRsp) {
					FindModel.AdvanceNoticeListRsp rsp = (FindModel.AdvanceNoticeListRsp) msg;
					// A non-zero result code leaves textLayout's visibility unchanged.
					if (rsp.getResultCode() == 0) {
						List<FindModel.AdvanceNotice> list = rsp.getNoticesList();
						if (list != null && list.size() > 0) {
							showAdvanceNotices(list);
							textLayout.setVisibility(View.VISIBLE);
						} else {
							textLayout.setVisibility(View.GONE);
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (IOException e) {
			AppUtils.log("返回数据解析出错=" + e.toString());
			e.printStackTrace();
		}
		super.connectMessage(result);
	}

	/**
	 * Clears the previous rows and the date-to-color map first, so each reply replaces the list
	 * rather than appending to it.
	 */
	private void showAdvanceNotices(List<FindModel.AdvanceNotice> list) {
		colorIndexMap.clear();
		advanceLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final FindModel.AdvanceNotice notice = list.get(i);
			View view = inflater.inflate(R.layout.litem_show_preview, null);

			LinearLayout linear = (LinearLayout) view
					.findViewById(R.id.linear);
			LinearLayout timell = (LinearLayout) view
					.findViewById(R.id.ll_preview_time);
			TextView timeView = (TextView) view
					.findViewById(R.id.tv_preview_time);
			TextView dateView = (TextView) view
					.findViewById(R.id.tv_preview_date);
			TextView titleView = (TextView) view
					.findViewById(R.id.tv_preview_title);
			TextView addressView = (TextView) view
					.findViewById(R.id.tv_address);
			CircleImageView headImage = (CircleImageView) view
					.findViewById(R.id.user_head);

			String date = notice.getLiveTime();
			String liveDate = AppUtils.formatLiveDate(date);
			String liveTime = AppUtils.formatLiveTime(date);
			dateView.setText(liveDate == null ? "" : liveDate);
			timeView.setText(liveTime == null ? "" : liveTime);
			addressView.setText(notice.getLocation() == null ? "" : notice
					.getLocation());
			titleView.setText(notice.getTitle() == null ? "" : notice
					.getTitle());

			AppUtils.loadImage(activity,headImage,notice.getIconUrl(), null);
			// 同一天的预告使用同一种颜色，颜色循环使用
			if (!colorIndexMap.containsKey(liveDate)) {
				if (colorIndexMap.size() < colors.length) {
					colorIndexMap.put(liveDate, colorIndexMap.size());
				} else {
					colorIndexMap.put(liveDate, colorIndexMap.size()
							% colors.length);
				}
			}
			timell.setBackgroundColor(colors[colorIndexMap.get(liveDate)]);

			linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle arg = new Bundle();
					// The notice is handed to PreviewDetailActivity as its serialized bytes under
					// "notice". It is declared final so the listener can capture it.
					arg.putByteArray("notice", notice.toByteArray());
					ActivityNavigator.startActivitySlideLeft(activity,
							PreviewDetailActivity.class, arg);
				}
			});
			advanceLayout.addView(view);
		}
	}

	/**
	 * Requests bar-type notices for targetId as message type 72, only while connected. The reply
	 * is handled in connectMessage case 72.
	 */
	private void requestAdvanceNotices() throws IOException {
		FindModel.AdvanceNoticeListReq req = FindModel.AdvanceNoticeListReq.newBuilder()
				.setSiteType(
						FindModel.AdvanceNoticeListReq.SiteType.Bar)
				.setActorUid(targetId).build();
		AppUtils.log("演出预告求参数=" + req.toString());
		if (BaseApplication.isConnected()) {
			byte[] bytes = HeartBeatHelper
					.buildPacket(
							72,
							req, false);
			BaseApplication.mConnection.a(bytes);
		}
	}
}
