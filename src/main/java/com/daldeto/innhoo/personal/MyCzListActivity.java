/*
 * Shows a list titled as recharge records on an XListView whose CzListAdapter starts with three
 * placeholder integers. A pull to refresh starts LoadListThread, which waits five seconds and
 * sends what=1 with five items; loading more sends what=2 without delay. handleMessage replaces
 * the adapter's items on 1 and appends them on 2, then ends the matching refresh or load-more
 * state.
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

public class MyCzListActivity extends BaseActivity2 implements XListView.IXListViewListener {
	private XListView listView;
	private ImageView downloadAnimator = null;
	private CzListAdapter adapter = null;		
	@Override
	public void onClickEvent(View v) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.personal_my_cz_list;
	}

	@Override
	public void initView() {
		((ImageView)findViewById(R.id.iv_right_image_option)).setVisibility(View.GONE);
		setTitleText("充值记录");
		headerMenuView.setVisibility(View.GONE);
		// handleMessage depends on the adapter and listView that initListView assigns here.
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
		// Both pull modes are turned on for this list.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);



		ArrayList<Integer> items = new ArrayList<Integer>();
		items.add(1);
		items.add(2);
		items.add(3);

		
		adapter = new CzListAdapter(this, items);
		listView.setAdapter(adapter);
	}



	@Override
	public void onRefresh() {
		
		 LoadListThread thread = new  LoadListThread();
		 thread.start();		  
	}



	@Override
	public void onLoadMore() {
		// Runs without the delay LoadListThread has, and sends what=2 so the items are appended
		// instead of replacing the list.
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
