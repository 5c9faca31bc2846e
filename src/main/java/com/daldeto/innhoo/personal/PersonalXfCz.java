/*
 * Embeds two child list activities as pages of a ViewPager through a LocalActivityManager, with
 * two tab labels above it. onCreate builds the manager from the saved state before initViews
 * starts the children, so that order must hold. Clicking a label sets the pager's current item,
 * and the page-change listener then restyles the labels with updateTabStyle. The resume, pause and
 * destroy callbacks are relayed to the manager for the embedded activities.
 */
package com.daldeto.innhoo.personal;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.daldeto.R;
import com.daldeto.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的充值/消费
 * 
 */
public class PersonalXfCz extends Activity implements View.OnClickListener {
	private TextView tvLive;
	private TextView tvLiveIndicator;
	private TextView tvRetrospect;
	private TextView tvRetrospectIndicator;

	private ViewPager viewPager;
	private PageViewsAdapter pagerAdapter;

	private List<View> pageViews = new ArrayList<View>();
	private Activity activity;

	private LocalActivityManager localActivityManager;

	// 启动子Activity 到viewPager中
	private View startTabActivity(String id, Intent intent) {
		// The id keys the child inside the manager; the decor view of its window becomes the page
		// view.
		return localActivityManager.startActivity(id, intent).getDecorView();
	}

	// 更新Tab样式
	private void updateTabStyle(int position) {

		// The selected label is drawn at size 17 in the "on" colour with its indicator visible,
		// and the other at size 16 in the "off" colour with its indicator gone. There is no
		// default case, so other positions leave the labels untouched.
		switch (position) {
		case 0:
			tvLive.setTextColor(getResources().getColor(R.color.mg_pg1_text_on));
			tvLive.setTextSize(17f);
			tvLiveIndicator.setVisibility(View.VISIBLE);
			tvRetrospect.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvRetrospect.setTextSize(16f);
			tvRetrospectIndicator.setVisibility(View.GONE);
			break;
		case 1:
			tvLive.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvLive.setTextSize(16f);
			tvLiveIndicator.setVisibility(View.GONE);
			tvRetrospect.setTextColor(getResources().getColor(R.color.mg_pg1_text_on));
			tvRetrospect.setTextSize(17f);
			tvRetrospectIndicator.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void initViews() {
		// 初始化按钮
		tvLive = (TextView) findViewById(R.id.tv_live);
		tvLive.setOnClickListener(this);
		tvLiveIndicator = (TextView) findViewById(R.id.tv_live_0);

		tvRetrospect = (TextView) findViewById(R.id.tv_retrospect);
		tvRetrospect.setOnClickListener(this);
		tvRetrospectIndicator = (TextView) findViewById(R.id.tv_retrospect_0);

		// 初始化按钮对应页面
		Intent intent_album = new Intent(this, MyCzListActivity.class);
		// Page 0 belongs to tv_live and page 1 (added next) to tv_retrospect; these indexes must
		// stay in step with onClick and updateTabStyle.
		pageViews.add(startTabActivity("A", intent_album));

		Intent intent_camera = new Intent(this, MyXfListActivity.class);
		pageViews.add(startTabActivity("B", intent_camera));

		viewPager = (ViewPager) findViewById(R.id.vp);
		pagerAdapter = new PageViewsAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Taps reach this listener too, since setCurrentItem in onClick fires onPageSelected.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					updateTabStyle(0);
					break;
				case 1:
					updateTabStyle(1);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_live:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_retrospect:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_cz_xf_detail);

		activity = activity;
		// 承载各标签页的子Activity
		localActivityManager = new LocalActivityManager(this, true);
		localActivityManager.dispatchCreate(savedInstanceState);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passing isFinishing lets the manager finish the children when the host is finishing,
		// instead of only pausing them.
		localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(isFinishing());
		AppUtils.log("结束onDestroy=" + this.getClass().getName());
	}

}
