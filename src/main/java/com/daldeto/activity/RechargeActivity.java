/*
 * Shows recharge options two per list row, with the user's coin balance in the list header, and
 * sends the chosen option to the payment screen. onCreate fills the list from a local cache, then
 * sends an options request (type 84) and a balance request (type 43) over the shared connection.
 * Replies arrive later in connectMessage, which replaces the list and rewrites the cache. The
 * adapter shares the activity's options list and keeps the selected index, which the footer button
 * reads to start payment. Returning from payment requests the balance again.
 */
package com.daldeto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.LiveModel.RechargeOption;
import com.bean.LiveModel.RechargeOptionReq;
import com.bean.LiveModel.RechargeOptionRsp;
import com.bean.UserModel.BalanceReq;
import com.bean.UserModel.BalanceRsp;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.umeng.analytics.MobclickAgent;
import com.xlistview.XListView;
import com.xlistview.XListView.IXListViewListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RechargeActivity extends BaseActivity implements IXListViewListener {
	private RechargeActivity activity;
	private LayoutInflater inflater;
	private LinearLayout leftButton;
	private View headerView;
	private View footerView;
	private TextView titleView;//标题
	private TextView myAssetView;
	private XListView listView;
	private RechargeAdapter adapter;
	/**
	 * The adapter holds this same list object, so it must be changed in place (clear/addAll) and
	 * followed by notifyDataSetChanged; assigning a new list here would leave the adapter showing
	 * the old one.
	 */
	private List<RechargeOption> options = new ArrayList<RechargeOption>();//充值选项列表

	/**
	 * 支付
	 * 
	 */
	private void payForOption(int position) {
		// With no options loaded there is nothing to pay for, and the adapter's default selected
		// index 0 would not exist in an empty list.
		if (options.size() == 0) return;
		Bundle b = new Bundle();
		b.clear();
		// The option travels as its serialized bytes; request code 4612 is matched in
		// onActivityResult to fetch the balance again after payment.
		b.putByteArray("recharge", options.get(position).toByteArray());
		ActivityNavigator.startActivityForResultSlideLeft(activity, PayWayActivity.class, b, 4612);
	}

	/**
	 * 初始化界面
	 * 
	 */
	private void initViews() {
		// Header and footer are inflated without a parent because the list view attaches them
		// below via addHeaderView/addFooterView.
		headerView = inflater.inflate(R.layout.recharge_head, null);
		footerView = inflater.inflate(R.layout.recharge_footer, null);
		leftButton = (LinearLayout) findViewById(R.id.left);
		leftButton.setOnClickListener(activity);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("充值");
		titleView.setTextSize(16f);
		titleView.setTextColor(Color.parseColor("#ffffff"));
		myAssetView = (TextView) headerView.findViewById(R.id.tv_my_asset);
		listView = (XListView) findViewById(R.id.xListView);
		adapter = new RechargeAdapter(this, options);
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh is active; load-more is off and onLoadMore posts an empty task.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(true);
		listView.setRefreshTime(AppUtils.getCurrentTime());
		footerView.findViewById(R.id.btn_charge).setOnClickListener(new PayClickListener());
	}
	
	/**
	 * 读取本地充值列表缓存
	 * 
	 */
	private void loadCachedOptions() {
		try {
			List<RechargeOption> localList = AppUtils.readRechargeOptions(activity);
			// A null or empty cache leaves the current list untouched, and read errors are printed
			// and caught here, so onCreate still goes on to the network requests.
			if (localList != null && localList.size() > 0) {
				options.clear();
				options.addAll(localList);
				adapter.notifyDataSetChanged();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取充值列表
	 * 
	 */
	private void requestRechargeOptions() throws IOException {
		RechargeOptionReq req = RechargeOptionReq.newBuilder().build();
		AppUtils.log("获取充值列表=" + req.toString());
		// When not connected the request is skipped without notice, and the list keeps whatever
		// the cache supplied.
		if (BaseApplication.isConnected()) {
			// The reply uses the same message type 84, which connectMessage dispatches on.
			byte[] data = HeartBeatHelper.buildPacket(84, req, false);
			BaseApplication.mConnection.a(data);
		}
	}
	
	/**
	 * 获取个人蜜币余额
	 * 
	 */
	private void requestBalance() throws IOException {
		// Balance is asked for the logged-in user id; the type 43 reply updates the header text.
		BalanceReq req = BalanceReq.newBuilder().setUid(BaseApplication.userId).build();
		AppUtils.log("获取个人蜜币余额=" + req.toString());
		if (BaseApplication.isConnected()) {
			byte[] data = HeartBeatHelper.buildPacket(43, req, false);
			BaseApplication.mConnection.a(data);
		}
	}
	
	/**
	 * 下拉松开就会执行这个方法
	 * 
	 */
	@Override
	public void onRefresh() {
		// After a 2-second delay both requests are resent, and finishListLoading schedules a
		// 6-second fallback that stops the refresh indicator if no reply comes; a type 84 reply
		// stops it sooner.
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requestData();
				finishListLoading();
			}
		}, 2000);
	}

	/**
	 * 加载更多时会调用
	 * 
	 */
	@Override
	public void onLoadMore() {
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
			}
		}, 2000);
	}
	
	/**
	 * 延时结束下拉刷新、加载更多状态
	 * 
	 */
	protected void finishListLoading() {
		// Stops both list states, so the indicator ends about 8 seconds after a pull at the
		// latest.
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		}, 6000);
	}
	
	/**
	 * 处理返回信息
	 * 
	 */
	@Override
	public void connectMessage(byte[] data) {
		try {
			// Messages shorter than 8 bytes are dropped before parsing; this return leaves the
			// whole method, so super.connectMessage is not reached for them.
			if (data.length < 8) {
				return;
			}
			// The type comes from the header, and the parsed body is still checked with
			// instanceof, so a body of another class under a known type is ignored.
			int id = AppUtils.getMessageType(data);
			Object obj = AppUtils.parseMessage(data);
			if (obj == null) return;
			switch (id) {
				case 43://余额
					if (obj instanceof BalanceRsp) {
						BalanceRsp rsp = (BalanceRsp)obj;
						if (rsp.getResultCode() == 0) {
							// Only a zero result code updates the text, e.g. a DCoin value of 120
							// shows "120蜜币".
							long money = rsp.getBalance().getDCoin();
							myAssetView.setText(money + "蜜币");
						}
					}
					break;
				case 84://充值列表
					// Any type 84 reply, failed or not, ends the refresh indicator before the
					// delayed fallback fires.
					listView.stopLoadMore();
					listView.stopRefresh();
					if (obj instanceof RechargeOptionRsp) {
						RechargeOptionRsp rsp = (RechargeOptionRsp)obj;
						if (rsp.getResultCode() == 0) {
							List<RechargeOption> tempOptions = rsp.getOptionsList();
							// An empty option list keeps the options already shown and leaves the
							// cache as it is; a non-empty one replaces both the list and the
							// cache.
							if (tempOptions != null && tempOptions.size() > 0) {
								options.clear();
								options.addAll(tempOptions);
								adapter.notifyDataSetChanged();
								AppUtils.saveRechargeOptions(activity, options);
							}
						}
					}
					break;
			}
		} catch (IOException e) {
			AppUtils.log("返回数据解析出错=" + e.toString());
			e.printStackTrace();
		}
		// Every message that passes the length check, including unhandled types and ones whose
		// parsing threw, is still handed to the base class.
		super.connectMessage(data);
	}
	
	/**
	 * 请求数据
	 * 
	 */
	protected void requestData() {
		try {
			requestRechargeOptions();//获取充值列表
			requestBalance();//获取余额
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Activity跳转回调
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 4612://支付页返回
				try {
					requestBalance();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}
	}
	
	/**
	 * 所有控件事件
	 * 
	 */
	@Override
	public void onClick(View view) {
		Bundle b = new Bundle();
		switch (view.getId()) {
			case R.id.left:
				MobclickAgent.onEvent(this, "pay_close");
				ActivityNavigator.finishSlideRight(activity);
				break;
		}
		super.onClick(view);
	}
	
	/**
	 * 初始化显示界面、数据
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		activity = this;
		inflater = LayoutInflater.from(activity);
		initViews();
		try {
			// Cached options are shown first so the list has content while the network reply is
			// pending; an IOException from either request is printed and ignored.
			loadCachedOptions();//读取本地缓存
			requestRechargeOptions();//获取充值列表
			requestBalance();//获取余额
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private class RechargeAdapter extends BaseAdapter {
		private List<RechargeOption> options;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Index into options, not into rows; starting at 0 means the first option is preselected
		 * and the footer button pays for it unless another cell is tapped.
		 */
		private int selectedIndex = 0;
		
		public RechargeAdapter(Context context, List<RechargeOption> options) {
			this.context = context;
			this.options = options;
			this.inflater = LayoutInflater.from(context);
		}
		
		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
		}
		
		@Override
		public int getCount() {
			// Two options per row, rounded up: 5 options give (5+1)/2 = 3 rows, the last with one
			// filled cell; 0 options give 0 rows.
			return (options.size() + 1) / 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = this.inflater.inflate(R.layout.recharge_item, parent, false);
				ViewGroup group = (ViewGroup)view;
				TextView item;
				// The row layout must have two child ViewGroups, each with a TextView as its first
				// child, or these casts fail.
				for (int i = 0; i < 2; i++) {
					ViewGroup childView = (ViewGroup) group.getChildAt(i);
					holder.itemViews[i] = childView;
					item = (TextView) childView.getChildAt(0);
					holder.priceViews[i] = item;
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			// Row position maps to option indices start and start+1, e.g. row 2 shows options 4
			// and 5.
			int start = position * 2;
			for (int i = 0; i < 2; i++) {
				if (start + i < options.size()) {
					holder.itemViews[i].setVisibility(View.VISIBLE);
					// A new listener is set on every bind because a recycled cell may now show a
					// different option.
					holder.itemViews[i].setOnClickListener(new ItemClickListener(start + i));
					RechargeOption option = options.get(start + i);
					holder.itemViews[i].setSelected(selectedIndex == start + i);
					// Price is in hundredths of a yuan: price 650 with 60 coins gives
					// "6.50元(60蜜币)", while price 600 gives "6元(60蜜币)".
					int yuan = option.getPrice() / 100;
					int jiao = option.getPrice() % 100;
					String text = "" + yuan;
					if (jiao > 0) {
						text += "." + jiao;
					}
					text = String.format(Locale.CHINA, "%s元(%d蜜币)", text, option.getCoinNum());
					holder.priceViews[i].setText(text);
				}
				else {
					// The missing cell is hidden with INVISIBLE so the row keeps its two-column
					// layout; only i = 1 in the last row can be missing, so the loop ends here.
					holder.itemViews[i].setVisibility(View.INVISIBLE);
					break;
				}
			}
			return view;
		}
		
		private class ViewHolder {
			View[] itemViews = new View[2];
			TextView[] priceViews = new TextView[2];
		}

		private class ItemClickListener implements View.OnClickListener {
			int position;
			
			public ItemClickListener(int position) {
				this.position = position;
			}
			
			@Override
			public void onClick(View v) {
				// The selection is stored as an option index and the whole list is rebound, so the
				// previously selected cell loses its selected state.
				RechargeAdapter.this.setSelectedIndex(position);
				RechargeAdapter.this.notifyDataSetChanged();
			}
		}
	}
	
	private class PayClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reads the adapter's field directly, so payment uses the last tapped option, or
			// option 0 if none was tapped.
			payForOption(adapter.selectedIndex);
		}
	}
}
