/*
 * Shows one channel's rooms, ordered by popularity, in a single paged pull-to-refresh list backed
 * by ChannelSingleAdapter. onCreate reads the channel name and id from the intent extras, builds
 * the views and sends a first 10-room request with the loading dialog and an 8 second timeout.
 * connectMessage accepts type 94 play-bill responses, stops the indicators and dialog, and passes
 * successful ones to handlePlayBill. handlePlayBill replaces the list on page 0, appends later
 * pages and advances pageIndex until the last page. Refresh and load-more call loadData after a 2
 * second delay.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.ChannelSingleAdapter;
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
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChannelStyleSingleActivity extends BaseActivity implements
XListView.IXListViewListener {
	private QavsdkControl qavControl;// AVsdk Control
	private Timer timer;
	private TimerTask timeoutTask;// 请求超时
	private Dialog loadingDialog;// 加载动画
	
	/**
	 * Set only by requests with notLoadMore true, which here means the first request from
	 * onCreate; connectMessage ignores play-bill responses until then.
	 */
	private boolean waitingResponse;
	
	private LinearLayout leftButton;
	private TextView titleText;
	private TextView leftText;
	private TextView rightText;

	private XListView listView;
	private ChannelSingleAdapter adapter;
	/**
	 * The list given to ChannelSingleAdapter; every change is followed by notifyDataSetChanged.
	 */
	private List<LiveModel.RoomInfo> rooms = new ArrayList<LiveModel.RoomInfo>();
	private String roomName,roomId;
	/**
	 * Page the next request asks for: reset to 0 by onCreate and refresh, raised only when a
	 * response is not the last page.
	 */
	private int pageIndex;// 分页参数
	
	public ChannelStyleSingleActivity(){
		this.timer = new Timer();
	}
	
	/**
	 * Returns silently without a user or guest id. Without a connected connection it stops the
	 * list indicators and returns. Only
	 * notLoadMore true shows the dialog and arms the timeout.
	 */
	private void requestPlayBill(int currentPage, boolean notLoadMore) throws IOException {
		if (TextUtils.isEmpty(BaseApplication.userId)&&TextUtils.isEmpty(BaseApplication.guestId)){
			return;
		}
		LiveModel.PlayBillReq query = LiveModel.PlayBillReq.newBuilder().setPageIndex(currentPage)
				.setPageSize(10)
				.setClassName(roomName)
				.setClassId(roomId)
				.setOrder(LiveModel.PlayBillReq.OrderType.POPULAR).build();
		AppUtils.log("请求参数=" + query.toString());
		if (BaseApplication.mConnection == null){
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		if (!BaseApplication.isConnected()){
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		// connectMessage handles only messages of this same type 94.
		byte[] body = HeartBeatHelper.buildPacket(94,
				query, false);
		BaseApplication.mConnection.a(body);
		if (notLoadMore){
			// TimerTask runs on the Timer's thread, so its work is posted with runOnUiThread
			// before it touches views.
			timeoutTask = new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AppUtils.cancelTimer(timer, timeoutTask);
							listView.stopRefresh();
							listView.stopLoadMore();
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								AppUtils.showToast(context, "网络超时!");
							}
						}
					});
				}
			};
			timer = new Timer();
			// 8000 ms after sending, the task stops the indicators and dismisses the dialog,
			// toasting only if the dialog was still showing.
			timer.schedule(timeoutTask, 8000L);
			waitingResponse = true;
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}
	
	/**
	 * Clears rooms on page 0 before it reads the response, so a refresh that returns no bills
	 * leaves an empty list. A first page of 10 rooms that is not the last fills the list and sets
	 * pageIndex to 1, so the next load-more asks for page 1. A bill with no rooms toasts but still
	 * updates load-more and pageIndex from getPageEnd.
	 */
	private void handlePlayBill(LiveModel.PlayBillRsp response){
		if (pageIndex == 0){
			rooms.clear();
			adapter.notifyDataSetChanged();
		}
		AppUtils.log(response.toString());
		if (response.getBillsCount()>0){
			LiveModel.PlayBill billInfo = response.getBills(0);
			if(billInfo.getRoomsList()!=null&&billInfo.getRoomsList().size()>0){
				rooms.addAll(billInfo.getRoomsList());
				adapter.notifyDataSetChanged();
			}else{
				AppUtils.showToast(context,"没有更多数据");
			}
			
			if (billInfo.getPageEnd()){
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(false);
			}else{
				listView.setPullRefreshEnable(true);
				listView.setPullLoadEnable(true);
				pageIndex++;
			}
		}else{
			AppUtils.showToast(context,"没有更多数据");
		}
	}
	
	private void initViews(){
		leftButton = (LinearLayout) findViewById(R.id.left);
		leftText = (TextView) findViewById(R.id.tv_left);
		leftText.setText("");
		leftText.setTextSize(13);
		leftText.setTextColor(Color.parseColor("#ffffff"));
		leftButton.setOnClickListener(context);
		
		titleText = (TextView) findViewById(R.id.title);
		rightText = (TextView) findViewById(R.id.right);
		rightText.setVisibility(View.GONE);


		titleText.setText(roomName);
		titleText.setTextSize(16);
		titleText.setTextColor(Color.parseColor("#ffffff"));
		
		listView = (XListView) findViewById(R.id.xListView);
		adapter = new ChannelSingleAdapter(context,rooms);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setRefreshTime(AppUtils.getCurrentTime());
	}
	
	/** 刷新 **/
	@Override
	public void onRefresh() {
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData(0);
			}
		}, 2000);
	}

	/**
	 * A value of 0 restarts from page 0 and 1 requests the current pageIndex. Neither shows the
	 * dialog nor arms the timeout, and an IOException only stops the list indicators.
	 */
	protected void loadData(int isRefresh){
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
			// 请求失败时停止刷新
			listView.stopRefresh();
			listView.stopLoadMore();
		}
	}

	/** 加载下一页 **/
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
	 * waitingResponse is set. The indicators, timeout and dialog are stopped for any result code,
	 * but only code 0 reaches handlePlayBill.
	 */
	@Override
	public void connectMessage(byte[] body) {
		try {
			if (body.length >= 8){
				int header = AppUtils.getMessageType(body);
				if (94 == header){
					Object response = AppUtils.parseMessage(body);
					if (response instanceof LiveModel.PlayBillRsp && waitingResponse){
						listView.stopRefresh();
						listView.stopLoadMore();
						Log.e("uuid", "response=" + response.toString());
						AppUtils.cancelTimer(timer, timeoutTask);
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						LiveModel.PlayBillRsp rsp = (LiveModel.PlayBillRsp)response;
						if (rsp.getResultCode() == 0){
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
	 * The left title-bar button logs livemore_close and finishes with a slide-right transition;
	 * super.onClick runs for every id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			MobclickAgent.onEvent(this,"livemore_close");
			ActivityNavigator.finishSlideRight(context);
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_style_single);
		context = this;
		rooms.clear();
		pageIndex = 0;
		qavControl = BaseApplication.getAvControl();
		loadingDialog = DialogHelper.getInstance().createProgressDialog(context, "获取最热信息,请稍后...");
		roomName = getIntent().getExtras().getString("roomName", "");
		roomId = getIntent().getExtras().getString("roomId", "");
		// Both extras default to an empty string, and an empty value in either passes the activity
		// to finishSlideRight.
		if(TextUtils.isEmpty(roomName)||TextUtils.isEmpty(roomId)){
			ActivityNavigator.finishSlideRight(context);
		}
		// initViews must come before the first request, because the request's no-connection
		// branches and the timeout call listView.
		initViews();
		
		try {
			requestPlayBill(pageIndex,true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
