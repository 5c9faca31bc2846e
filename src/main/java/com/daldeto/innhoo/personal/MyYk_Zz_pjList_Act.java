/*
 * Runs the platform-review list screen, built on an XListView found by common_list with both
 * pull-to-refresh and load-more enabled. initView sets the header and seeds a ReviewListAdapter
 * with three items. A refresh waits 5000 ms on a worker thread and posts five items with what 1. A
 * load-more posts five items at once with what 2. processMessage either replaces the items and
 * stops the refresh, or appends them and stops the load-more.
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

/**
 * 平台评价列表
 */
public class MyYk_Zz_pjList_Act extends BaseActivity2 implements XListView.IXListViewListener
{

	private XListView listView;
	private ReviewListAdapter adapter = null;

	/**
	 * Sets up the listener and adapter that processMessage later relies on. The seed list is the
	 * Integers 1, 2 and 3.
	 */
	private void initListView()
	{
		listView = (XListView) findViewById(R.id.common_list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		ArrayList<Object> objects = new ArrayList<Object>();
		objects.add(1);
		objects.add(2);
		objects.add(3);
		adapter = new ReviewListAdapter(this, objects);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every request code is passed to super through the default branch.
		switch (requestCode)
		{
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		loadData();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	public class UpDyCountReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	public void loadData()
	{

	}

	@Override
	public void processMessage(Message msg)
	{
		// what 1 replaces and what 2 appends; for example, three seeded items become five after a
		// refresh, and ten after a following load-more if addItems appends. msg.obj must be an
		// ArrayList.
		switch (msg.what)
		{
			case 1:
				ArrayList<Object> resultData = (ArrayList<Object>) msg.obj;
				adapter.setItems(resultData);
				 listView.stopRefresh();
				break;
			case 2:
				   resultData = (ArrayList<Object>) msg.obj;
				adapter.addItems(resultData);
				listView.stopLoadMore();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClickEvent(View v)
	{

	}

	@Override
	public int getLayoutId()
	{
		return R.layout.personal_yk_zz_list;
	}

	@Override
	public void initView()
	{
		// 获取右边图标控件
		ImageView rightImageView = (ImageView) findViewById(R.id.iv_right_image_option);
		rightImageView.setVisibility(View.GONE);
		setTitleText("平台评价");
		headerRightView.setVisibility(View.GONE);
		initListView();
	}

	@Override
	public void initListeners()
	{

	}

	@Override
	public void initValues()
	{

	}

	@Override
	public void requestData()
	{

	}

	@Override
	public void updateViews()
	{

	}
	

	class RefreshDelayThread extends Thread{
		
		@Override
		public void run(){
			try {
		
				// The 5000 ms wait runs on the worker thread, not on the thread that called
				// onRefresh.
				Thread.sleep(5000);
			
				final ArrayList<Object> objects = new ArrayList<Object>();
				objects.add(1);
				objects.add(2);
				objects.add(3);
				objects.add(43);
				objects.add(5);
				
				Message msg = new Message();
				msg.what = 1;
				msg.obj = objects;
				// Posted through handler with what 1, so processMessage applies it as a full
				// replacement.
				handler.sendMessage(msg);
				
					
	} catch (Exception e) {
		}
	}
}

	@Override
	public void onRefresh() {
		RefreshDelayThread refreshThread = new RefreshDelayThread();
		refreshThread.start();
	}

	@Override
	public void onLoadMore() {
		// No sleep here: the five items are posted at once with what 2 for the append branch.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				final ArrayList<Object> objects = new ArrayList<Object>();
				objects.add(1);
				objects.add(2);
				objects.add(3);
				objects.add(43);
				objects.add(5);
					
				Message msg = new Message();
				msg.what = 2;
				msg.obj = objects;
				
				handler.sendMessage(msg);
					
					
			}
		}).start();
	}

}
