/*
 * Shows a pull-to-refresh course list on an XListView whose CurriculumListAdapter starts with
 * three placeholder integers. A pull to refresh starts LoadListThread, which waits five seconds
 * and sends what=1 with five items; load more sends what=2 at once. handleMessage replaces the
 * items for 1, appends them for 2 and stops the matching loading state, while what=119 opens the
 * detail screen. The header's right view, labeled for adding, opens the schedule-setting screen.
 */
package com.daldeto.innhoo.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.base.BaseActivity2;
import com.daldeto.R;
import com.daldeto.innhoo.personal.utils.XListView;

import java.util.ArrayList;

public class MyCurriculumListActivity extends BaseActivity2 implements XListView.IXListViewListener {
	private XListView listView;
	private ImageView downloadAnimator = null;
	private CurriculumListAdapter adapter = null;		
	@Override
	public void onClickEvent(View v) {
		// Only the header's right view is handled; any other click does nothing.
		if(v.getId()==headerRightView.getId())
		{
			startActivity(new Intent(this,MyCurriculum_Set_Act.class));
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.group_dynamic_list;
	}

	@Override
	public void initView() {
		((ImageView)findViewById(R.id.iv_right_image_option)).setVisibility(View.GONE);
		setTitleText("我的课堂");
		headerMenuView.setVisibility(View.GONE);
		headerRightView.setVisibility(View.VISIBLE);
		rightText.setText("添加");
		initListView();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void loadData() {

	}

	@Override
	public void release() {

	}
	
	
	/**
	 * If the sleep is interrupted, the exception is swallowed and no message is sent, so
	 * stopRefresh is not reached for that pull.
	 */
	class LoadListThread extends Thread {

		@Override
		public void run() {
			try {
				Thread.sleep(5000);
				ArrayList<Integer> items = new ArrayList<Integer>();
				items.add(1);
				items.add(2);
				items.add(3);
				items.add(43);
				items.add(5);
				Message m = new Message();
				m.what = 1;
				m.obj = items;
				handler.sendMessage(m);
			} catch (Exception e) {
			}
		}
	}
	
	



	private void initListView() {
		
		downloadAnimator =  (ImageView) findViewById(R.id.iv_download_animotor);
		listView = (XListView)findViewById(R.id.group_list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);



		ArrayList<Integer> items = new ArrayList<Integer>();
		items.add(1);
		items.add(2);
		items.add(3);

		
		// The inherited handler goes to the adapter as well as being used by the worker threads.
		adapter = new CurriculumListAdapter(this, items, handler);
		listView.setAdapter(adapter);
	}



	@Override
	public void onRefresh() {
		
		 LoadListThread thread = new  LoadListThread();
		 thread.start();		  
	}



	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				ArrayList<Integer> items = new ArrayList<Integer>();
				items.add(1);
				items.add(2);
				items.add(3);
				items.add(43);
				items.add(5);
				Message m = new Message();
				m.what = 2;
				m.obj = items;
				handler.sendMessage(m);
			}
		}).start();	
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}
	
	private void refreshData(){
		
	}
	
	public class UpDyCountReceiver extends BroadcastReceiver {
		@Override
        public void onReceive(Context context, Intent intent) {
		}
	}		

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			@SuppressWarnings("unchecked")
			ArrayList<Integer> items = (ArrayList<Integer>) msg.obj;
			// setItems replaces the list content and stopRefresh ends the pull state, both after
			// the worker thread's delay has passed.
			adapter.setItems(items);
			listView.stopRefresh();
			break;
		case 2:
			@SuppressWarnings("unchecked")
			ArrayList<Integer> items2 = (ArrayList<Integer>) msg.obj;
			adapter.addItems(items2);
			listView.stopLoadMore();
			break;
		// Messages with what 119 open the detail screen; nothing in this class sends that code,
		// but the adapter holds the handler.
		case 119:
			startActivity(new Intent(MyCurriculumListActivity.this,MyCurriculum_Detail_Act.class));
			break;

		default:
			break;
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
	
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
