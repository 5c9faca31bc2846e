/*
 * Shows the teacher-qualification screen. initView hides the right header icon and header right
 * view, sets the title, wires the pj_more view to this activity's click handling, and then calls
 * initData. In onClickEvent, a tap on pj_more starts MyYk_Zz_pjList_Act with an intent that has no
 * extras; any other id is ignored.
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
 * 教师资质界面
 */
public class MyYk_ZzActivity extends BaseActivity2
{

	private ImageView optionImageView = null;
	private XListView listView;
	private ReviewListAdapter adapter = null;

	@Override
	public void processMessage(Message msg)
	{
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
		// Only pj_more is handled here, and its id must match the view registered in initView.
		if(v.getId()== R.id.pj_more){
			Intent intent = new Intent(MyYk_ZzActivity.this, MyYk_Zz_pjList_Act.class);
			startActivity(intent);
		}
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.personal_yk_zz;
	}

	@Override
	public void initView()
	{
		optionImageView = (ImageView) findViewById(R.id.iv_right_image_option);
		// The listener is set on the view looked up by id, so pj_more must exist in personal_yk_zz
		// or this call throws NullPointerException.
		findViewById(R.id.pj_more).setOnClickListener(this);
		optionImageView.setVisibility(View.GONE);
		setTitleText("教师资质");
		headerRightView.setVisibility(View.GONE);
		
		initData();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every request code goes to the base class through the default branch.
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

	public void initData(){}

}
