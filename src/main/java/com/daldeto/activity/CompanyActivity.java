/*
 * Shows an organisation's name, intro and logo above a list of its actors, and lets the user
 * follow actors from that list. onCreate reads the orgId and from_user extras and sends a type 40
 * request. connectMessage dispatches replies by message type: it binds the organisation on type 40
 * and records follow or unfollow results on types 14 and 15. Those results go into relationMap,
 * which getView consults before each user's own relation, so rows update without reloading. The
 * from_user actor is moved to the top and marked.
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
import com.bean.CommonModel;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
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

public class CompanyActivity extends BaseActivity {

	/**
	 * Initialised to this and used wherever an inner class or listener needs the activity as a
	 * Context.
	 */
	private CompanyActivity activity = this;
	private XListView listView;
	private TextView nameView;
	private TextView descView;
	private View headerView;
	private String orgId;
	private String fromUserId;
	private UserListAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Overwritten by each new request, so only the latest RequestTimeout is held.
	 */
	private RequestTimeout request;
	private Dialog loadingDialog;
	private List<CommonModel.UserInfo> users = new ArrayList<>();
	/**
	 * Holds relations returned by follow and unfollow replies, keyed by user id. An entry here
	 * wins over the relation carried in the user's own data.
	 */
	private Map<String, CommonModel.Relationship> relationMap = new HashMap<>();
	


	private void loadOrgInfo(){
		LiveModel.OrgActorListReq req = LiveModel.OrgActorListReq
		        .newBuilder()
				.setOrgId(orgId)
				.setUserId(BaseApplication.userId)
				.build();
		AppUtils.log("公司参数="+req.toString());
		try {
			if(BaseApplication.isConnected()){
				// Packet type 40 must match the msgId that connectMessage checks for the reply to
				// be bound.
				byte[] body = HeartBeatHelper.buildPacket(40, req, false);
				request = new RequestTimeout(this, body).start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private void bindOrgInfo(LiveModel.OrgActorListRsp rsp){
		LiveModel.OrgInfo orgInfo = rsp.getOrgInfo();
		nameView.setText(orgInfo.getOrgName());
		descView.setText(orgInfo.getOrgIntro());
		ImageView headView = (ImageView)headerView.findViewById(R.id.user_head);
		AppUtils.loadImage(activity, headView, orgInfo.getLogoUrl(), R.drawable.head_def);
		// Copied into a mutable list because the response list is reordered below.
		ArrayList<CommonModel.UserInfo> temp = new ArrayList<CommonModel.UserInfo>(rsp.getActorsList());
		CommonModel.UserInfo up = null;
		// Only the first actor whose id equals fromUserId is moved. For example, actors [A, B, C]
		// with fromUserId C become [C, A, B]; if none match, the order is kept.
		for (CommonModel.UserInfo user : temp) {
			if(user.getUser().getId().equals(fromUserId)){
				up = user;
				break;
			}
		}
		if(up !=null){
			temp.remove(up);
			temp.add(0,up);
		}
		// Appended to users, which the adapter holds by reference, so a second type 40 reply would
		// add the actors again.
		users.addAll(temp);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 关注用户
	 */
	public void followUser(String userId){
		// Following your own id is refused locally with a toast, before any request or analytics
		// event.
		if(userId.equals(BaseApplication.userId)){
			AppUtils.showToast(activity, "不能关注自己");
			return;
		}
		MobclickAgent.onEvent(this, "other_attent");
		LiveModel.AttentionReq req 
		= LiveModel.AttentionReq.newBuilder()
							    .setMyUid(BaseApplication.userId)
							    .setOtherUid(userId)
							    .build();
		AppUtils.log("请求参数="+req.toString());
		if(BaseApplication.isConnected()){
			request = new RequestTimeout(activity, 14, req, false);
			// On timeout, the dialog is dismissed and a toast shown only if the dialog is still
			// up. A reply that already dismissed it therefore suppresses the timeout message.
			request.setListener(new RequestTimeout.TimeOutListener() {
				
				@Override
				public void onTimeOut() {
					if(loadingDialog != null && loadingDialog.isShowing()){
						loadingDialog.dismiss();
						AppUtils.showToast(activity, "网络超时!");
					}
				}
			}).start();
			// The dialog is shown only when connected. It is closed by the type 14 reply or by the
			// timeout.
			loadingDialog.show();
		}
	}
	
	@Override
	public void connectMessage(byte[] body) {
		try {
			int msgId = AppUtils.getMessageType(body);
			Object msg= AppUtils.parseMessage(body);
			if(msgId == 40){
				LiveModel.OrgActorListRsp rsp = (LiveModel.OrgActorListRsp)msg;
				AppUtils.log("公司返回="+rsp.toString());
				if(rsp.getResultCode() == 0){
					bindOrgInfo(rsp);
				}
			}else if(msgId == 14){
				LiveModel.AttentionRsp rsp = (LiveModel.AttentionRsp) msg;
				AppUtils.log("other user act,关注返回："+rsp.toString());
				if (rsp.getResultCode() == 0) {
					// Stored under the other user's id so getView, after notifyDataSetChanged,
					// shows the new relation for that row.
					relationMap.put(rsp.getOtherUid(), rsp.getRelation());
					adapter.notifyDataSetChanged();
				} else {
					AppUtils.showToast(activity, "关注失败：" + rsp.getResultMsg());
				}
				// Dismissed after both a successful and a failed follow.
				loadingDialog.dismiss();
			}else if(msgId == 15){
				LiveModel.AttentionCancelRsp rsp= (LiveModel.AttentionCancelRsp) msg;
				AppUtils.log("other user act,取消关注返回："+rsp.toString());
				if (rsp.getResultCode() == 0) {
					relationMap.put(rsp.getOtherUid(), rsp.getRelation());
					adapter.notifyDataSetChanged();
				} else {
					AppUtils.showToast(activity, "取消关注失败：" + rsp.getResultMsg());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Only the back arrow is handled here; the rows and buttons use their own listeners.
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_company);
		orgId     = getIntent().getStringExtra("orgId");
		fromUserId = getIntent().getStringExtra("from_user");
		findViewById(R.id.left).setOnClickListener(this);
		listView = (XListView)findViewById(R.id.lv_common_list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		headerView = getLayoutInflater().inflate(R.layout.lheader_company,listView,false);
		nameView = (TextView)headerView.findViewById(R.id.tv_name);
		descView = (TextView)headerView.findViewById(R.id.tv_desc);
		listView.addHeaderView(headerView);
		adapter  = new UserListAdapter(users);
		listView.setAdapter(adapter);
		inflater = getLayoutInflater();
		// Created once here and reused by every follow request.
		loadingDialog = DialogHelper.getInstance().createProgressDialog(activity, "请稍候。。.");
		loadOrgInfo();
	}
	
	private class UserListAdapter extends BaseAdapter{
		private List<CommonModel.UserInfo> users;
		public UserListAdapter(List<CommonModel.UserInfo> users){
			this.users    = users;
		}
		
		@Override
		public int getCount() {
			return users.size();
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
		public View getView(int i, View convertView, ViewGroup arg2) {
			UserRowHolder holder;

			if(convertView == null){
				holder = new UserRowHolder();
				convertView = inflater.inflate(R.layout.litem_fans_list, arg2, false);
				holder.nickText      = (TextView)convertView.findViewById(R.id.user_name);
				holder.signatureText = (TextView)convertView.findViewById(R.id.user_sign);
				holder.actionButton   = (Button)convertView.findViewById(R.id.user_follow);
				holder.avatarImage      = (ImageView)convertView.findViewById(R.id.user_head);
				holder.frameImage = (ImageView)convertView.findViewById(R.id.attend_state);
				holder.container   = convertView.findViewById(R.id.indi_left);
				holder.charmBadge = (ImageView) convertView.findViewById(R.id.iv_charm);
				holder.wealthBadge = (ImageView) convertView.findViewById(R.id.iv_wealth);
				holder.actorBadge = (ImageView) convertView.findViewById(R.id.iv_actor_v);
				holder.sexBackground = convertView.findViewById(R.id.ll_gender);
				holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
				holder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
				convertView.setTag(holder);
			}else{
				holder = (UserRowHolder)convertView.getTag();
			}
			
			CommonModel.UserInfo usr = users.get(i);
			// The shared UserInfoViewHolder binder fills the common user fields. The rest of
			// getView handles per-row listeners, the highlight and the relation state.
			UserInfoViewHolder.bindUserInfo(activity, holder, usr);
			CommonModel.BaseUserInfo usr1 = usr.getUser();
			final String id = usr1.getId();
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OtherUserActivity.start(activity, id);
				}
			});

			// Only the from_user row shows its indi_left container. Every other row hides it
			// explicitly, so a recycled row does not keep it.
			if (usr1.getId().equals(fromUserId)) {
				holder.container.setVisibility(View.VISIBLE);
			} else {
				holder.container.setVisibility(View.GONE);
			}
			// For example, a user listed as None whose follow reply stored a new relation in
			// relationMap shows that stored value here instead of None.
			CommonModel.Relationship relationship = relationMap.get(usr1.getId());
			if (relationship == null) {
				relationship = usr.getRelation();
			}
			// For None or Fans, the follow button is shown and the badge hidden. For any other
			// relation the button is hidden and the badge shows ic_mutual for Friend and ic_check
			// otherwise.
			if (relationship == CommonModel.Relationship.None || relationship == CommonModel.Relationship.Fans) {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setOnClickListener(new FollowClickListener(usr1.getId()));
				holder.frameImage.setVisibility(View.GONE);
			} else {
				holder.actionButton.setVisibility(View.GONE);
				holder.frameImage.setVisibility(View.VISIBLE);
				if (relationship == CommonModel.Relationship.Friend) {
					holder.frameImage.setImageResource(R.drawable.ic_mutual);
				} else {
					holder.frameImage.setImageResource(R.drawable.ic_check);
				}
			}
			return convertView;
		}
		
		private class UserRowHolder extends UserInfoViewHolder{
		}
		
		private class FollowClickListener implements View.OnClickListener{
			String userId;
			
			public FollowClickListener(String userId){
				this.userId = userId;
			}
			
			@Override
			public void onClick(View v) {
				// Without a login, the tap opens LoginActivity for a result with request code
				// 0x1201 instead of following.
				if(TextUtils.isEmpty(BaseApplication.userId)){
					ActivityNavigator.startActivityForResultDrownIn(activity, LoginActivity.class, null, 0x1201);
				}else{
					followUser(userId);
				}
			}	
		}
	}

}
