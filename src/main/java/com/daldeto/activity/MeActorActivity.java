/*
 * Shows a paged, three-column grid of actors fetched over the app's socket connection. onCreate
 * wires the list and makes the first loadActors call, and load-more calls it again with the
 * current pageIndex. Replies arrive asynchronously in connectMessage, which matches message type
 * 9, cancels the pending timeout and passes the page to addActors. addActors appends to the actors
 * list, which the adapter reads directly. The adapter packs three list entries into each row, and
 * tapping a cell opens a live room, a web page or a profile depending on the actor's state.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.RequestTimeout;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 蜜艺人
 */
public class MeActorActivity extends BaseActivity {

	private XListView listView;
	private Context context;
	private Dialog loadingDialog;
	private RequestTimeout request;//请求对象
	private MeActorAdapter adapter;

	/**
	 * Fixed page size, sent with every request alongside pageIndex.
	 */
	private final int pageSize = 40;
	/**
	 * Zero-based index of the next page to request. It advances only when a non-empty page
	 * arrives, so a timed-out or unanswered load asks for the same page again.
	 */
	private int pageIndex = 0;

	/**
	 * The adapter holds this same list by reference, so appending here and calling
	 * notifyDataSetChanged is enough to show new cells.
	 */
	private List<CommonModel.UserInfo> actors = new ArrayList<>();

