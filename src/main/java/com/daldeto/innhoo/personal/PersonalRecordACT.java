/*
 * Hosts three child activities as pages of a ViewPager, the same way as the two-tab hosts in this
 * package. onCreate sets the layout, creates the LocalActivityManager and replays the saved state
 * into it, then initViews starts the children and wires the pager. Taps on the three labels and
 * swipes both end in updateTabStyle, which highlights one label. The lifecycle overrides pass
 * resume, pause and destroy on to the manager so the children track this activity.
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
 * 我的记录
 * 
 */
public class PersonalRecordACT extends Activity implements View.OnClickListener {
	private TextView tvLive;
	private TextView tvLiveIndicator;
	private TextView tvShow;
	private TextView tvShowIndicator;
	private TextView tvPd;
	private TextView tvPdIndicator;

	private ViewPager viewPager;
	private PageViewsAdapter pagerAdapter;

	private List<View> pageViews = new ArrayList<View>();
	private Activity activity;

	/**
	 * Must exist before initViews, because startTabActivity uses it to start every page.
	 */
	private LocalActivityManager localActivityManager;
	

	// 启动子Activity 到viewPager中
	private View startTabActivity(String id, Intent intent) {
		// Returns the child's decor view so the pager can show the embedded activity like a plain
		// view; the id is the key the manager tracks the child under.
		return localActivityManager.startActivity(id, intent).getDecorView();
	}

	// 更新Tab样式
	private void updateTabStyle(int position) {

		// The selected label gets the "on" colour, size 17 and a visible indicator; the other two
		// get the "off" colour, size 16 and a hidden indicator. For example, position 2 enlarges
		// tv_pd and shrinks tv_live and tv_show. Values outside 0 to 2 change nothing.
		switch (position) {
		case 0:
			tvLive.setTextColor(getResources().getColor(R.color.mg_pg1_text_on));
			tvLive.setTextSize(17f);
			tvLiveIndicator.setVisibility(View.VISIBLE);
			tvShow.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvShow.setTextSize(16f);
			tvShowIndicator.setVisibility(View.GONE);
			tvPd.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvPd.setTextSize(16f);
			tvPdIndicator.setVisibility(View.GONE);
			break;
		case 1:
			tvLive.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvLive.setTextSize(16f);
			tvLiveIndicator.setVisibility(View.GONE);
			tvShow.setTextColor(getResources().getColor(R.color.mg_pg1_text_on));
			tvShow.setTextSize(17f);
			tvShowIndicator.setVisibility(View.VISIBLE);
			tvPd.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvPd.setTextSize(16f);
			tvPdIndicator.setVisibility(View.GONE);
			break;

		case 2:
			tvLive.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvLive.setTextSize(16f);
			tvLiveIndicator.setVisibility(View.GONE);
			tvShow.setTextColor(getResources().getColor(R.color.mg_pg1_text_off));
			tvShow.setTextSize(16f);
			tvShowIndicator.setVisibility(View.GONE);
			tvPd.setTextColor(getResources().getColor(R.color.mg_pg1_text_on));
			tvPd.setTextSize(17f);
			tvPdIndicator.setVisibility(View.VISIBLE);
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

		tvShow = (TextView) findViewById(R.id.tv_show);
		tvShow.setOnClickListener(this);
		tvShowIndicator = (TextView) findViewById(R.id.tv_show_0);

		tvPd = (TextView) findViewById(R.id.tv_pd);
		tvPd.setOnClickListener(this);
		tvPdIndicator = (TextView) findViewById(R.id.tv_pd_0);
		
		// 初始化按钮对应页面
		Intent intentLive1 = new Intent(this, MyYk_ZzActivity.class);
		// List order sets page indexes 0, 1 and 2, matching tv_live, tv_show and tv_pd in onClick
		// and updateTabStyle.
		pageViews.add(startTabActivity("A", intentLive1));
		
		Intent intentLive2 = new Intent(this, MyYk_KcActivity.class);
		pageViews.add(startTabActivity("B", intentLive2));
		
		// Pages "B" and "C" use the same activity class but distinct ids, so the manager starts
		// two separate instances.
		Intent intentLive3 = new Intent(this, MyYk_KcActivity.class);
		pageViews.add(startTabActivity("C", intentLive3));
		
		viewPager = (ViewPager) findViewById(R.id.vp);
		pagerAdapter = new PageViewsAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Tab taps go through setCurrentItem, which also triggers onPageSelected, so styling lives
		// only in this listener.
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
				case 2:
					updateTabStyle(2);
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
		case R.id.tv_pd:
			viewPager.setCurrentItem(2);
			break;	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_record);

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
		// isFinishing decides whether the children are finished too or only paused.
		localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(isFinishing());
		AppUtils.log("结束onDestroy=" + this.getClass().getName());
	}

}
