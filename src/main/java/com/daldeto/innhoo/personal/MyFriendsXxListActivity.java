/*
 * Runs the message list screen, built on an XListView with both pull-to-refresh and
 * pull-to-load-more enabled. initView sets up the header and then seeds the list with three
 * placeholder items. A refresh starts a worker thread that waits 5000 ms and posts a five-item
 * list with what 1. A load-more posts a five-item list with what 2 straight away. processMessage
 * sends what 1 to setItems plus stopRefresh, and what 2 to addItems plus stopLoadMore. Both
 * branches use the adapter and listView fields, so initListView must run before either kind of
 * message arrives.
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
 * 消息列表界面
 */
public class MyFriendsXxListActivity extends BaseActivity2 implements XListView.IXListViewListener
{
	private XListView listView;
	private ImageView downloadAnimView = null;
	private FriendsListAdapter adapter = null;

	/**
	 * Registers this activity as the XListView listener and creates the adapter seeded with the
	 * Integers 1, 2 and 3, so the list starts with three items before any gesture.
	 */
	private void initListView()
	{
		downloadAnimView = (ImageView) findViewById(R.id.iv_download_animotor);
		listView = (XListView) findViewById(R.id.group_list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		ArrayList<Object> objects = new ArrayList<Object>();
		objects.add(1);
		objects.add(2);
		objects.add(3);
		adapter = new FriendsListAdapter(this, objects);
		listView.setAdapter(adapter);
	}

	/**
	 * Every request code falls through to default and reaches the base class. A case added here
	 * must still call super for codes it does not handle.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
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
		// what 1 replaces the adapter items and what 2 appends to them; any other code is ignored.
		// msg.obj must be an ArrayList, or the cast throws ClassCastException.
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
		return R.layout.personal_friends_xx_list;
	}

	@Override
	public void initView()
	{
		
		ImageView ivRightAdd = (ImageView) findViewById(R.id.iv_right_image_option);
		ivRightAdd.setVisibility(View.GONE);
		
		setTitleText("消息");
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
		
				// The sleep runs on the worker thread, so the refresh result arrives about 5000 ms
				// after onRefresh returns without blocking its caller.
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
				// The list is handed over through handler rather than applied to adapter or
				// listView from this thread. what 1 selects the setItems branch of processMessage.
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
		// There is no delay here: five items go out at once with what 2. For example, after a
		// refresh of five items, one load-more gives addItems five more.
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
