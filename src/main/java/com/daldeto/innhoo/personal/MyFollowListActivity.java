/*
 * Shows a list titled as followed users on an XListView whose PersonalListAdapter starts with
 * three placeholder integers, with pull refresh and pull load both turned off. The listener
 * methods stay wired. onRefresh starts LoadListThread, which sleeps five seconds and sends what=1
 * with five items, and onLoadMore sends what=2 at once. handleMessage replaces the items on 1 and
 * appends them on 2, then stops the matching loading state.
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

public class MyFollowListActivity extends BaseActivity2 implements XListView.IXListViewListener {
	private XListView listView;
	private ImageView downloadAnimator = null;
	private PersonalListAdapter adapter = null;		
	@Override
	public void onClickEvent(View v) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.group_dynamic_list;
	}

	@Override
	public void initView() {
		((ImageView)findViewById(R.id.iv_right_image_option)).setVisibility(View.GONE);
		setTitleText("我的关注");
		headerMenuView.setVisibility(View.GONE);
		// handleMessage uses the adapter and listView that initListView assigns.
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
	
	
	class LoadListThread extends Thread {

		@Override
		public void run() {
			// An interrupted sleep is caught and dropped, so no what=1 message is sent and
			// stopRefresh is not reached.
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
		// Both pull modes are off here, though this activity is still set as the list's listener.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);



		ArrayList<Integer> items = new ArrayList<Integer>();
		items.add(1);
		items.add(2);
		items.add(3);

		
		adapter = new PersonalListAdapter(this, items);
		listView.setAdapter(adapter);
	}



	@Override
	public void onRefresh() {
		
		 LoadListThread thread = new  LoadListThread();
		 thread.start();		  
	}



	@Override
	public void onLoadMore() {
		// Runs without delay and sends what=2, so the five items are appended to the current list.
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
			adapter.setItems(items);
			listView.stopRefresh();
			break;
		case 2:
			@SuppressWarnings("unchecked")
			ArrayList<Integer> items2 = (ArrayList<Integer>) msg.obj;
			// No break follows, so control falls into default, which only breaks; the effect is
			// the same as breaking here.
			adapter.addItems(items2);
			listView.stopLoadMore();
			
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
