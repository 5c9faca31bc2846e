/*
 * Shows one page of either a user's fans or the users they follow, and lets the viewer follow
 * people from the rows. onCreate reads the page type and the target user, builds the views, then
 * loadList sends a request packet and arms a RequestTimeout. The reply reaches connectMessage,
 * which cancels that timeout, hides the loading dialog and hands the items to onListLoaded. A
 * follow tap goes through follow(), and its reply is recorded in the relations map, which getView
 * reads before each row's server-supplied relation. The single request field holds whichever
 * request was started last, and any matching reply cancels it.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel.AttentionInfo;
import com.bean.CommonModel.BaseUserInfo;
import com.bean.CommonModel.Relationship;
import com.bean.LiveModel.AttentionListReq;
import com.bean.LiveModel.AttentionListRsp;
import com.bean.LiveModel.AttentionReq;
import com.bean.LiveModel.AttentionRsp;
import com.bean.LiveModel.FansListReq;
import com.bean.LiveModel.FansListRsp;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.RequestTimeout;
import com.daldeto.util.UserInfoViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * is used to show fans or attention list
 * 
 */
public class FansListActivity extends BaseActivity {

	private FansAdapter adapter;
	/**
	 * Passed by reference to the adapter, so appending here and notifying the adapter is all it
	 * takes to show new rows; onListLoaded only appends, so rows keep server order across pages.
	 */
	private List<AttentionInfo> items = new ArrayList<AttentionInfo>();
	private TextView titleView;
	private XListView listView;
	private Dialog loadingDialog;
	/**
	 * Page number sent with the next request: it starts at 0 and goes up by one for each
	 * successful reply onListLoaded handles, empty ones included.
	 */
	private int pageIndex;
	private int type; // 粉丝页 or 关注页，1:粉丝 ，2：关注
	/**
	 * Holds the most recently started request, whether a list load or a follow, so a reply of
	 * either kind cancels whichever one is pending.
	 */
	private RequestTimeout request;
	private int pageSize = 20;
	/**
	 * Set to this in onCreate before initViews, which needs it to create the dialog; the listeners
	 * and toasts also use it as their context.
	 */
	private FansListActivity activity;
	/**
	 * Keyed by user id and filled from successful follow replies, so a follow made on this screen
	 * shows in the rows without reloading the page.
	 */
	private Map<String,Relationship> relations = new HashMap<String, Relationship>();
	/**
	 * Whose list is shown; onCreate falls back to the signed-in user when the intent gives none.
	 */
	private String userId;

	private void initViews() {
		// Made non-cancelable, so it stays up until a reply or a timeout dismisses it.
		loadingDialog = DialogHelper.getInstance().createProgressDialog(activity, "正在获取列表。。。");
		loadingDialog.setCancelable(false);
		this.findViewById(R.id.left).setOnClickListener(this);
		String titleStr= null;
		// A type other than 1 or 2 leaves the title null.
		switch (type) {
			case 1:
				titleStr = "粉丝";
				break;
			case 2:
				titleStr = "关注";
				break;
		}
		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(titleStr);
		listView = (XListView) this.findViewById(R.id.lv_user_list);
		// Both pull gestures are off, so within this class the list is loaded only by the loadList
		// call in onCreate.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		
		adapter = new FansAdapter(this, items,type);
		listView.setAdapter(adapter);
	}

	/**
	 * An empty page leaves items untouched and calls listView.showNoMoreData(); any other page is
	 * appended in server order.
	 */
	private void onListLoaded(List<AttentionInfo> newItems) {
		pageIndex++;
		if (newItems.size() == 0) {
			listView.showNoMoreData();
		} else {
			items.addAll(newItems);
			adapter.notifyDataSetChanged();
		}
	}

