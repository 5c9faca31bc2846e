/*
 * Shows the gifts a user has received in two tabs: a paged history list and a full list. onCreate
 * reads the user id and sets up both lists and their adapters. It then sends a type 64 request for
 * the first history page and a type 65 request for all gifts, and opens on the history tab.
 * connectMessage appends each type 64 page to the history list and replaces the full list with
 * each type 65 reply. pageIndex counts the non-empty history pages received and is sent with each
 * load-more.
 */
package com.daldeto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.GiftGridAdapter;
import com.adapter.GiftHistoryAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.RequestTimeout;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 我的礼物*/
public class MyGiftActivity extends BaseActivity {

	private String userId;
	private ListView allGiftsList;
	private XListView historyList;

	private GiftHistoryAdapter historyAdapter;
	private GiftGridAdapter allAdapter;

	private List<CommonModel.GiftInfo> historyGifts;
	private List<CommonModel.GiftInfo> allGifts;
	private View allTab;
	private View historyTab;

	/**
	 * Index of the next history page to request; it starts at 0 and rises only when a non-empty
	 * page arrives.
	 */
	private int pageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gift);

		userId = getIntent().getStringExtra("userId");

		TextView titleView = (TextView)findViewById(R.id.title);
		titleView.setText("收到的礼物");
		findViewById(R.id.left).setOnClickListener(this);

		historyGifts = new ArrayList<CommonModel.GiftInfo>();
		allGifts = new ArrayList<CommonModel.GiftInfo>();

		historyList = (XListView) findViewById(R.id.lv_gift_history);
		historyAdapter = new GiftHistoryAdapter(this, historyGifts);
		historyList.setAdapter(historyAdapter);

		historyList.setPullRefreshEnable(false);
		historyList.setPullLoadEnable(true);
		// pageListener is a field initializer, so it is already set when onCreate runs, even
		// though it is declared further down.
		historyList.setXListViewListener(pageListener);

		allGiftsList = (ListView) findViewById(R.id.lv_gift_all);
		allAdapter = new GiftGridAdapter(this, allGifts);
		allGiftsList.setAdapter(allAdapter);

		// 选项卡激活状态
		historyTab = findViewById(R.id.tab_gift_history);
		allTab = findViewById(R.id.tab_gift_all);
		historyTab.setOnClickListener(this);
		allTab.setOnClickListener(this);

		// Both requests go out before a tab is chosen, so the hidden tab's list fills in the
		// background.
		requestHistoryGifts();
		requestAllGifts();

		// 默认显示历史列表
		switchTab(true);
	}

	/**
	 * Only load-more is used. onRefresh() does nothing because pull-refresh is disabled.
	 */
	private XListView.IXListViewListener pageListener = new XListView.IXListViewListener() {

		@Override
		public void onLoadMore() {
			// 加载更多
			requestHistoryGifts();
		}

		@Override
		public void onRefresh() {
		}
	};

	private void appendHistoryGifts(List<CommonModel.GiftInfo> gifts) {
		// An empty page calls showNoMoreData() and does not advance pageIndex, so the next load-more asks for
		// the same page.
		if(gifts.size() == 0){
			historyList.showNoMoreData();
		}else{
			// Example: a first reply of 20 gifts moves pageIndex from 0 to 1, so the next
			// load-more asks for page 1.
			pageIndex++;
			historyGifts.addAll(gifts);
		    historyAdapter.notifyDataSetChanged();
		}
	}

	private void showAllGifts(List<CommonModel.GiftInfo> gifts) {
		allGifts.clear();
		allGifts.addAll(gifts);
		allAdapter.notifyDataSetChanged();
	}

	@Override
	public void connectMessage(byte[] buf) {
		try {
			if (buf.length >= 8) {
				int msgType = AppUtils.getMessageType(buf);
				Object o = AppUtils.parseMessage(buf);

				switch (msgType) {
				case 64:
					if (o != null) {
						AppUtils.log("最近礼物返回=" + o.toString());
						// Load-more is stopped before the page is applied, whether or not the page
						// holds gifts.
						historyList.stopLoadMore();
						UserModel.ReceivedGiftRsp rsp = (UserModel.ReceivedGiftRsp) o;
						// On the last page showNoMoreData runs here, and runs again in
						// appendHistoryGifts if the page is also empty.
						if(rsp.getPageEnd()) {
							historyList.showNoMoreData();
						}
						appendHistoryGifts(rsp.getGiftsList());
					}
					break;

				case 65:
					if (o != null) {
						AppUtils.log("全部礼物返回=" + o.toString());
						UserModel.ReceivedGiftRsp rsp = (UserModel.ReceivedGiftRsp) o;
						// Each reply replaces the full list, so repeated replies never duplicate
						// gifts.
						showAllGifts(rsp.getGiftsList());
					}
					break;

				default:
					break;
				}
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;

		case R.id.tab_gift_history:
			switchTab(true);
			break;

		case R.id.tab_gift_all:
			switchTab(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Called only with literal values here; it marks one tab selected and shows only that tab's
	 * list.
	 */
	private void switchTab(Boolean isHistory) {
		if(isHistory) {
			historyTab.setSelected(true);
			allTab.setSelected(false);
			historyList.setVisibility(View.VISIBLE);
			allGiftsList.setVisibility(View.GONE);
		}else {
			historyTab.setSelected(false);
			allTab.setSelected(true);
			historyList.setVisibility(View.GONE);
			allGiftsList.setVisibility(View.VISIBLE);
		}
	}

	private void requestHistoryGifts() {
		// Each page holds 20 gifts, and the index sent is the current pageIndex.
		UserModel.ReceivedGiftReq req = UserModel.ReceivedGiftReq.newBuilder().setUserId(userId).setPageIndex(pageIndex).setPageSize(20).build();
		AppUtils.log("相册礼物参数=" + req.toString());
		try {
			if (BaseApplication.isConnected()) {
				byte[] buf = HeartBeatHelper.buildPacket(64, req, false);
				// A lost reply leaves the list as it is and ends load-more.
				new RequestTimeout(MyGiftActivity.this, buf).setListener(new RequestTimeout.TimeOutListener() {
					@Override
					public void onTimeOut() {
						historyList.stopLoadMore();
					}
				}).start();
			} else {
				// When disconnected nothing is sent, and load-more is stopped at once so the
				// footer does not stay busy.
				historyList.stopLoadMore();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void requestAllGifts() {
		// Unlike the history request, this sets no page index or page size.
		UserModel.ReceivedGiftReq req = UserModel.ReceivedGiftReq.newBuilder().setUserId(userId).build();
		AppUtils.log("相册礼物参数=" + req.toString());
		try {
			if (BaseApplication.isConnected()) {
				byte[] buf = HeartBeatHelper.buildPacket(65, req, false);
				// The timeout listener does nothing, so a lost reply leaves the full list as it
				// was.
				new RequestTimeout(MyGiftActivity.this, buf).setListener(new RequestTimeout.TimeOutListener() {
					@Override
					public void onTimeOut() {
					}
				}).start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
