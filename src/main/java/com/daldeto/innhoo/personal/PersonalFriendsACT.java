/*
 * Hosts two child activities as swipeable pages: each one is started through a
 * LocalActivityManager, and its decor view becomes a ViewPager page. onCreate sets the layout and
 * header, creates the manager, and hands it the saved state before initViews starts the children
 * and fills the pager. Tapping a tab label moves the pager. Page selection then restyles the
 * labels through updateTabStyle. The resume, pause and destroy callbacks are forwarded to the
 * manager so the embedded activities follow this host's lifecycle.
 */
package com.daldeto.innhoo.personal;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的聊天
 * 
 */
public class PersonalFriendsACT extends BaseActivity implements View.OnClickListener {
	private TextView tvLive;
	private TextView tvLiveIndicator;
	private TextView tvRetrospect;
	private TextView tvRetrospectIndicator;

	private ViewPager viewPager;
	private PageViewsAdapter pagerAdapter;
	private Activity activity;
	private LinearLayout llBack;

	private List<View> pageViews = new ArrayList<View>();
	/**
	 * Created in onCreate before initViews runs, because startTabActivity dereferences it while
	 * the pages are built.
	 */
	private LocalActivityManager localActivityManager;

	// 启动子Activity 到viewPager中
	private View startTabActivity(String id, Intent intent) {
		// The id is the key the manager files the child under. The child's window decor view is
		// returned so it can be added to the pager like any other view.
		return localActivityManager.startActivity(id, intent).getDecorView();
	}

	// 更新Tab样式
	private void updateTabStyle(int position) {

		// Only positions 0 and 1 change anything; any other value falls to default and leaves the
		// labels as they are. Both labels stay at size 17 in either state, so only colour and
		// indicator visibility mark the selected tab.
		switch (position) {
		case 0:
			tvLive.setTextColor(getResources().getColor(R.color.mg_pg1_text_on));
			tvLive.setTextSize(17f);
			tvLiveIndicator.setVisibility(View.VISIBLE);
			tvRetrospect.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvRetrospect.setTextSize(17f);
			tvRetrospectIndicator.setVisibility(View.GONE);

			break;
		case 1:
			tvLive.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvLive.setTextSize(17f);
			tvLiveIndicator.setVisibility(View.GONE);
			tvRetrospect.setTextColor(getResources().getColor(R.color.mg_pg1_text_on));
			tvRetrospect.setTextSize(17f);
			tvRetrospectIndicator.setVisibility(View.VISIBLE);

			break;

		default:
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
		Intent intent_album = new Intent(this, MyFriendsXxListActivity.class);
		// Insertion order fixes page indexes: "A" is page 0 (tv_live) and "B" is page 1
		// (tv_retrospect), matching the numbers used in onClick and updateTabStyle.
		pageViews.add(startTabActivity("A", intent_album));

		Intent intent_camera = new Intent(this, MyFriendsListActivity.class);
		pageViews.add(startTabActivity("B", intent_camera));

		viewPager = (ViewPager) findViewById(R.id.vp);
		pagerAdapter = new PageViewsAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// onPageSelected also fires when onClick calls setCurrentItem, so tab styling for both
		// swipes and taps is handled here.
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
		// Listed here because llBack registers this activity as its click listener in onCreate.
		case R.id.ll_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_friends);

		activity = activity;
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setText("\t\t");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的聊天");
		llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		// 承载各标签页的子Activity
		localActivityManager = new LocalActivityManager(this, true);
		// Must run before initViews, since children can only be started once the manager has been
		// dispatched its create state.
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
		// isFinishing tells the manager whether the children should finish along with the host or
		// only pause.
		localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(isFinishing());
		AppUtils.log("结束onDestroy=" + this.getClass().getName());
	}

}
