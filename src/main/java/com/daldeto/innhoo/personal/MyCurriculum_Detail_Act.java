/*
 * Course detail screen that sets its title and hides the header's left and menu views. Every click
 * reaches the default branch, which leaves intent null, so no activity starts.
 */
package com.daldeto.innhoo.personal;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.base.BaseActivity2;
import com.daldeto.R;

public class MyCurriculum_Detail_Act extends BaseActivity2 {
	@Override
	public void onClickEvent(View v) {
		// Stays null unless a case assigns it, so only a matched view id could start an activity.
		Intent intent = null;
		switch (v.getId()) {
		default:
			break;
		
		}
		if (intent != null) {
			startActivity(intent);
		}
			
	}


	@Override
	public int getLayoutId() {
		return R.layout.mycurriculum_detail;
	}

	@Override
	public void initView() {

		titleTextView.setText("课程详情");
		headerLeftView.setVisibility(View.GONE);
		headerMenuView.setVisibility(View.GONE);
		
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
	public void handleMessage(Message msg) {

	}

	
	@Override
	public void release() {
	}			


}
