/*
 * Shows the course-booking detail screen with a pay control. When ll_pay is tapped, an AlertDialog
 * opens whose window content is the inflated personal_yk_pay layout. The dialog closes on back but
 * not on a touch outside it.
 */
package com.daldeto.innhoo.personal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.base.BaseActivity2;
import com.daldeto.R;

/**
 * 约课详情界面
 */
public class MyYk_kcDetail_Act extends BaseActivity2
{

	@Override
	public void processMessage(Message msg)
	{

	}

	@Override
	public int getLayoutId()
	{
		return R.layout.personal_yk_detail;
	}

	@Override
	public void initView()
	{
		titleTextView.setText("约课详情");
		// Both header side views are hidden, and the title is set straight on titleTextView.
		headerLeftView.setVisibility(View.GONE);
		headerRightView.setVisibility(View.GONE);
        
        findViewById(R.id.ll_pay).setOnClickListener(this);
	}
	
	@Override
	public void onClickEvent(View v){
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_pay:
			
				// The cast requires the root of personal_yk_pay to be a RelativeLayout, or it
				// throws ClassCastException.
				final RelativeLayout reviewLayout = (RelativeLayout) LayoutInflater
						.from(context).inflate(R.layout.personal_yk_pay,
								null);
				final AlertDialog dlg = new AlertDialog.Builder(context).create();
				dlg.setCancelable(true);
				// Back still dismisses the dialog, but a tap outside it does not.
				dlg.setCanceledOnTouchOutside(false);
				dlg.show();
				// The custom content is set on the window only after show(), because an
				// AlertDialog sets up its own content during show and would replace layout set
				// before it.
				Window window = dlg.getWindow();
				// 设置窗口的内容页面
				window.setContentView(reviewLayout);
				break;
		default:
				break;
			}
		if(intent != null){
			startActivity(intent);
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
