/*
 * Shows the live room list with a banner pager as its header, paging rooms six at a time from the
 * server. initViews builds the list and header and requests page 0. requestPlayBills sends a
 * type-93 room request, adds a type-7 banner request for page 0, and can arm an eight-second
 * timeout. connectMessage handles the replies: room pages go through showPlayBills, which replaces
 * or appends rows according to pageIndex and advances pageIndex while more pages remain, and
 * banner replies rebuild the pager's dots and start the auto-scroll. The rooms and banners lists
 * are shared by reference with their adapters, so they are changed in place.
 */
package com.daldeto.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adapter.BannerPagerAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.LiveModel;
import com.google.protobuf.InvalidProtocolBufferException;
import com.daldeto.R;
import com.daldeto.innhoo.live.LiveRoomAdapter;
import com.daldeto.txy.control.QavsdkControl;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.xlistview.XListView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveHomeFragment extends BaseFragment implements XListView.IXListViewListener {
	public static String defaultText = "";

	private boolean timeoutPending;

	/**
	 * May be null; every use checks it first, so the timeout still stops the spinners when there
	 * is no dialog.
	 */
	private Dialog loadingDialog;

	private RelativeLayout emptyHeaderLayout;

	private BaseActivity activity;
	private LayoutInflater inflater;
	private View rootView;

	// 下拉刷新和自动加载的list
	private XListView roomListView;
	// 头部广告
	private ViewPager bannerPager;
	private BannerPagerAdapter bannerAdapter;
	private LiveRoomAdapter roomAdapter;

	private View bannerHeaderView;
	private LinearLayout headerContainer;

	private int screenWidth, screenHeight;
	private int headerHeight;

	/**
	 * Next page to request. It is reset to 0 on refresh and on view creation, and incremented in
	 * showPlayBills only when a page is not the last.
	 */
	private int pageIndex = 0;
	private List<LiveModel.PlayBill> playBills = new ArrayList<>();
	private List<LiveModel.RoomInfo> rooms = new ArrayList<>();
	List<LiveModel.BannerInfo> banners = new ArrayList<>();
	private LinearLayout pointsLayout;
	private List<ImageView> pointViews = new ArrayList<>();
	private Runnable bannerRunnable;
	/**
	 * The page the auto-scroll steps from; onPageSelected writes it too, so a manual swipe changes
	 * where the next automatic step starts.
	 */
	private int bannerPosition = 0;
	/**
	 * Number of banners in the last successful banner reply; onResume restarts the auto-scroll
	 * only when it is above 1.
	 */
	private int bannerStartPosition = 0;
	private QavsdkControl qavsdkControl;

	// 请求超时计时器
	private Timer timeoutTimer;
	private TimerTask timeoutTask;

	public LiveHomeFragment() {
	}

	public static LiveHomeFragment newInstance(Bundle data) {
		LiveHomeFragment fragment = new LiveHomeFragment();
		fragment.setArguments(data);
		return fragment;
	}

	/**
	 * A page is requested only when a user or guest id is set and the connection is up. Otherwise
	 * nothing is sent, no timeout is armed, no dialog is shown and the list's spinners are stopped.
	 * Each page asks for 6 rooms.
	 */
	private void requestPlayBills(int pageIndex, boolean timeout) throws IOException {
		if (!BaseApplication.isConnected() || (TextUtils.isEmpty(BaseApplication.userId) && TextUtils.isEmpty(BaseApplication.guestId))) {
			roomListView.stopRefresh();
			roomListView.stopLoadMore();
		}
		if (!TextUtils.isEmpty(BaseApplication.userId) || !TextUtils.isEmpty(BaseApplication.guestId)) {
			LiveModel.PlayBillReq Req = LiveModel.PlayBillReq.newBuilder().setPageIndex(pageIndex).setPageSize(6).setOrder(LiveModel.PlayBillReq.OrderType.ALLCHANNEL).build();
			if (BaseApplication.isConnected()) {
				byte[] reqData = HeartBeatHelper.buildPacket(93, Req, false);
				BaseApplication.mConnection.a(reqData);
				// The first page comes with the banners.
				if (pageIndex == 0) {
					BaseApplication.mConnection.a(HeartBeatHelper.buildPacket(7, LiveModel.BanerReq.newBuilder().build(), false));
				}
				// The task runs on the Timer's thread after 8000 ms and moves its work to the UI
				// thread. There it cancels the timer and stops both spinners; only if the dialog
				// was showing does it dismiss the dialog and show a timeout toast.
				if (timeout) {
					timeoutTask = new TimerTask() {
						@Override
						public void run() {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AppUtils.cancelTimer(timeoutTimer, timeoutTask);
									// 下拉刷新和自动加载
									roomListView.stopRefresh();
									roomListView.stopLoadMore();
									if (null != loadingDialog && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
										AppUtils.showToast(activity, "网络超时!");
									}
								}
							});
						}
					};
					timeoutTimer = new Timer();
					timeoutTimer.schedule(timeoutTask, 8000L);
					timeoutPending = true;
					if (null != loadingDialog && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				}
			}
		}
	}

	/**
	 * Only the first PlayBill of the reply is used. Example: page 0 with pageEnd false replaces
	 * the rows, enables load-more and sets pageIndex to 1; a later page with pageEnd true is
	 * appended, load-more is turned off and pageIndex stays 1. A reply with no bills keeps the
	 * rows and shows a no-more-data toast.
	 */
	private void showPlayBills(LiveModel.PlayBillRsp playBillRsp) {
		if (playBillRsp.getBillsCount() > 0) {
			LiveModel.PlayBill playBill = playBillRsp.getBills(0);
			List<LiveModel.RoomInfo> bills = playBill.getRoomsList();
			if (pageIndex == 0) {
				rooms.clear();
				rooms.addAll(bills);
				roomAdapter.notifyDataSetChanged();
			} else {
				rooms.addAll(bills);
				roomAdapter.notifyDataSetChanged();
			}
			if (playBill.getPageEnd()) {
				roomListView.setPullRefreshEnable(true);
				roomListView.setPullLoadEnable(false);
			} else {
				roomListView.setPullRefreshEnable(true);
				roomListView.setPullLoadEnable(true);
				// 可以加载
				++pageIndex;
			}
		} else {
			AppUtils.showToast(activity, "没有更多数据");
		}
	}

	/** 每5秒切换一次banner，到末尾后回到第一页 */
	private void startBannerAutoScroll(final int count) {
		// Any earlier loop is removed first, so only one runnable cycles at a time. It re-posts
		// itself on the handler and does each step on the UI thread. Example with count 3 at
		// position 2: bannerPosition becomes 3, wraps to 0, and page 0 is shown.
		if (null != bannerRunnable && null != BaseApplication.handler) {
			BaseApplication.handler.removeCallbacks(bannerRunnable);
		}
		bannerRunnable = new Runnable() {
			@Override
			public void run() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						++bannerPosition;
						if (bannerPosition >= count) {
							bannerPosition = 0;
						}
						bannerPager.setCurrentItem(bannerPosition);
					}
				});
				BaseApplication.handler.postDelayed(this, 5000L);
			}
		};
		BaseApplication.handler.postDelayed(bannerRunnable, 5000L);
	}

	private void loadCachedPlayBills() throws StreamCorruptedException, FileNotFoundException, ClassNotFoundException, IOException {
		byte[] buf = AppUtils.readPlayBillCache(activity);
		// The cache is cleared right after reading, whether or not it parses; the parsed reply is
		// not kept, so the room list is not filled from it.
		AppUtils.clearPlayBillCache(activity);
		if (null != buf) {
			try {
				LiveModel.PlayBillRsp.parseFrom(buf);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews() {
		// A header block sized to the banner height and created hidden.
		emptyHeaderLayout = (RelativeLayout) bannerHeaderView.findViewById(R.id.rela);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, headerHeight);
		emptyHeaderLayout.setLayoutParams(params);
		emptyHeaderLayout.setVisibility(View.GONE);
		roomListView = (XListView) rootView.findViewById(R.id.xListView);
		roomAdapter = new LiveRoomAdapter(activity, rooms);
		bannerHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		roomListView.addHeaderView(bannerHeaderView);
		roomListView.setAdapter(roomAdapter);
		roomListView.setXListViewListener(this);
		roomListView.setPullRefreshEnable(true);
		roomListView.setPullLoadEnable(false);
		roomListView.setAutoLoadEnable(true);
		roomListView.setRefreshTime(AppUtils.getCurrentTime());
		bannerPager = (ViewPager) bannerHeaderView.findViewById(R.id.viewpager);
		// BannerPagerAdapter gets the same banners list that connectMessage refills.
		bannerAdapter = new BannerPagerAdapter(activity, banners);
		bannerPager.setAdapter(bannerAdapter);
		pointsLayout = (LinearLayout) bannerHeaderView.findViewById(R.id.linear_point);
		headerContainer = (LinearLayout) bannerHeaderView.findViewById(R.id.linear_header);
		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				bannerPosition = position;
				// Indexes pointViews at every adapter position, so pointViews must hold at least
				// one dot per banner; connectMessage rebuilds the dots before notifying the
				// adapter.
				for (int i = 0; i < bannerPager.getAdapter().getCount(); i++) {
					if (position == i) {
						((ImageView) pointViews.get(i)).setBackgroundResource(R.drawable.point_orange);
					} else {
						((ImageView) pointViews.get(i)).setBackgroundResource(R.drawable.point_black);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		try {
			// The first page is requested as soon as the views exist, with no timeout and no
			// dialog.
			requestPlayBills(0, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fragment 上滑到顶部
	 */
	@Override
	public void onRefresh() {
		// Waits 2000 ms, then restarts from page 0; the reply replaces the rows because pageIndex
		// is 0 again.
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reloadPage(0);
			}
		}, 2000L);
	}

	/** 0: 从第一页重新请求，1: 请求下一页 */
	protected void reloadPage(final int mode) {
		try {
			switch (mode) {
			case 0:
				pageIndex = 0;
				requestPlayBills(0, false);
				break;
			case 1:
				// Asks for pageIndex, which showPlayBills has already advanced past the last page
				// received.
				requestPlayBills(pageIndex, false);
				break;
			default:
				break;
			}
		} catch (IOException e) {
			// A send failure stops both spinners and shows a failure toast.
			e.printStackTrace();
			roomListView.stopRefresh();
			roomListView.stopLoadMore();
			AppUtils.showToast(activity, "请求失败");
		}
	}

	/** Fragment 下滑到尾部 */
	@Override
	public void onLoadMore() {
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reloadPage(1);
			}
		}, 2000L);
	}

	/** 处理服务端返回的消息 */
	@Override
	public void connectMessage(byte[] data) {
		try {
			// Messages under 8 bytes are ignored; every longer message stops both spinners and is
			// parsed before its type is checked.
			if (data.length >= 8) {
				int msgType = AppUtils.getMessageType(data);
				// 下拉刷新和自动加载
				roomListView.stopRefresh();
				roomListView.stopLoadMore();
				Object o = AppUtils.parseMessage(data);
				if (93 == msgType || 7 == msgType || 94 == msgType) {
					if (o instanceof LiveModel.PlayBillRsp) {
						// A PlayBillRsp is shown only for type 93, so a type-94 reply of the same
						// class is parsed and then dropped here.
						if (93 == msgType) {
							LiveModel.PlayBillRsp playBillRsp = (LiveModel.PlayBillRsp) o;
							if (playBillRsp.getResultCode() == 0) {
								showPlayBills(playBillRsp);
							} else {
								AppUtils.showToast(activity, "获取首页信息失败=" + playBillRsp.getResultMsg());
							}
						}
					} else if (o instanceof LiveModel.BannerRsp) {
						LiveModel.BannerRsp bannerRsp = (LiveModel.BannerRsp) o;
						if (bannerRsp.getResultCode() == 0) {
							// One dot a banner, the current page's orange.
							banners.clear();
							banners.addAll(bannerRsp.getBannersList());
							pointsLayout.removeAllViews();
							pointViews.clear();
							for (int i = 0; i < banners.size(); i++) {
								ImageView point = new ImageView(activity);
								point.setBackgroundResource(i == bannerPager.getCurrentItem() ? R.drawable.point_orange : R.drawable.point_black);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								params.setMargins(4, 4, 4, 2);
								pointsLayout.addView(point, params);
								pointViews.add(point);
							}
							bannerAdapter.notifyDataSetChanged();
							// The banner count also sets the auto-scroll length: with 3 banners
							// the loop cycles pages 0 to 2, and with 0 or 1 banner no loop starts.
							bannerStartPosition = banners.size();
							if (bannerStartPosition > 1) {
								startBannerAutoScroll(bannerStartPosition);
							}
						}
					}
				}
			}
		} catch (IOException ie) {
			AppUtils.log("解析错误=" + ie.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			super.onClick(v);
			break;
		}
	}

	/** 启动调用 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Resets the lists and paging counters so a recreated view starts from page 0 with no
		// rows, banners or dots.
		playBills.clear();
		rooms.clear();
		banners.clear();
		pointViews.clear();
		bannerPosition = 0;
		bannerStartPosition = 0;
		pageIndex = 0;
		activity = (BaseActivity) getActivity();
		qavsdkControl = BaseApplication.getAvControl();
		// 获取屏幕的尺寸，包括一些属性
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		AppUtils.log("屏幕宽度=" + screenWidth + ",屏幕高度=" + screenHeight);
		headerHeight = AppUtils.getBannerHeight(screenWidth);
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.list_bill, container, false);
		bannerHeaderView = inflater.inflate(R.layout.my_live_header, container, false);
		initViews();
		return rootView;
	}

	/** onStop后onDestroy */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.log("结束onDestroy=" + getClass().getName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private mChildFragmentManager field by reflection
			// after the superclass detaches; a missing or inaccessible field is rethrown as
			// RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onStop removes the scroll loop, so it is restarted here when there is more than one
		// banner.
		if (bannerStartPosition > 1) {
			startBannerAutoScroll(bannerStartPosition);
		}
		try {
			loadCachedPlayBills();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (BaseApplication.isConnected()) {
		}
	}

	@Override
	public void onStop() {
		AppUtils.log("结束onStop=" + getClass().getName());
		BaseApplication.messageListeners.remove(this);
		// Stops the banner loop while the fragment is stopped; onResume starts it again.
		if (null != bannerRunnable && null != BaseApplication.handler) {
			BaseApplication.handler.removeCallbacks(bannerRunnable);
		}
		super.onStop();
	}
}
