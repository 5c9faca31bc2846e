/*
 * Lists live rooms in a scrolling list and offers buttons to start or watch a live stream.
 * onCreate builds the views and binds a RoomAdapter to the activity's rooms list, then sends a
 * paged request of message type 132. The reply comes back through connectMessage, which adds the
 * first bill's rooms to that same list and refreshes the adapter. The list and the adapter
 * therefore share state, and the request must go out only after the adapter exists.
 */
package com.daldeto.userlive;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.RequestTimeout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LiveSquareActivity extends BaseActivity {

	private TextView titleView;
	private ImageButton startLiveButton;
	private ListView listView;
	private RoomAdapter adapter;

	/**
	 * Page number sent with each request; it starts at 0 and nothing here changes it.
	 */
	private int pageIndex;
	private int pageSize = 15;
	private RequestTimeout billRequest;
	/**
	 * Backing list shared with RoomAdapter by reference, so additions here show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<LiveModel.RoomInfo> rooms = new ArrayList<LiveModel.RoomInfo>();

	/**
	 * Does nothing when there is no network; otherwise sends page pageIndex of pageSize rooms, and
	 * the answer is handled in connectMessage.
	 */
	public void requestPlayBills() {
		if (BaseApplication.isConnected()) {
			LiveModel.PlayBillReq req = LiveModel.PlayBillReq.newBuilder().setPageIndex(pageIndex).setPageSize(pageSize).build();
			AppUtils.log("直播广场请求=" + req.toString());
			billRequest = new RequestTimeout(context, 132, req, false).setListener(new RequestTimeout.TimeOutListener() {
				@Override
				public void onTimeOut() {
				}
			});
			billRequest.start();
		}
	}


	@Override
	public void connectMessage(byte[] data) {
		try {
			// Shorter buffers are ignored without parsing.
			if (data.length >= 8) {
				int cId = AppUtils.getMessageType(data);
				Object object = AppUtils.parseMessage(data);
				// Only replies of the same type 132 used in requestPlayBills are handled; any
				// other message type is dropped.
				if (cId == 132 && object != null) {
					Log.d("LiveSquareAct", "直播广场列表=" + object.toString());
					LiveModel.PlayBillRsp rsp = (LiveModel.PlayBillRsp) object;
					// A non-zero result code shows the server's message as a toast and leaves the
					// list unchanged.
					if (rsp.getResultCode() != 0) {
						AppUtils.showToast(context, rsp.getResultMsg());
					} else {
						List<LiveModel.PlayBill> bills = rsp.getBillsList();
						if (bills.size() > 0) {
							// Only the first bill's rooms are used; any further bills in the reply
							// are ignored.
							LiveModel.PlayBill bill = bills.get(0);
							if (bill.getRoomsList().size() > 0) {
								// Rooms are appended, never replaced, so each reply adds to what
								// is already listed.
								rooms.addAll(bill.getRoomsList());
								adapter.notifyDataSetChanged();
							}
						}
					}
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
		case R.id.btn_start_live:
			ActivityNavigator.startActivitySlideLeft(context, ShotCoverActivity.class, null);
			break;

		case R.id.test_live:
			ActivityNavigator.startActivitySlideLeft(context, UserLiveActivity.class, null);
			break;
		case R.id.test_watch:
			ActivityNavigator.startActivitySlideLeft(context, WatchUserLiveActivity.class, null);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_square);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("直播广场");

		findViewById(R.id.left).setOnClickListener(this);
		startLiveButton = (ImageButton) findViewById(R.id.btn_start_live);
		startLiveButton.setOnClickListener(this);

		findViewById(R.id.test_live).setOnClickListener(this);
		findViewById(R.id.test_watch).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.lv_common_list);
		// The adapter holds the activity's own rooms list, which lets connectMessage refresh the
		// display by changing that list.
		adapter = new RoomAdapter(rooms);
		listView.setAdapter(adapter);

		// Sent last, because the reply handler calls adapter, which must already be set.
		requestPlayBills();
	}

	private class RoomAdapter extends BaseAdapter {
		List<LiveModel.RoomInfo> rooms;
		LayoutInflater inflater;

		public RoomAdapter(List<LiveModel.RoomInfo> rooms) {
			this.rooms = rooms;
			inflater = LayoutInflater.from(LiveSquareActivity.this);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.live_play_bills_item, null);
				holder.msgView = (TextView) convertView.findViewById(R.id.tv_msg);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Sets the nickname and title for this position; the image view is looked up but never
			// given a picture here.
			LiveModel.RoomInfo room = rooms.get(position);
			holder.msgView.setText(room.getActorInfo().getUser().getNickName());
			holder.titleView.setText(room.getRoomTitle());

			return convertView;
		}

		class ViewHolder {
			TextView msgView;
			TextView titleView;
			ImageView image;
		}
	}
}
