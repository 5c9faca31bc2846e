/*
 * Shows two child activities as swipeable pages. Each is started through a LocalActivityManager
 * and its decor view is handed to a PageViewsAdapter. onCreate creates the manager and gives it
 * the saved state before initViews starts the children, because starting them needs a dispatched
 * manager. Clicks on tv_live and tv_show select page 0 or 1, and the page-change listener restyles
 * both labels through updateTabStyle. Lifecycle callbacks are forwarded so the children resume,
 * pause and are destroyed with this activity.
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
 * 影客 两个标签页
 * 
 */
public class PersonalZzKcACT extends Activity implements View.OnClickListener {
	private TextView tvLive;
	private TextView tvLiveIndicator;
	private TextView tvShow;
	private TextView tvShowIndicator;

	private ViewPager viewPager;
	private PageViewsAdapter pagerAdapter;

	private List<View> pageViews = new ArrayList<View>();
	private Activity activity;

	private LocalActivityManager localActivityManager;

	// 启动子Activity 到viewPager中
	private View startTabActivity(String id, Intent intent) {
		// The string id is the key the manager keeps the child under; the returned decor view is
		// what the pager displays.
		return localActivityManager.startActivity(id, intent).getDecorView();
	}

	// 更新Tab样式
	private void updateTabStyle(int position) {

		// For position 1, tv_show becomes size 17 in the "on" colour with its indicator shown,
		// while tv_live drops to 16 in the "off" colour. Positions other than 0 and 1 do nothing.
		switch (position) {
		case 0:
			tvLive.setTextColor(getResources().getColor(R.color.mg_pg1_text_on));
			tvLive.setTextSize(17f);
			tvLiveIndicator.setVisibility(View.VISIBLE);
			tvShow.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvShow.setTextSize(16f);
			tvShowIndicator.setVisibility(View.GONE);
			break;
		case 1:
			tvLive.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvLive.setTextSize(16f);
			tvLiveIndicator.setVisibility(View.GONE);
			tvShow.setTextColor(getResources().getColor(R.color.mg_pg1_text_on));
			tvShow.setTextSize(17f);
			tvShowIndicator.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void initViews() {
		// 初始化按钮
		tvLive = (TextView) findViewById(R.id.tv_live);
		tvLive.setOnClickListener(this);
		tvLiveIndicator = (TextView) findViewById(R.id.tv_live_0);

		tvShow = (TextView) findViewById(R.id.tv_show);
		tvShow.setOnClickListener(this);
		tvShowIndicator = (TextView) findViewById(R.id.tv_show_0);

		// 初始化按钮对应页面
		Intent intent_live = new Intent(this, MyYk_ZzActivity.class);
		// List order defines page indexes: "A" is 0 for tv_live and "B" is 1 for tv_show.
		pageViews.add(startTabActivity("A", intent_live));

		Intent intent_show = new Intent(this, MyYk_KcActivity.class);
		pageViews.add(startTabActivity("B", intent_show));

		viewPager = (ViewPager) findViewById(R.id.vp);
		pagerAdapter = new PageViewsAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Both swipes and the setCurrentItem calls from onClick end up in onPageSelected.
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
		case R.id.tv_show:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_zz_kc);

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
		localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The same finishing flag tells the manager whether the children are being destroyed for
		// good.
		localActivityManager.dispatchDestroy(isFinishing());
		AppUtils.log("结束onDestroy=" + this.getClass().getName());
	}

}