	private void loadList() {
		// Does nothing when there is no user id or no connection; the dialog is shown only when a
		// request is actually sent.
		if (!TextUtils.isEmpty(userId)) {
			try {
				if (BaseApplication.isConnected()) {
					loadingDialog.show();
					byte[] packet;
					// Type 2 asks for followed users with packet type 22; every other type, 1
					// included, asks for fans with packet type 51. connectMessage matches the
					// replies by the same two numbers.
					if (type == 2) {
						AttentionListReq req = AttentionListReq.newBuilder().setUserId(userId).setPageIndex(pageIndex)
								.setMyUid(BaseApplication.userId).setPageSize(pageSize).build();
						packet = HeartBeatHelper.buildPacket(22, req, false);
						AppUtils.log("请求参数=" + req.toString());
					} else {
						FansListReq req = FansListReq.newBuilder().setUserId(userId).setPageIndex(pageIndex)
								.setMyUid(BaseApplication.userId).setPageSize(pageSize).build();
						packet = HeartBeatHelper.buildPacket(51, req, false);
						AppUtils.log("请求参数=" + req.toString());
					}

					// On timeout the dialog closes and nothing else changes, so pageIndex still
					// points at the page that was asked for.
					request = new RequestTimeout(FansListActivity.this, packet).setListener(new RequestTimeout.TimeOutListener() {
						@Override
						public void onTimeOut() {
							loadingDialog.dismiss();
						}
					});
					request.start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class FansAdapter extends BaseAdapter {

		private List<AttentionInfo> items;
		private BaseActivity context;
		private LayoutInflater inflater;
		private int type;

		public FansAdapter(BaseActivity context, List<AttentionInfo> items, int type) {
			super();
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
			this.type = type;
		}

		public AttentionInfo getAttentionInfo(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getAttentionInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class FansViewHolder extends UserInfoViewHolder {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FansViewHolder viewHolder;
			// Child views are looked up once per inflated row and cached in the tag; a recycled
			// row reuses that holder.
			if (convertView == null) {
				viewHolder = new FansViewHolder();
				convertView = inflater.inflate(R.layout.litem_fans_list, parent, false);
				viewHolder.nickText = (TextView) convertView.findViewById(R.id.user_name);
				viewHolder.signatureText = (TextView) convertView.findViewById(R.id.user_sign);
				viewHolder.actionButton = (Button) convertView.findViewById(R.id.user_follow);
				viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.user_head);
				viewHolder.frameImage = (ImageView) convertView.findViewById(R.id.attend_state);
				viewHolder.charmBadge = (ImageView) convertView.findViewById(R.id.iv_charm);
				viewHolder.wealthBadge = (ImageView) convertView.findViewById(R.id.iv_wealth);
				viewHolder.sexBackground = convertView.findViewById(R.id.ll_gender);
				viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
				viewHolder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
				viewHolder.actorBadge = (ImageView) convertView.findViewById(R.id.iv_actor_v);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (FansViewHolder) convertView.getTag();
			}

			// only show follow button in follwer list
			if (type == 1) {
				viewHolder.actionButton.setVisibility(View.VISIBLE);
			} else {
				viewHolder.actionButton.setVisibility(View.INVISIBLE);
			}

			AttentionInfo attentionInfo = items.get(position);
			com.bean.CommonModel.UserInfo userInfo = attentionInfo.getUser();
			final BaseUserInfo baseInfo = userInfo.getUser();

			UserInfoViewHolder.bindUserInfo(context, viewHolder, userInfo);

			// a relation changed in this session overrides the one from the server
			Relationship relation = relations.get(baseInfo.getId());
			if (relation == null) {
				relation = attentionInfo.getRelation();
			}

			// None or Fans means the viewer does not yet follow this user, so the follow button is
			// shown. For any other relation the button is removed and an icon shows it instead:
			// the mutual icon for Friend, the check icon otherwise.
			if (relation == Relationship.None || relation == Relationship.Fans) {
				viewHolder.actionButton.setVisibility(View.VISIBLE);
				// A new listener on each bind captures this row's user id, so a recycled view
				// never follows the user it showed before.
				viewHolder.actionButton.setOnClickListener(new FollowClickListener(baseInfo.getId()));
				viewHolder.frameImage.setVisibility(View.GONE);
			} else {
				viewHolder.actionButton.setVisibility(View.GONE);
				viewHolder.frameImage.setVisibility(View.VISIBLE);

				if (relation == Relationship.Friend) {
					viewHolder.frameImage.setImageResource(R.drawable.ic_mutual);
				} else {
					viewHolder.frameImage.setImageResource(R.drawable.ic_check);
				}
			}

			// Tapping the row itself opens OtherUserActivity for that row's user.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OtherUserActivity.start(activity, baseInfo.getId());
				}
			});

			return convertView;
		}

		private class FollowClickListener implements View.OnClickListener {

			String userId;
			public FollowClickListener(String userId) {
				super();
				this.userId = userId;
			}

			@Override
			public void onClick(View v) {
				follow(userId);
			}
		}
	}

	/**
	 * Refuses the signed-in user's own id with a toast before sending anything. Otherwise it
	 * records an analytics event and, only when connected, sends an AttentionReq as packet type 14
	 * and shows the dialog; the reply is handled in connectMessage.
	 */
	public void follow(String otherId) {
		if (otherId.equals(BaseApplication.userId)) {
			AppUtils.showToast(activity, "不能关注自己");
			return;
		}
		MobclickAgent.onEvent(this, "other_attent");
		AttentionReq req = AttentionReq.newBuilder().setMyUid(BaseApplication.userId).setOtherUid(otherId).build();
		AppUtils.log("请求参数=" + req.toString());
		if (BaseApplication.isConnected()) {
			request = new RequestTimeout(activity, 14, req, false);
			request.setListener(new RequestTimeout.TimeOutListener() {

				@Override
				public void onTimeOut() {
					// The timeout toast appears only while the dialog is still up, so a reply that
					// arrived first suppresses it.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						AppUtils.showToast(activity, "网络超时!");
					}

				}
			}).start();
			loadingDialog.show();
		}
	}

