/*
 * Shows the change-password screen; initView sets its title and hides both header side views.
 */
package com.daldeto.innhoo.personal;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.base.BaseActivity2;
import com.daldeto.R;

/**
 * 修改密码
 */
public class Password_sx2 extends BaseActivity2
{

	@Override
	public void processMessage(Message msg)
	{

	}

	@Override
	public int getLayoutId()
	{
		return R.layout.personal_password_sx2;
	}

	@Override
	public void initView()
	{
		// Writes the title directly to titleTextView and hides the left and right header views, so
		// only the title shows in the header.
		titleTextView.setText("修改密码");
		headerLeftView.setVisibility(View.GONE);
		headerRightView.setVisibility(View.GONE);
		
	}
	
	@Override
	public void onClickEvent(View v){
		Intent intent = null;
		switch (v.getId()) {
		default:
				if(intent != null){
					startActivity(intent);
				}
				break;
			}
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

}
