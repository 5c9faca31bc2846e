/*
 * Shows the channel programme list in a pull-to-refresh XListView and opens a live room when the
 * adapter reports a room tap. On resume it first fills the list from the stored reply bytes. Then,
 * if connected, it builds a type-94 request packet, and connectMessage takes the reply, shows it
 * and stores its bytes for the next resume. Pull-to-refresh waits two seconds, sends the programme
 * and banner requests, and arms a six-second check that ends the spinner. The playBills list is
 * shared by reference with PlayBillAdapter, so every update changes it in place and then notifies
 * the adapter.
 */
package com.daldeto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adapter.PlayBillAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.LiveModel;
import com.google.protobuf.InvalidProtocolBufferException;
import com.daldeto.R;
import com.daldeto.activity.LiveRoomActivity;
import com.daldeto.txy.control.QavsdkControl;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.xlistview.XListView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ChannelBillFragment extends BaseFragment implements XListView.IXListViewListener {
	private BaseActivity activity;
	private View rootView;

	// 下拉刷新和自动加载的list
	private XListView billListView;

	private PlayBillAdapter billAdapter;

	private int screenWidth, screenHeight;
	private int itemWidth;
	/**
	 * This is the same instance passed to PlayBillAdapter in initViews, so it must be cleared and
	 * refilled, never reassigned, or the adapter would keep showing the old list.
	 */
	private List<LiveModel.PlayBill> playBills = new ArrayList<>();
	List<LiveModel.BannerInfo> banners = new ArrayList<>();
	private List<ImageView> pointViews = new ArrayList<>();
	// 选中的房间
	private LiveModel.RoomInfo selectedRoom;
	private QavsdkControl qavsdkControl;

	/*
	 * 默认构造函数
	 */
	public ChannelBillFragment() {
	}

	public static ChannelBillFragment newInstance(Bundle data) {
		ChannelBillFragment fragment = new ChannelBillFragment();
		fragment.setArguments(data);
		return fragment;
	}

	/**
	 * An empty bills list leaves the current rows as they are, so a reply with no bills does not
	 * wipe a list already filled from cache or from an earlier reply.
	 */
	private void showPlayBills(LiveModel.PlayBillRsp playBillRsp) {
		AppUtils.log(playBillRsp.toString());
		List<LiveModel.PlayBill> bills = playBillRsp.getBillsList();
		if (bills.size() > 0) {
			playBills.clear();
			playBills.addAll(bills);
			billAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds an empty PlayBillReq into a type-94 packet and hands it to
	 * BaseApplication.mConnection.a when connected; when not connected it calls
	 * BaseApplication.reconnect and sends nothing, and this method does not retry the request
	 * afterwards.
	 */
	private void requestPlayBills(boolean timeout) throws IOException {
		LiveModel.PlayBillReq Req = LiveModel.PlayBillReq.newBuilder().build();
		AppUtils.log("请求参数3=" + Req.toString());
		if (BaseApplication.isConnected()) {
			byte[] reqData = HeartBeatHelper.buildPacket(94, Req, false);
			BaseApplication.mConnection.a(reqData);
		} else {
			BaseApplication.reconnect();
		}
	}

	/**
	 * Parses the bytes from AppUtils.readPlayBillCache as a PlayBillRsp and shows them; a null
	 * buffer does nothing, and a parse failure is printed without changing the list. The cache is
	 * not cleared here, so the same saved reply is shown on each resume until a newer one is
	 * saved.
	 */
	private void loadCachedPlayBills() throws StreamCorruptedException, FileNotFoundException, ClassNotFoundException, IOException {
		byte[] buf = AppUtils.readPlayBillCache(activity);
		if (null != buf) {
			try {
				LiveModel.PlayBillRsp playBillRsp = LiveModel.PlayBillRsp.parseFrom(buf);
				showPlayBills(playBillRsp);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends a type-7 banner request only when connected; unlike requestPlayBills, it does not call
	 * reconnect when offline.
	 */
	private void requestBanners() throws IOException {
		LiveModel.BanerReq Req = LiveModel.BanerReq.newBuilder().build();
		AppUtils.log("请求参数Banner=" + Req.toString());
		if (BaseApplication.isConnected()) {
			byte[] reqData = HeartBeatHelper.buildPacket(7, Req, false);
			BaseApplication.mConnection.a(reqData);
		}
	}

	private void initViews() {
		billListView = (XListView) rootView.findViewById(R.id.xListView);
		// The callback builds the extras LiveRoomActivity is started with; relationId is
		// Long.parseLong of the room id, so a non-numeric id throws NumberFormatException inside
		// the tap handler.
		billAdapter = new PlayBillAdapter(activity, playBills, new PlayBillAdapter.RoomCallback() {
			@Override
			public void onRoomSelected(LiveModel.RoomInfo room) {
				// 进入房间
				selectedRoom = room;
				Bundle bundle = new Bundle();
				bundle.putString("userId", AppUtils.getUserId());
				bundle.putString("roomId", selectedRoom.getRoomId());
				bundle.putString("recordId", selectedRoom.getLiveRecordId());
				bundle.putLong("relationId", Long.parseLong(selectedRoom.getRoomId()));
				bundle.putString("selfIdentifier", AppUtils.getUserId());
				ActivityNavigator.startActivitySlideLeft(activity, LiveRoomActivity.class, bundle);
			}

		});
		billListView.setAdapter(billAdapter);
		billListView.setXListViewListener(this);
		billListView.setPullRefreshEnable(true);
		// Load-more stays off, so the list is only refreshed from the top; mode 1 of reloadPage
		// sends nothing in any case.
		billListView.setPullLoadEnable(false);
		billListView.setAutoLoadEnable(true);
		billListView.setRefreshTime(AppUtils.getCurrentTime());
	}

	/**
	 * Fragment 上滑到顶部
	 */
	@Override
	public void onRefresh() {
		// There is a two-second delay before the request; with the six-second check in reloadPage,
		// a pull that gets no reply ends about eight seconds after release.
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reloadPage(0);
			}
		}, 2000L);
	}

	/** 0: 重新请求节目单和banner，其他值不处理 */
	protected void reloadPage(int mode) {
		switch (mode) {
		case 0:
			try {
				requestPlayBills(false);
				requestBanners();
				// If a reply has already arrived, connectMessage has stopped the refresh and no
				// toast is shown; otherwise the timeout toast appears and the spinners are stopped
				// here.
				BaseApplication.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (billListView.isRefreshing()) {
							AppUtils.showToast(activity, "请求超时");
						}
						billListView.stopRefresh();
						billListView.stopLoadMore();
					}
				}, 6000L);
			} catch (Exception e) {
				AppUtils.log("请求错误=" + e.toString());
				billListView.stopRefresh();
				billListView.stopLoadMore();
				AppUtils.showToast(activity, "请求失败");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fragment 下滑到尾部
	 */
	@Override
	public void onLoadMore() {
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				reloadPage(1);
			}
		}, 2000L);
	}

	/** 服务状态回调 */
	@Override
	public void connectMessage(byte[] data) {
		try {
			// Messages shorter than 8 bytes are ignored; every longer message, of any type, stops
			// both spinners.
			if (data.length >= 8) {
				int msgType = AppUtils.getMessageType(data);
				// 下拉刷新和自动加载
				billListView.stopRefresh();
				billListView.stopLoadMore();
				// Only types 94, which the request is built with, and 7 are parsed.
				if (94 == msgType || 7 == msgType) {
					Object obj = AppUtils.parseMessage(data);
					if (obj instanceof LiveModel.PlayBillRsp) {
						AppUtils.log("获取ChannelPlayBill信息返回3=" + obj.toString());
						// 成功时缓存节目单
						LiveModel.PlayBillRsp playBillRsp = (LiveModel.PlayBillRsp) obj;
						// Only result code 0 reaches the list; other codes show the server's
						// message in a toast and leave the previously saved cache in place.
						if (playBillRsp.getResultCode() == 0) {
							showPlayBills(playBillRsp);
							AppUtils.savePlayBillCache(activity, playBillRsp.toByteArray());
						} else {
							AppUtils.showToast(activity, "获取首页信息失败=" + playBillRsp.getResultMsg());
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

	/**
	 * 启动调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment instance can outlive its view, so the lists are emptied before a new view
		// and adapter are built over them.
		playBills.clear();
		banners.clear();
		pointViews.clear();
		activity = (BaseActivity) getActivity();
		qavsdkControl = BaseApplication.getAvControl();
		// 获取屏幕的尺寸，包括一些属性
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		AppUtils.log("屏幕宽度=" + screenWidth + ",屏幕高度=" + screenHeight);
		itemWidth = AppUtils.getBannerHeight(screenWidth);
		rootView = inflater.inflate(R.layout.list_bill, container, false);
		initViews();
		return rootView;
	}

	/**
	 * onStop后onDestroy
	 */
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
			// RuntimeException, which fails the detach.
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
		try {
			// The cached reply comes first, so the list is filled before any network reply; the
			// request below is only made when connected, so the reconnect branch of
			// requestPlayBills is not reached from here.
			loadCachedPlayBills();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (BaseApplication.isConnected()) {
			try {
				requestPlayBills(true);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStop() {
		AppUtils.log("结束onStop=" + getClass().getName());
		// Removes this fragment from BaseApplication.messageListeners before the superclass stop
		// runs.
		BaseApplication.messageListeners.remove(this);
		super.onStop();
	}
}
