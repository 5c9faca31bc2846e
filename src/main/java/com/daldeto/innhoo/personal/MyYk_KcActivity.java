/*
 * Shows the opened-course screen with three course rows and a link to student reviews. initView
 * looks these views up, hides the right header icon and header right view, sets the title, and
 * registers this activity as their click listener. onClickEvent routes each tap by view id: any
 * course row starts MyYk_kcDetail_Act, and the review link starts MyYk_Kc_xypjList_Act.
 * processMessage acts on no message code.
 */
package com.daldeto.innhoo.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.BaseActivity2;
import com.daldeto.R;

/**
 * 开班课程界面
 */
public class MyYk_KcActivity extends BaseActivity2
{

	/**
	 * Row views kept so initView can attach the click listener to each one.
	 */
	private LinearLayout kc1Layout = null;
	private LinearLayout kc2Layout = null;
	private LinearLayout kc3Layout = null;
	private ReviewListAdapter adapter = null;

	@Override
	public void processMessage(Message msg)
	{
		switch (msg.what)
		{
			default:
				break;
		}
	}

	@Override
	public void onClickEvent(View v)
	{
		// All three rows start the same detail activity with an intent that has no extras, so the
		// detail screen gets nothing to tell the rows apart.
		if(v.getId() == R.id.kc1){
			Intent intent = new Intent(MyYk_KcActivity.this,
					MyYk_kcDetail_Act.class);
			startActivity(intent);
		}else if(v.getId() == R.id.kc2){
			Intent intent = new Intent(MyYk_KcActivity.this,
					MyYk_kcDetail_Act.class);
			startActivity(intent);
		}else if(v.getId() == R.id.kc3){
			Intent intent = new Intent(MyYk_KcActivity.this,
					MyYk_kcDetail_Act.class);
			startActivity(intent);
		}else if(v.getId() == R.id.xypj_more){
			Intent intent = new Intent(MyYk_KcActivity.this,
					MyYk_Kc_xypjList_Act.class);
			startActivity(intent);
		}
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.personal_yk_kc;
	}

	@Override
	public void initView()
	{
		// 获取右边图标控件
		ImageView rightImageView = (ImageView) findViewById(R.id.iv_right_image_option);
		// These ids are the same ones onClickEvent compares against. A new row needs both a lookup
		// with setOnClickListener here and a branch there.
		kc1Layout = (LinearLayout) findViewById(R.id.kc1);
		kc2Layout = (LinearLayout) findViewById(R.id.kc2);
		kc3Layout = (LinearLayout) findViewById(R.id.kc3);
		rightImageView.setVisibility(View.GONE);
		setTitleText("开班课程");
		headerRightView.setVisibility(View.GONE);
		
		kc1Layout.setOnClickListener(this);
		kc2Layout.setOnClickListener(this);
		kc3Layout.setOnClickListener(this);
		// The review link is registered without being kept in a field, because only its id is
		// needed in onClickEvent.
		findViewById(R.id.xypj_more).setOnClickListener(this);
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
	

}
