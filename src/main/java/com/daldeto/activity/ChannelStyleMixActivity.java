/*
 * Shows one channel's rooms, ordered by popularity, as a header of up to four tiles above a paged
 * pull-to-refresh list. onCreate reads the channel name and id from the intent extras, builds the
 * views, then sends the first request with a loading dialog and an 8 second timeout.
 * connectMessage picks out type 94 play-bill responses, stops the list indicators and the timeout,
 * and hands successful ones to handlePlayBill. On page 0 the first four rooms go to the header
 * through showRooms and the rest to the adapter's list. Later pages are appended, and pageIndex
 * advances until the last page; refresh and load-more call loadData after a 2 second delay.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldeto.innhoo.live.LiveRoomAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.txy.control.QavsdkControl;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.umeng.analytics.MobclickAgent;
import com.view.FixedRatioLayout;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChannelStyleMixActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Set to this in onCreate before initViews, which uses it as the Context for inflation and the
	 * adapter and as the title bar's click listener.
	 */
	private ChannelStyleMixActivity activity;
	private QavsdkControl qavControl;// AVsdk Control
	/**
	 * Each request with notLoadMore true replaces it with a new Timer before scheduling
	 * timeoutTask.
	 */
	private Timer timer;
	private TimerTask timeoutTask;// 请求超时
	private Dialog loadingDialog;// 加载动画
	/**
	 * Set whenever a request is sent. connectMessage ignores play-bill
	 * responses until it is set.
	 */
	private boolean waitingResponse;

	private LinearLayout leftButton;
	private TextView titleText;
	private TextView leftText;
	private TextView rightText;

	private View headerView;
	private XListView listView;
	private LiveRoomAdapter adapter;
	/**
	 * The list given to LiveRoomAdapter: rooms after the first four of page 0 plus every later
	 * page, and each change is followed by notifyDataSetChanged.
	 */
	private List<LiveModel.RoomInfo> rooms = new ArrayList<LiveModel.RoomInfo>();
	private String roomName, roomId;
	/**
	 * Page the next request asks for: reset to 0 by onCreate and refresh, raised only when a
	 * response is not the last page.
	 */
	private int pageIndex = 0;// 分页参数

	// header

	private LinearLayout headerContainer;
	private LinearLayout itemRow0;
	private LinearLayout itemRow1;
	private FixedRatioLayout itemLayout0;
	private FixedRatioLayout itemLayout1;
	private FixedRatioLayout itemLayout2;
	private FixedRatioLayout itemLayout3;
	private ImageView cover0;
	private ImageView cover1;
	private ImageView cover2;
	private ImageView cover3;

	private TextView nickName0;
	private TextView nickName1;
	private TextView nickName2;
	private TextView nickName3;

	private TextView viewers0;
	private TextView viewers1;
	private TextView viewers2;
	private TextView viewers3;
	private TextView liveTag0;
	private TextView liveTag1;
	private TextView liveTag2;
	private TextView liveTag3;

	public ChannelStyleMixActivity() {
		this.timer = new Timer();
	}

	/**
	 * Builds a 16-room POPULAR request for this channel. It returns without sending when there is
	 * neither a user id nor a guest id, when mConnection is null, or when BaseApplication reports
	 * no connection. Only onCreate passes notLoadMore true; loadData passes false, so refresh and
	 * load-more get no dialog or timeout and rely on connectMessage to stop the indicators.
	 */
	private void requestPlayBill(int currentPage, boolean notLoadMore)
			throws IOException {
		if (TextUtils.isEmpty(BaseApplication.userId)
				&& TextUtils.isEmpty(BaseApplication.guestId))
			return;
		LiveModel.PlayBillReq query = LiveModel.PlayBillReq.newBuilder()
				.setPageIndex(currentPage).setPageSize(16).setClassName(roomName).setClassId(roomId)
				.setOrder(LiveModel.PlayBillReq.OrderType.POPULAR).build();
		AppUtils.log("请求参数=" + query.toString());
		if (BaseApplication.mConnection == null)
			return;
		if (!BaseApplication.isConnected())
			return;
		// connectMessage only handles messages of this same type 94.
		byte[] body = HeartBeatHelper.buildPacket(94, query, false);
		BaseApplication.mConnection.a(body);
		waitingResponse = true;
		if (notLoadMore) {
			// TimerTask runs on the Timer's background thread, so its work is posted with
			// runOnUiThread before it touches the list and the dialog.
			timeoutTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppUtils.cancelTimer(timer, timeoutTask);
							listView.stopRefresh();
							listView.stopLoadMore();
							// The toast appears only while the dialog is still showing, so a
							// timeout after connectMessage dismissed it stays silent.
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								AppUtils.showToast(activity, "网络超时!");
							}
						}
					});
				}
			};
			timer = new Timer();
			// 8000 ms: with no matching response within 8 seconds, the task stops the indicators
			// and dismisses the dialog.
			timer.schedule(timeoutTask, 8000L);
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	/**
	 * Uses only the first bill. On page 0 it clears rooms and splits the bill's rooms: 16 rooms
	 * give 4 header tiles and 12 list rows, while 3 rooms give 3 tiles and an empty list. A later
	 * page is appended whole. A response with no bills only toasts and leaves pageIndex and
	 * load-more unchanged.
	 */
	private void handlePlayBill(LiveModel.PlayBillRsp response) {
		AppUtils.log(response.toString());
		if (response.getBillsCount() > 0) {
			LiveModel.PlayBill billInfo = response.getBills(0);
			List<LiveModel.RoomInfo> list = billInfo.getRoomsList();
			if (pageIndex == 0) {
				rooms.clear();
				// 前4个房间显示在头部，其余进入列表
				List<LiveModel.RoomInfo> roomShowList = new ArrayList<LiveModel.RoomInfo>();
				// With four or fewer rooms, the whole list goes to the header, so subList(0, 4)
				// never meets a shorter list.
				if(list.size() <= 4){
					roomShowList.addAll(billInfo.getRoomsList().subList(0, list.size()));
				}else{
					roomShowList.addAll(billInfo.getRoomsList().subList(0, 4));
					rooms.addAll(billInfo.getRoomsList().subList(4, list.size()));
				}
				
				showRooms(roomShowList);
				adapter.notifyDataSetChanged();
			} else {
				rooms.addAll(billInfo.getRoomsList());
				adapter.notifyDataSetChanged();
			}
			// On the last page, load-more is turned off and pageIndex is kept; otherwise pageIndex
			// moves on, so the next onLoadMore asks for the following page.
			if (billInfo.getPageEnd()) {
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(true);
				pageIndex++;
			}
		} else {
			AppUtils.showToast(activity, "没有更多数据");
		}
	}

	/**
	 * Fills the tiles in order from one to four rooms; an empty list leaves the tiles as they
	 * were. Each shown tile gets a RoomClickListener, cover image, nickname, viewer count and a
	 * live tag visible only for live rooms.
	 */
	private void showRooms(List<LiveModel.RoomInfo> rooms) {
		if (rooms.size() != 0) {
			headerView.setVisibility(View.VISIBLE);
			switch (rooms.size()) {
			case 1:
				//0
				itemRow0.setVisibility(View.VISIBLE);
				itemRow1.setVisibility(View.GONE);
				itemLayout0.setVisibility(View.VISIBLE);
				itemLayout0.setOnClickListener(new RoomClickListener(rooms.get(0)));
				//1
				itemLayout1.setVisibility(View.INVISIBLE);
				AppUtils.loadImage(activity, cover0, rooms.get(0).getPhotoUrl(), null);
				nickName0.setText(rooms.get(0).getActorInfo().getUser().getNickName());
				viewers0.setText("" + rooms.get(0).getViewerCount());
				if (rooms.get(0).getIsLive()) {
					liveTag0.setVisibility(View.VISIBLE);
				} else {
					liveTag0.setVisibility(View.GONE);
				}
				break;
			case 2:
				//0
				itemRow0.setVisibility(View.VISIBLE);
				itemRow1.setVisibility(View.GONE);
				itemLayout0.setVisibility(View.VISIBLE);
				itemLayout0.setOnClickListener(new RoomClickListener(rooms.get(0)));
				//1
				itemLayout1.setVisibility(View.VISIBLE);
				itemLayout1.setOnClickListener(new RoomClickListener(rooms.get(1)));
				AppUtils.loadImage(activity, cover0, rooms.get(0).getPhotoUrl(), null);
				nickName0.setText(rooms.get(0).getActorInfo().getUser().getNickName());
				viewers0.setText("" + rooms.get(0).getViewerCount());
				if (rooms.get(0).getIsLive()) {
					liveTag0.setVisibility(View.VISIBLE);
				} else {
					liveTag0.setVisibility(View.GONE);
				}
				
				AppUtils.loadImage(activity, cover1, rooms.get(1).getPhotoUrl(), null);
				nickName1.setText(rooms.get(1).getActorInfo().getUser().getNickName());
				viewers1.setText("" + rooms.get(1).getViewerCount());
				if (rooms.get(1).getIsLive()) {
					liveTag1.setVisibility(View.VISIBLE);
				} else {
					liveTag1.setVisibility(View.GONE);
				}
				break;
			case 3:
				//0
				itemRow0.setVisibility(View.VISIBLE);
				itemRow1.setVisibility(View.VISIBLE);
				itemLayout0.setVisibility(View.VISIBLE);
				itemLayout0.setOnClickListener(new RoomClickListener(rooms.get(0)));
				//1
				itemLayout1.setVisibility(View.VISIBLE);
				itemLayout1.setOnClickListener(new RoomClickListener(rooms.get(1)));
				//2
				itemLayout2.setVisibility(View.VISIBLE);
				itemLayout2.setOnClickListener(new RoomClickListener(rooms.get(2)));
				//3
				itemLayout3.setVisibility(View.INVISIBLE);
				AppUtils.loadImage(activity, cover0, rooms.get(0).getPhotoUrl(), null);
				nickName0.setText(rooms.get(0).getActorInfo().getUser().getNickName());
				viewers0.setText("" + rooms.get(0).getViewerCount());
				if (rooms.get(0).getIsLive()) {
					liveTag0.setVisibility(View.VISIBLE);
				} else {
					liveTag0.setVisibility(View.GONE);
				}
				
				AppUtils.loadImage(activity, cover1, rooms.get(1).getPhotoUrl(), null);
				nickName1.setText(rooms.get(1).getActorInfo().getUser().getNickName());
				viewers1.setText("" + rooms.get(1).getViewerCount());
				if (rooms.get(1).getIsLive()) {
					liveTag1.setVisibility(View.VISIBLE);
				} else {
					liveTag1.setVisibility(View.GONE);
				}
				
				AppUtils.loadImage(activity, cover2, rooms.get(2).getPhotoUrl(), null);
				nickName2.setText(rooms.get(2).getActorInfo().getUser().getNickName());
				viewers2.setText("" + rooms.get(2).getViewerCount());
				if (rooms.get(2).getIsLive()) {
					liveTag2.setVisibility(View.VISIBLE);
				} else {
					liveTag2.setVisibility(View.GONE);
				}
				break;
			case 4:
				//0
				itemRow0.setVisibility(View.VISIBLE);
				itemRow1.setVisibility(View.VISIBLE);
				itemLayout0.setVisibility(View.VISIBLE);
				itemLayout0.setOnClickListener(new RoomClickListener(rooms.get(0)));
				//1
				itemLayout1.setVisibility(View.VISIBLE);
				itemLayout1.setOnClickListener(new RoomClickListener(rooms.get(1)));
				//2
				itemLayout2.setVisibility(View.VISIBLE);
				itemLayout2.setOnClickListener(new RoomClickListener(rooms.get(2)));
				//3
				itemLayout3.setVisibility(View.VISIBLE);
				itemLayout3.setOnClickListener(new RoomClickListener(rooms.get(3)));
				AppUtils.loadImage(activity, cover0, rooms.get(0).getPhotoUrl(), null);
				nickName0.setText(rooms.get(0).getActorInfo().getUser().getNickName());
				viewers0.setText("" + rooms.get(0).getViewerCount());
				if (rooms.get(0).getIsLive()) {
					liveTag0.setVisibility(View.VISIBLE);
				} else {
					liveTag0.setVisibility(View.GONE);
				}
				AppUtils.loadImage(activity, cover1, rooms.get(1).getPhotoUrl(), null);
				nickName1.setText(rooms.get(1).getActorInfo().getUser().getNickName());
				viewers1.setText("" + rooms.get(1).getViewerCount());
				if (rooms.get(1).getIsLive()) {
					liveTag1.setVisibility(View.VISIBLE);
				} else {
					liveTag1.setVisibility(View.GONE);
				}
				AppUtils.loadImage(activity, cover2, rooms.get(2).getPhotoUrl(), null);
				nickName2.setText(rooms.get(2).getActorInfo().getUser().getNickName());
				viewers2.setText("" + rooms.get(2).getViewerCount());
				if (rooms.get(2).getIsLive()) {
					liveTag2.setVisibility(View.VISIBLE);
				} else {
					liveTag2.setVisibility(View.GONE);
				}
				AppUtils.loadImage(activity, cover3, rooms.get(3).getPhotoUrl(), null);
				nickName3.setText(rooms.get(3).getActorInfo().getUser().getNickName());
				viewers3.setText("" + rooms.get(3).getViewerCount());
				if (rooms.get(3).getIsLive()) {
					liveTag3.setVisibility(View.VISIBLE);
				} else {
					liveTag3.setVisibility(View.GONE);
				}
				break;
			}
		}

	}

	

	/**
	 * Adds the inflated header to the list before setting the adapter, the order older ListView
	 * implementations require. Load-more starts disabled until handlePlayBill sees a page that is
	 * not the last.
	 */
	private void initViews() {
		leftButton = (LinearLayout) findViewById(R.id.left);
		leftText = (TextView) findViewById(R.id.tv_left);
		leftText.setText("");
		leftText.setTextSize(13);
		leftText.setTextColor(Color.parseColor("#ffffff"));
		leftButton.setOnClickListener(activity);

		titleText = (TextView) findViewById(R.id.title);
		rightText = (TextView) findViewById(R.id.right);
		rightText.setVisibility(View.GONE);

		titleText.setText(roomName);
		titleText.setTextSize(16);
		titleText.setTextColor(Color.parseColor("#ffffff"));
		headerView = LayoutInflater.from(activity).inflate(R.layout.channel_style_header, null);
		headerContainer = (LinearLayout) headerView.findViewById(R.id.header);

		itemRow0 = (LinearLayout) headerView.findViewById(R.id.linear_item0);
		itemRow1 = (LinearLayout) headerView.findViewById(R.id.linear_item1);
		itemLayout0 = (FixedRatioLayout) headerView.findViewById(R.id.rela_0);
		cover0 = (ImageView) headerView.findViewById(R.id.image0);
		nickName0 = (TextView) headerView.findViewById(R.id.tv_nick_name0);
		viewers0 = (TextView) headerView.findViewById(R.id.tv_num0);
		liveTag0 = (TextView) headerView.findViewById(R.id.tv_live0);
		itemLayout1 = (FixedRatioLayout) headerView.findViewById(R.id.rela_1);
		cover1 = (ImageView) headerView.findViewById(R.id.image1);
		nickName1 = (TextView) headerView.findViewById(R.id.tv_nick_name1);
		viewers1 = (TextView) headerView.findViewById(R.id.tv_num1);
		liveTag1 = (TextView) headerView.findViewById(R.id.tv_live1);
		itemLayout2 = (FixedRatioLayout) headerView.findViewById(R.id.rela_2);
		cover2 = (ImageView) headerView.findViewById(R.id.image2);
		nickName2 = (TextView) headerView.findViewById(R.id.tv_nick_name2);
		viewers2 = (TextView) headerView.findViewById(R.id.tv_num2);
		liveTag2 = (TextView) headerView.findViewById(R.id.tv_live2);
		itemLayout3 = (FixedRatioLayout) headerView.findViewById(R.id.rela_3);
		cover3 = (ImageView) headerView.findViewById(R.id.image3);
		nickName3 = (TextView) headerView.findViewById(R.id.tv_nick_name3);
		viewers3 = (TextView) headerView.findViewById(R.id.tv_num3);
		liveTag3 = (TextView) headerView.findViewById(R.id.tv_live3);

		listView = (XListView) findViewById(R.id.xListView);
		// Inflating with a null parent leaves the header without layout params, and a ListView
		// child needs AbsListView.LayoutParams.
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(headerView);
		adapter = new LiveRoomAdapter(activity, rooms);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setRefreshTime(AppUtils.getCurrentTime());
	}

	private class RoomClickListener implements View.OnClickListener {
		private LiveModel.RoomInfo room;

		public RoomClickListener(LiveModel.RoomInfo room) {
			this.room = room;
		}

		@Override
		public void onClick(View v) {
			// Checks the connection at click time; when it is up, LiveRoomActivity opens with the
			// user id, room id and live record id.
			if (!BaseApplication.isConnected()) {
				AppUtils.showToast(activity,"连接服务器失败!");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("userId", AppUtils.getUserId());
				bundle.putString("roomId", room.getRoomId());
				bundle.putString("recordId", room.getLiveRecordId());
				ActivityNavigator.startActivitySlideLeft(activity,LiveRoomActivity.class, bundle);
			}
		}
	}

	/**
	 * 刷新
	 * */
	@Override
	public void onRefresh() {
		// Waits 2000 ms on BaseApplication.handler before reloading page 0.
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData(0);
			}
		}, 2000);
	}

	/**
	 * 0 resets pageIndex and asks for page 0, 1 asks for the current pageIndex, and any other
	 * value does nothing.
	 */
	protected void loadData(int isRefresh) {
		try {
			switch (isRefresh) {
			case 0:// 刷新
				pageIndex = 0;
				requestPlayBill(pageIndex, false);
				break;
			case 1:// 分页
				requestPlayBill(pageIndex, false);
				break;
			default:
				break;
			}
		} catch (IOException e) {
			// 请求失败时忽略
		}
	}

	/**
	 * 加载下一页
	 * */
	@Override
	public void onLoadMore() {
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData(1);
			}
		}, 2000);
	}

	/**
	 * Accepts messages of at least 8 bytes with type 94 that parse to a PlayBillRsp, once
	 * waitingResponse is set. For any result code it stops both indicators, cancels the timeout
	 * and dismisses the dialog. Only code 0 reaches handlePlayBill, so any other code leaves the
	 * list and pageIndex as they were.
	 */
	@Override
	public void connectMessage(byte[] body) {
		try {
			if (body.length >= 8) {
				int header = AppUtils.getMessageType(body);
				if (94 == header) {
					Object response = AppUtils.parseMessage(body);
					if (response instanceof LiveModel.PlayBillRsp
							&& waitingResponse) {
						listView.stopRefresh();
						listView.stopLoadMore();
						Log.e("uuid", "response=" + response.toString());
						AppUtils.cancelTimer(timer, timeoutTask);
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						LiveModel.PlayBillRsp rsp = (LiveModel.PlayBillRsp) response;
						if (rsp.getResultCode() == 0) {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							handlePlayBill(rsp);
						}
					}
				}
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	/**
	 * The left title-bar button logs the livemore_close event and finishes with a slide-right
	 * transition; super.onClick runs for every id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			MobclickAgent.onEvent(this,"livemore_close");
			ActivityNavigator.finishSlideRight(activity);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_style_mix);
		activity = this;
		rooms.clear();
		pageIndex = 0;
		qavControl = BaseApplication.getAvControl();
		loadingDialog = DialogHelper.getInstance().createProgressDialog(
				activity, "获取最热信息,请稍后...");
		// Both extras default to an empty string, and an empty value in either passes the activity
		// to finishSlideRight.
		roomName = getIntent().getExtras().getString("roomName", "");
		roomId = getIntent().getExtras().getString("roomId", "");
		if(TextUtils.isEmpty(roomName)||TextUtils.isEmpty(roomId)){
			ActivityNavigator.finishSlideRight(activity);
		}
		// initViews must run before the first request, because handlePlayBill and the timeout task
		// use listView and the adapter it creates.
		initViews();

		try {
			requestPlayBill(pageIndex, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
