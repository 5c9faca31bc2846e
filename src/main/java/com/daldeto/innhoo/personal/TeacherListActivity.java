/*
 * Shows a pull-to-load list whose rows come from a fixed list of names seeded in onCreate, and
 * asks the server for paged visit records. loadTeachers builds a request for userId with pageIndex
 * and pageSize and sends it through RequestTimeout as type 86 behind a loading dialog. The reply
 * returns as raw bytes in connectMessage, and either that reply or the timeout closes the dialog
 * and resets the load-more footer. The adapter shares teacherNames by reference.
 */
package com.daldeto.innhoo.personal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.RequestTimeout;
import com.daldeto.util.UserInfoViewHolder;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TeacherListActivity extends BaseActivity {
	private TextView titleView;
	private LinearLayout backLayout;
	private XListView listView;
	private TeacherAdapter adapter;
	private Dialog loadingDialog;
	private RequestTimeout visitRecordTask;
	private String userId;
	/**
	 * Defaults to 0; connectMessage drops replies for any other page.
	 */
	private int pageIndex;
	/**
	 * Each request asks for 5 records.
	 */
	private int pageSize = 5;
	/**
	 * This same list instance is handed to the adapter, so names added here show after
	 * notifyDataSetChanged.
	 */
	private List<String> teacherNames = new ArrayList<String>();

	/**
	 * Only onLoadMore() does work, and it repeats the request.
	 */
	private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			loadTeachers();
		}
	};

	private void loadTeachers() {
		// Offline, no request is sent; stopLoadMore only resets the footer so the user can pull
		// again.
		if (!BaseApplication.isConnected()) {
			listView.stopLoadMore();
		} else {
			loadingDialog.show();
			UserModel.VisitRecordReq visitRecordReq = UserModel.VisitRecordReq.newBuilder()
					.setUserId(userId)
					.setPageIndex(pageIndex)
					.setPageSize(pageSize)
					.build();
			AppUtils.log("访客请求参数=" + visitRecordReq.toString());
			// Kept in a field so connectMessage can cancel it when the matching reply arrives.
			visitRecordTask = new RequestTimeout(context, 86, visitRecordReq, false);
			visitRecordTask.setListener(new RequestTimeout.TimeOutListener() {
				@Override
				public void onTimeOut() {
					loadingDialog.dismiss();
					listView.stopLoadMore();
				}
			}).start();
		}
	}



	@Override
	public void connectMessage(byte[] data) {
		final int MESSAGE_LENGTH = 8;
		int headLength = MESSAGE_LENGTH;
		try {
			// Anything shorter than the 8-byte header is logged and dropped.
			if (data.length < headLength) {
				AppUtils.log("数据错误,长度小于8");
				return;
			} else {
				int message_type = AppUtils.getMessageType(data);
				Object object = AppUtils.parseMessage(data);

				switch (message_type) {
				case 86: {
					// The cast assumes every type-86 payload is a VisitRecordRsp.
					UserModel.VisitRecordRsp rsp = (UserModel.VisitRecordRsp) object;
					AppUtils.log("VisitorListAct","访客列表,返回："+rsp.toString());
					// The dialog closes before the checks, so error and stale-page replies close
					// it too. Only a reply with result 0 and a matching page cancels the timeout,
					// so for the others the timeout still fires later and calls stopLoadMore. For
					// example, a page-1 reply while pageIndex is 0 dismisses the dialog, and the
					// timer keeps running.
					loadingDialog.dismiss();
					if (rsp.getResultCode() != 0) {
						return;
					}
					if (rsp.getPageIndex() != pageIndex) {
						return;
					}
					visitRecordTask.cancel();
					listView.stopLoadMore();
					break;
				}
				default:
					break;
				}
			}

		} catch (IOException e) {
			AppUtils.log("解析错误="+ e.toString());
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				this.finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_teacher_list);

		// A caller may pass "userId"; otherwise the logged-in user's id from BaseApplication is
		// used.
		userId = getIntent().getStringExtra("userId");
		if (userId == null) {
			userId = BaseApplication.userId;
		}
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("搜索老师列表");
		backLayout = (LinearLayout) findViewById(R.id.left);
		backLayout.setOnClickListener(this);
		// Seeds three names, so the list shows three rows whatever the server returns.
		teacherNames.add("1");
		teacherNames.add("2");
		teacherNames.add("3");
		loadingDialog = DialogHelper.getInstance().createProgressDialog(context, "正在加载老师列表...");
		// Not cancelable, so back cannot close it; only a reply or the timeout does.
		loadingDialog.setCancelable(false);
		listView = (XListView) findViewById(R.id.lv_common_list);
		// Pull-to-refresh is off, so a pull never calls onRefresh; load-more stays on.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		adapter = new TeacherAdapter(context, teacherNames);
		listView.setAdapter(adapter);
		listView.setXListViewListener(refreshListener);
		// Called last because it uses loadingDialog and listView, which are set above.
		loadTeachers();
	}
	private class TeacherAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<String> items;


		public TeacherAdapter(Context context,List<String> items) {
			this.inflater = LayoutInflater.from(context);
			// Keeps the caller's list itself, not a copy.
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns null for every row, and getItemId returns 0; getView reads the list directly
		 * instead.
		 */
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
			TeacherViewHolder holder;
			if (convertView == null) {
				holder = new TeacherViewHolder();
				// Inflated against parent with attachToRoot false, so the parent's layout params
				// apply while the list attaches the row itself.
				convertView = inflater.inflate(R.layout.personal_teacher_list_item, parent, false);
				// nickText is inherited from UserInfoViewHolder.
				holder.nickText = (TextView) convertView.findViewById(R.id.user_name);
				convertView.setTag(holder);
			} else {
				holder = (TeacherViewHolder) convertView.getTag();
			}
			String name = items.get(position);
			// A new listener carrying this row's name is set on every bind, so a recycled view
			// never keeps the previous row's name.
			convertView.setOnClickListener(new TeacherItemClickListener(name));

			final String item = items.get(position);
			holder.nickText.setText(item);
			return convertView;
		}
		private class TeacherViewHolder extends UserInfoViewHolder {
		}
		class TeacherItemClickListener implements View.OnClickListener {
			private String name;
			public TeacherItemClickListener(String name) {
				this.name = name;
			}
			@Override
			public void onClick(View v) {
			}
		}
	}


}
