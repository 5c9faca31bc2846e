/*
 * Shows a fixed "about" screen. After the layout is inflated, the header's left control is wired
 * to this activity's click handler, the title is set to fixed text, and a text view shows the
 * version name from AppUtils.getVersionName. A click on the left control closes the screen with a
 * slide-right transition. Every click, whatever its id, is then passed on to the base class.
 */
package com.daldeto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;

/**
 * 
* @ClassName: AboutHameActivity
* @Description: 关于页面
*
 */
public class AboutHameActivity extends BaseActivity {
	private LinearLayout leftButton;
	private TextView titleView;
	private AboutHameActivity activity;
	private TextView versionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_hame);
		activity = this;
		initViews();
	}

	private void initViews() {
		leftButton = (LinearLayout) findViewById(R.id.left);
		leftButton.setOnClickListener(activity);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("关于示例应用");
		titleView.setTextSize(16);
		versionView = (TextView)findViewById(R.id.tv_version_name);
		versionView.setText(AppUtils.getVersionName(activity));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			ActivityNavigator.finishSlideRight(activity);			
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
