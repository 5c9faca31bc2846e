/*
 * Shows the logged-in user's friends and opens a chat when one is tapped. onCreate sets up the
 * title, a progress dialog and an adapter over the friends list, then requestFriendList sends a
 * type 70 request through RequestTimeout while the dialog is shown. connectMessage handles the
 * type 70 reply: it cancels the timeout, hides the dialog, and appends the returned users or shows
 * the server's message on a non-zero result. Tapping a row caches that user, starts the chat and
 * closes this screen.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.MessageModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HxUserHelper;
import com.daldeto.util.RequestTimeout;
import com.daldeto.util.UserInfoViewHolder;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyFriendActivity extends BaseActivity {
	private XListView listView;
	private TextView titleView;
	private FriendAdapter adapter;
	private Dialog loadingDialog;
	/**
	 * The pending type 70 request, kept so its reply can cancel the timeout; null until a request
	 * is sent.
	 */
	private RequestTimeout requestTask;

	/**
	 * Shared by reference with FriendAdapter, so adding here and then calling notifyDataSetChanged
	 * updates the rows.
	 */
	private List<CommonModel.UserInfo> friends = new ArrayList<CommonModel.UserInfo>();

	@Override
	public void connectMessage(byte[] buf) {
		try {
			if (buf.length >= 8) {
				int msgType = AppUtils.getMessageType(buf);
				Object o = AppUtils.parseMessage(buf);

				switch (msgType) {
				case 70:
					// A null or differently typed parse fails this check, which leaves the dialog
					// for the timeout listener to close.
					if (o instanceof MessageModel.FriendListRsp) { //蜜友列表。返回信息
						AppUtils.log("蜜友列表。返回信息=" + o.toString());
						MessageModel.FriendListRsp rsp = (MessageModel.FriendListRsp) o;
						if (requestTask != null) {
							requestTask.cancel();
						}
						// The dialog is dismissed before the result code is checked, so it closes
						// on error replies too.
						loadingDialog.dismiss();
						if (rsp.getResultCode() == 0) {
							addFriends(rsp.getUserListList());
						} else {
							AppUtils.showToast(context, rsp.getResultMsg());
						}
					}
					break;
				}
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	/**
	 * 显示加载更多好友
	 */
	private void addFriends(List<com.bean.CommonModel.UserInfo> userList) {
		// Appends without clearing, so each reply adds to the rows already shown.
		friends.addAll(userList);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("我的好友");
		titleView.setTextColor(getResources().getColor(R.color.title_text));
		findViewById(R.id.left).setOnClickListener(this);
		loadingDialog = DialogHelper.getInstance().createProgressDialog(context, "正在获取好友列表");
		listView = (XListView) findViewById(R.id.lv_common_list);
		adapter = new FriendAdapter(friends);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		requestFriendList();
	}

	/** 请求好友列表*/
	private void requestFriendList() {
		// With no logged-in id nothing is sent and the dialog never appears; the same holds when
		// disconnected.
		if (BaseApplication.userId == null || BaseApplication.userId.length() == 0) {
			return;
		}
		if (BaseApplication.isConnected()) {
			loadingDialog.show();
			MessageModel.FriendListReq req = MessageModel.FriendListReq.newBuilder()
					.setUserId(BaseApplication.userId).build();
			AppUtils.log("好友请求参数=" + req.toString());
			// No packet is built here: the type, request and flag go to RequestTimeout, and its
			// start call is the only send in this method.
			requestTask = new RequestTimeout(MyFriendActivity.this,
					70, req, false).setListener(new RequestTimeout.TimeOutListener() { // 超时监听

						@Override
						public void onTimeOut() {
							loadingDialog.dismiss();
						}
					});
			requestTask.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	private class FriendAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(MyFriendActivity.this);
		List<CommonModel.UserInfo> items;

		public FriendAdapter(List<CommonModel.UserInfo> items) {
			super();
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are stubs; rows act through the click listener set in getView
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendViewHolder holder = null;
			// A new row inflates the layout and keeps its views in a holder stored as the tag; a
			// recycled row reuses that holder.
			if (convertView == null) {
				holder = new FriendViewHolder();
				convertView = inflater.inflate(R.layout.litem_fans_list, parent,
						false);
				holder.actionButton = (Button) convertView.findViewById(R.id.user_follow);
            	holder.nickText = (TextView) convertView.findViewById(R.id.user_name);
            	holder.signatureText = (TextView) convertView.findViewById(R.id.user_sign);
            	holder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
            	holder.actionButton = (Button) convertView.findViewById(R.id.user_follow);
            	holder.avatarImage = (ImageView) convertView.findViewById(R.id.user_head);
            	holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
            	holder.charmBadge = (ImageView) convertView.findViewById(R.id.iv_charm);
            	holder.wealthBadge = (ImageView) convertView.findViewById(R.id.iv_wealth);
            	holder.frameImage = (ImageView) convertView.findViewById(R.id.attend_state);
            	holder.actorBadge = (ImageView) convertView.findViewById(R.id.iv_actor_v);
            	holder.sexBackground = convertView.findViewById(R.id.ll_gender);
				convertView.setTag(holder);
			} else {
				holder = (FriendViewHolder) convertView.getTag();
			}
			final CommonModel.UserInfo userInfo = items.get(position);
			final CommonModel.BaseUserInfo user = userInfo.getUser();
			UserInfoViewHolder.bindUserInfo(context, holder, userInfo);
			final String hxId = user.getHxId();
			// A fresh listener is set on every bind, so a recycled row opens the chat for its
			// current user rather than an earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					HxUserHelper.cacheUserInfo(userInfo);
					MyChatActivity.startChat(context, hxId, false);
					finish();
				}
			});
			// Set after bindUserInfo, so the follow button and state image end up hidden in every
			// row, new or recycled.
			holder.actionButton.setVisibility(View.GONE);
			holder.frameImage.setVisibility(View.GONE);
			return convertView;
		}

		/**
		 * Adds nothing; the view fields filled in getView come from UserInfoViewHolder, which
		 * bindUserInfo takes.
		 */
		private class FriendViewHolder extends UserInfoViewHolder {
			
		}
	}
}