	//请求蜜艺人列表
	private void loadActors() {
		try {
			// Without an open connection nothing is sent, no dialog is shown and load-more ends.
			if (BaseApplication.isConnected()) {
				loadingDialog.show();
				LiveModel.AllActorReq entity = LiveModel.AllActorReq.newBuilder().setPageIndex(pageIndex).setPageSize(pageSize).build();
				// Message type 9 must match the type connectMessage checks, because replies are
				// recognised only by that number and the parsed class.
				byte[] requestData = HeartBeatHelper.buildPacket(9, entity, false);
				AppUtils.log("请求参数=" + entity.toString());
				// The request is kept in a field so the reply can cancel it. A timeout closes the
				// dialog, ends load-more and leaves pageIndex unchanged, so the next load asks for
				// the same page.
				request = new RequestTimeout(this,requestData).setListener(new RequestTimeout.TimeOutListener() {
					@Override
					public void onTimeOut() {
						loadingDialog.dismiss();
						listView.stopLoadMore();
					}
				});
				request.start();
			} else {
				listView.stopLoadMore();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	//添加蜜艺人
	private void addActors(List<CommonModel.UserInfo> actorsList) {
		// A non-empty page advances pageIndex before its entries are appended. An empty page is
		// treated as the end of the list: the footer switches to its no-more-data state and a
		// toast is shown instead.
		if (actorsList.size() > 0){
			pageIndex++;
			listView.stopLoadMore();
			actors.addAll(actorsList);
			adapter.notifyDataSetChanged();
		}else {
			TextView textView = new TextView(this);
			textView.setText("已到最后");
			textView.setPadding(50,50,50,50);
			listView.showNoMoreData();
			AppUtils.showToast(context,"已到最后");
		}
	}

	@Override
	public void connectMessage(byte[] data) {
		try {
			// Frames shorter than 8 bytes are dropped before the type is read or the body parsed.
			if (data.length >= 8) {
				int msgType = AppUtils.getMessageType(data);
				Object messageBean = AppUtils.parseMessage(data);
				// Both the type number and the parsed class must match, so replies to other
				// requests on the same connection pass through without effect.
				if (msgType == 9 && messageBean instanceof LiveModel.AllActorRsp) {
					AppUtils.log("蜜艺人列表。返回信息=" + messageBean.toString());
					LiveModel.AllActorRsp actorRsp = (LiveModel.AllActorRsp) messageBean;
					// Cancelling the timeout first stops its listener from firing later for a
					// request that has already been answered.
					if (request != null){
						request.cancel();
					}
					loadingDialog.dismiss();
					//刷新列表
					addActors(actorRsp.getActorsList());
				}
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	/**
	 * onLoadMore() fetches the next page. onRefresh() only records an analytics event.
	 */
	private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			MobclickAgent.onEvent(context,"meactor_refresh");
		}

		@Override
		public void onLoadMore() {
			loadActors();
			MobclickAgent.onEvent(context,"meactor_loadmore");
		}
	};

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(context,"meactor_close");
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		context = this;
		loadingDialog = DialogHelper.getInstance().createProgressDialog(this,"正在获取艺人列表。。。");
		loadingDialog.setCancelable(false);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("蜜艺人");

		title.setTextColor(getResources().getColor(R.color.white));
		findViewById(R.id.left).setOnClickListener(this);

		listView = (XListView) findViewById(R.id.lv_common_list);

		// Only pull-up load-more is enabled. Pull-down refresh is off, so onRefresh only matters
		// if it is turned back on.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		adapter = new MeActorAdapter(this,actors);
		listView.setAdapter(adapter);
		listView.setXListViewListener(listener);
		// Requests page 0. Later pages come from onLoadMore.
		loadActors();
	}

	/**
	 * Adapter whose rows each hold three actors, so row position p covers list indices 3p, 3p+1
	 * and 3p+2.
	 */
	private class MeActorAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<CommonModel.UserInfo> actors;//艺人列表

		public MeActorAdapter(Context context, List<CommonModel.UserInfo> actors) {
			inflater = LayoutInflater.from(context);
			this.actors = actors;
		}

		@Override
		public int getCount() {
			// Ceiling division by three. For example, 7 actors give (7+2)/3 = 3 rows, and the last
			// row holds only index 6. With 0 actors there are 0 rows.
			return (actors.size() + 2) / 3;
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.litem_me_actor, parent, false);

				holder.layouts = new RelativeLayout[3];
				holder.layouts[0] = (RelativeLayout) convertView.findViewById(R.id.ll_1);
				holder.layouts[1] = (RelativeLayout) convertView.findViewById(R.id.ll_2);
				holder.layouts[2] = (RelativeLayout) convertView.findViewById(R.id.ll_3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			int startIndex = position * 3;

			for (int i = 0; i < 3; i++) {
				int index = startIndex + i;
				final RelativeLayout layout = holder.layouts[i];
				// Cells past the end of the list are made INVISIBLE rather than GONE, so they keep
				// their width and the filled cells stay in their columns. Every cell's visibility
				// is set on each bind, so a recycled row carries nothing over.
				if (index >= actors.size()) {//剩余部分的布局
					layout.setVisibility(View.INVISIBLE);
				} else {//存在的布局
					final CommonModel.UserInfo userInfo = actors.get(index);
					CommonModel.BaseUserInfo baseUserInfo = userInfo.getUser();
					layout.setVisibility(View.VISIBLE);
					// Cell children are read by position: 0 is the avatar, 2 the nickname, 3 the
					// live badge, and 4 is always hidden. Reordering the item layout breaks these
					// casts.
					ImageView headIcon = (ImageView) layout.getChildAt(0);

					String iconUrl = baseUserInfo.getIconUrl();
					if (TextUtils.isEmpty(iconUrl)) {
						headIcon.setImageResource(R.drawable.head_def_large);
					} else {
						// Avatars are resized to 320x256 and center-cropped, with the default head
						// drawable shown until loading finishes.
						Picasso.with(context).load(iconUrl).resize(320, 256).centerCrop().placeholder(R.drawable.head_def_large).into(headIcon);
					}
					TextView text = (TextView) layout.getChildAt(2);
					text.setText(baseUserInfo.getNickName());
					ImageView liveImage = (ImageView) layout.getChildAt(3);
					if (userInfo.getActor() != null && userInfo.getActor().getIsLive()){//正在直播的。显示图片
						liveImage.setVisibility(View.VISIBLE);
					}else {
						liveImage.setVisibility(View.GONE);
					}

					layout.getChildAt(4).setVisibility(View.INVISIBLE);

					// A new listener on each bind ties the cell to the actor it now shows, so a
					// recycled cell never opens the previous actor.
					layout.setOnClickListener(new ActorClickListener(userInfo));
				}
			}

			return convertView;
		}

		/**
		 * 艺人点击事件
		 */
		private class ActorClickListener implements View.OnClickListener {
			private CommonModel.UserInfo userInfo;

			public ActorClickListener(CommonModel.UserInfo userInfo){
				this.userInfo = userInfo;
			}

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MeActorActivity.this,"meacotr_click");
				final CommonModel.ExtendActorInfo extendActorInfo = userInfo.getActor();
				Bundle bundle = new Bundle();
				// Priority order: a live actor opens the live room with recordId "0". Otherwise a
				// non-empty shared URL opens the web page, and failing that the user's profile
				// opens.
				if (extendActorInfo.getIsLive()){//如果当前房间正在直播。跳转到直播间
					bundle.putString("roomId", extendActorInfo.getRoomId());
					bundle.putString("recordId","0");
					ActivityNavigator.startActivitySlideLeft(context,LiveRoomActivity.class,bundle);
				}else {
					if (!TextUtils.isEmpty(extendActorInfo.getSharedUrl())){//存在分享链接
						Bundle bundleWeb = new Bundle();
						bundleWeb.putString("activityName",userInfo.getUser().getNickName());
						bundleWeb.putString("activityUrl",extendActorInfo.getSharedUrl());
						bundleWeb.putString("userId",userInfo.getUser().getId());
						bundleWeb.putString("userHead",userInfo.getUser().getIconUrl());

						ActivityNavigator.startActivitySlideLeft(context,ActorWebActivity.class,bundleWeb);
					}else{//跳转到个人主页
						OtherUserActivity.start(MeActorActivity.this,userInfo.getUser().getId());
					}
				}
			}
		}

		class ViewHolder {
			RelativeLayout[] layouts;
		}
	}
}