	@Override
	public void connectMessage(byte[] buffer) {
		try {
			// Anything shorter than 8 bytes is rejected with a toast before decoding.
			if (buffer.length >= 8) {
				// This local type is the reply's message type and hides the page-type field inside
				// this method.
				int type = AppUtils.getMessageType(buffer);
				Object obj = AppUtils.parseMessage(buffer);
				AppUtils.log("fansListAct:" + type);
				if (type == 22 && obj instanceof AttentionListRsp) {
					AppUtils.log("关注列表。返回信息=" + obj.toString());
					AttentionListRsp rsp = (AttentionListRsp) obj;
					if (request != null) {
						request.cancel();
					}
					loadingDialog.dismiss();
					// A non-zero result code closes the dialog but appends nothing and leaves
					// pageIndex unchanged.
					if (rsp.getResultCode() == 0) {
						onListLoaded(rsp.getItemsList());
					}
				} else if (type == 51 && obj instanceof FansListRsp) {
					AppUtils.log("粉丝列表。返回信息=" + obj.toString());
					FansListRsp rsp = (FansListRsp) obj;
					if (request != null) {
						request.cancel();
					}
					loadingDialog.dismiss();
					if (rsp.getResultCode() == 0) {
						onListLoaded(rsp.getItemsList());
					}
				} else if (type == 14) {
					AttentionRsp rsp = (AttentionRsp) obj;
					AppUtils.log("other user act,关注返回："+rsp.toString());
					if (rsp.getResultCode() == 0) {
						// On success the returned relation is stored under the other user's id and
						// every row is redrawn, so getView picks it up; on failure a toast shows
						// the server's message.
						relations.put(rsp.getOtherUid(), rsp.getRelation());
						adapter.notifyDataSetChanged();
					} else {
						AppUtils.showToast(activity, "关注失败："+rsp.getResultMsg());
					}
					if (request != null) {
						request.cancel();
					}
					loadingDialog.dismiss();
				} 
			} else {
				AppUtils.showToast(activity, "返回参数格式不对!");
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				FansListActivity.this.onBackPressed();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		activity = this;
		// Defaults to 1, the fans page, when the intent carries no type.
		type = getIntent().getIntExtra("type", 1);
		userId = getIntent().getStringExtra("userId");
		if(userId == null){
			userId = BaseApplication.userId;
		}
		// initViews must run before loadList: loadList shows the dialog that initViews creates,
		// and the reply path uses the adapter that initViews creates.
		initViews();
		loadList();
	}

}
