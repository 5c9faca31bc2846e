/*
 * Schedule-making screen that sets its title, hides the header's left and menu views and shows the
 * right view labeled for submitting. Its lifecycle hooks and message handler are empty. Every
 * click falls to the default branch with a null intent, so no activity starts.
 */
package com.daldeto.innhoo.personal;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.base.BaseActivity2;
import com.daldeto.R;

public class MyCurriculum_Set_Act extends BaseActivity2  {
	@Override
	public void onClickEvent(View v) {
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
		return R.layout.mycurriculum_set;
	}

	@Override
	public void initView() {
		titleTextView.setText("课程表制作");
		headerLeftView.setVisibility(View.GONE);
		headerMenuView.setVisibility(View.GONE);
		headerRightView.setVisibility(View.VISIBLE);
		rightText.setText("提交");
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


	@Override
	public void handleMessage(Message msg) {

	}

}
