/*
 * Pages through the feeds in MyFirendCirle.feeds, with one FeedPreviewFragment per feed, and opens
 * on the page given by the "current" extra. A receiver that is registered in onCreate and
 * unregistered in onDestroy rebuilds every page when the feed list changes. It keeps the shown
 * page where the list still reaches it and closes the activity once the list is empty.
 */
package com.daldeto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.adapter.FragmentListAdapter;
import com.base.BaseActivity;
import com.base.BroadcastActions;
import com.daldeto.R;
import com.daldeto.fragment.FeedPreviewFragment;
import com.daldeto.util.ActivityNavigator;

import java.util.ArrayList;

public class FriendPreviewActivity extends BaseActivity {
	private FriendPreviewActivity activity;
	private ViewPager pager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentListAdapter adapter;
	private PreviewReceiver receiver;
	private int currentIndex;

	private void initViewPager() {
		pager = (ViewPager) findViewById(R.id.viewPager);
		adapter = new FragmentListAdapter(getSupportFragmentManager(),
				fragments);
		pager.setAdapter(adapter);
		pager.setCurrentItem(currentIndex);
	}

	/**
	 * A touch event that throws IllegalArgumentException is reported as not handled (false)
	 * instead of ending the activity.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean val = false;
		try {
			val = super.dispatchTouchEvent(event);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return val;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_preview);
		activity = this;
		receiver = new PreviewReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.ACTION_FEED_LIST_CHANGED);
		this.registerReceiver(receiver, filter);
		// These fragments carry only a "position" index, as do those of the rebuild in
		// PreviewReceiver.
		for (int i = 0; i < MyFirendCirle.feeds.size(); i++) {
			Bundle arguments = new Bundle();
			arguments.putInt("position", i);
			FeedPreviewFragment fragment = FeedPreviewFragment
					.newInstance(arguments);
			fragments.add(fragment);
		}
		Bundle bundle = getIntent().getExtras();
		// "current" defaults to 0; it is read before initViewPager, which selects it.
		currentIndex = bundle.getInt("current", 0);
		initViewPager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

	class PreviewReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BroadcastActions.ACTION_FEED_LIST_CHANGED.equals(action)) {
				if (MyFirendCirle.feeds.size() > 0) {
					// The shown page is captured before the adapter is replaced.
					currentIndex = pager.getCurrentItem();
					fragments.clear();
					for (int i = 0; i < MyFirendCirle.feeds.size(); i++) {
						Bundle arguments = new Bundle();
						arguments.putInt("position", i);
						FeedPreviewFragment fragment = FeedPreviewFragment
								.newInstance(arguments);
						fragments.add(fragment);
					}
					adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
					pager.setAdapter(adapter);
					// If the list shrank past the shown page, the previous page is shown instead:
					// on page 4 of 5, a list that drops to 4 feeds shows index 3. It steps back
					// one page only.
					if (currentIndex>=fragments.size()) {
						pager.setCurrentItem(currentIndex-1);
					}else {
						pager.setCurrentItem(currentIndex);
					}
				} else {
					ActivityNavigator.finishSlideRight(activity);
				}
			}
			// Stops an ordered broadcast from reaching receivers of lower priority.
			this.abortBroadcast();
		}
	}
}
