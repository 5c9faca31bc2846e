/*
 * Lists the rooms the logged-in user has collected and opens a live room when a row is tapped.
 * onCreate binds an adapter to the activity's rooms list and calls loadCollection, which sends a
 * type 102 request through RequestTimeout. The reply arrives in connectMessage, which parses it,
 * appends the returned rooms to that same list and refreshes the adapter. Pull to refresh and load
 * more are both turned off, so the list is filled once per screen.
 */
package com.daldeto.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.RequestTimeout;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends BaseActivity {
	private XListView listView;
	private CollectionAdapter adapter;
	
	/**
	 * Shared with the adapter by reference: appendRooms adds to this list and the adapter reads it
	 * directly, so the two must stay the same object.
	 */
	private List<LiveModel.RoomInfo> rooms = new ArrayList<LiveModel.RoomInfo>();
	
	private class CollectionAdapter extends BaseAdapter{
		private List<LiveModel.RoomInfo> rooms;
		private LayoutInflater inflater;
		
		public CollectionAdapter(List<LiveModel.RoomInfo> rooms){
			this.rooms        = rooms;
			this. inflater    = LayoutInflater.from(context); 
		}

		@Override
		public int getCount() {
			return rooms.size();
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
		public View getView(int index, View convertView, ViewGroup parent) {
			RoomViewHolder holder;
			// Rows are recycled. A new view and holder are made only when convertView is null;
			// otherwise the holder stored in the tag is reused and every field below is rebound.
			if(convertView == null){
				holder = new RoomViewHolder();
				convertView = inflater.inflate(R.layout.litem_collection_list, parent, false);
				
				holder.titleView     = (TextView)convertView.findViewById(R.id.tv_title);
				holder.actorView     = (TextView)convertView.findViewById(R.id.tv_actor);
				holder.playingIcon   = convertView.findViewById(R.id.iv_room_playing);
				holder.headView      = (ImageView)convertView.findViewById(R.id.user_head);
				convertView.setTag(holder);
			}else{
				holder = (RoomViewHolder)convertView.getTag();
			}
			
			LiveModel.RoomInfo room = rooms.get(index);
			
			holder.titleView.setText(room.getRoomTitle());
			holder.actorView.setText(room.getActorInfo().getUser().getNickName());
			AppUtils.loadImage(context, holder.headView, room.getPhotoUrl(), R.drawable.mylive_image_bg);
			
			// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
			// the room is live.
			holder.playingIcon.setVisibility(room.getIsLive()? View.VISIBLE : View.INVISIBLE);
			
			// A new listener on each bind captures this row's room, so a recycled view never opens
			// the room it showed before.
			convertView.setOnClickListener(new RoomClickListener(room));
			
			return convertView;
		}
		
		private class RoomViewHolder{
			TextView  titleView;
			TextView  actorView;
			ImageView headView;
			View      playingIcon;
			
		}
		
		private class RoomClickListener implements View.OnClickListener{
			LiveModel.RoomInfo room;
			public RoomClickListener(LiveModel.RoomInfo room){
				this.room = room;
			}
			
			@Override
			public void onClick(View view) {
				// The launched LiveRoomActivity gets the current user id plus the room id and live
				// record id of the tapped row.
				Bundle bundle = new Bundle();
				bundle.putString("userId", AppUtils.getUserId());
				bundle.putString("roomId", room.getRoomId());
				bundle.putString("recordId", room.getLiveRecordId());
				ActivityNavigator.startActivitySlideLeft(context, LiveRoomActivity.class,bundle);
			}
			
		}
	}
	
	private void loadCollection(){
		// Without a logged-in user id no request is sent, and the list stays empty.
		if(TextUtils.isEmpty(BaseApplication.userId))
		{
			AppUtils.showToast(context, "未登录");
			return;
		}
		
		LiveModel.GetCollectionRoomReq req = LiveModel.GetCollectionRoomReq.newBuilder()
				.setUid(BaseApplication.userId)
				.build();
		AppUtils.log("收藏请求参数="+req.toString());
		// When offline nothing is sent and no message is shown.
		if(BaseApplication.isConnected()){
			new RequestTimeout(context, 102, req, false).start();
		}  
	}
	
	private void appendRooms(List<LiveModel.RoomInfo> rooms){
		// Appends rather than replaces, so a second successful reply would add its rooms after the
		// first.
		this.rooms.addAll(rooms);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void connectMessage(byte[] body) {
		LiveModel.GetCollectionRoomRsp rsp;
		try {
			// Bodies shorter than eight bytes are logged and dropped before any parsing. Parsed
			// messages of other types fall through the switch untouched.
			if(body.length >= 8){
				int msgId = AppUtils.getMessageType(body);
				Object msg = AppUtils.parseMessage(body);
				switch (msgId) {
				case 102:
					rsp = (LiveModel.GetCollectionRoomRsp)msg;
					AppUtils.log("收藏列表返回="+rsp.toString());
					if(rsp.getResultCode() == 0){
						appendRooms(rsp.getRoomInfoListList());
					}else{
						AppUtils.showToast(context, "获取失败");
					}
					break;
				}
			}else{
				AppUtils.log("数据错误,长度小于8");
			}
		} catch (IOException e) {
			AppUtils.log("解析错误="+e.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_list);
		
		listView = (XListView)findViewById(R.id.lv_common_list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		
		adapter = new CollectionAdapter(rooms);
		listView.setAdapter(adapter);
		
		loadCollection();
		
		((TextView)findViewById(R.id.title)).setText("收藏");
	}

}
