/*
 * Pages through one gift group from BaseApplication.giftGroups, with one GiftGridFragment per
 * eight gifts in a ViewPager run by the child fragment manager, and a row of dots marking the
 * current page. onCreateView must call initPager, initFragments and addPoints in that order. The
 * pager has to exist before initFragments gives it the adapter, and pointCount has to be set
 * before addPoints creates the dots. Each page selection recolours the dots and reports an
 * analytics event carrying roomId, name and the page number.
 */
package com.daldeto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adapter.FragmentListAdapter;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.CommonModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftPagerFragment extends BaseFragment {
	private FragmentActivity activity;
	private LayoutInflater inflater;
	private View rootView;

	private ViewPager pager;
	private LinearLayout pointLayout;
	private FragmentListAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<ImageView> points = new ArrayList<ImageView>();

	private int index;
	/**
	 * Number of pages, and so of dots. It is set in initFragments.
	 */
	private int pointCount;
	private String roomId;
	private String name;

	public static GiftPagerFragment newInstance(Bundle bundle) {
		GiftPagerFragment fragment = new GiftPagerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// name and roomId are read once here and only go into the page-change analytics event.
		name = getArguments().getString("name");
		roomId = getArguments().getString("roomId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// onCreateView can run again on the same instance, so the lists and count are reset before
		// the pages and dots are rebuilt.
		points.clear();
		fragments.clear();
		pointCount = 0;
		this.inflater = inflater;
		this.activity = getActivity();
		this.index = getArguments().getInt("index", 0);
		rootView = inflater.inflate(R.layout.gift_view_fragment, container,
				false);
		initPager();
		initFragments(BaseApplication.giftGroups.get(index).getGiftsList());
		addPoints();
		return rootView;
	}

	private void initPager() {
		pointLayout = (LinearLayout) rootView.findViewById(R.id.linear_point);
		pager = (ViewPager) rootView.findViewById(R.id.viewpager);
		// Starts with the still-empty page list; initFragments installs a new adapter once the
		// pages exist.
		pagerAdapter = new FragmentListAdapter(getChildFragmentManager(),
				fragments);
		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				for (int i = 0; i < pointCount; i++) {
					if (arg0 == i) {
						points.get(i).setBackgroundResource(
								R.drawable.point_orange);
					} else {
						points.get(i).setBackgroundResource(
								R.drawable.point_black);
					}
				}
			}
		});
	}

	private void initFragments(List<CommonModel.GiftData> giftsList) {
		// Ceiling division: 19 gifts give (19+7)/8 = 3 pages, 16 give 2, and an empty group gives
		// 0 pages and no dots.
		pointCount = (giftsList.size() + 8 - 1) / 8;
		for (int i = 0; i < pointCount; i++) {
			Bundle bundle = new Bundle();
			// "num" is the page number and "index" the group, which GiftGridFragment uses to cut
			// its own slice.
			bundle.putInt("num", i);
			bundle.putInt("index", index);
			GiftGridFragment fragment = GiftGridFragment.newInstance(bundle);
			fragments.add(fragment);
		}
		AppUtils.log("listFragment长度=" + fragments.size());
		pagerAdapter = new FragmentListAdapter(getChildFragmentManager(),
				fragments);
		pager.setAdapter(pagerAdapter);
		// setOnPageChangeListener keeps a single listener, so this one takes over from the one set
		// in initPager.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("roomId", roomId);
				map.put("name", name);
				map.put("page", arg0 + "");
				// The page number is sent as a zero-based string, along with roomId and name.
				MobclickAgent.onEvent(activity, "live_gifttab_page", map);
				// points.size() equals pointCount once addPoints has run.
				for (int i = 0; i < points.size(); i++) {
					if (i == arg0) {
						points.get(i).setBackgroundResource(
								R.drawable.point_orange);
					} else {
						points.get(i).setBackgroundResource(
								R.drawable.point_black);
					}
				}
			}
		});
	}

	private void addPoints() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, not dp.
		params.setMargins(4, 4, 4, 2);
		for (int i = 0; i < pointCount; i++) {
			ImageView point = new ImageView(activity);
			// The first dot starts orange because the pager opens on page 0.
			if (i == 0) {
				point.setBackgroundResource(R.drawable.point_orange);
			} else {
				point.setBackgroundResource(R.drawable.point_black);
			}
			pointLayout.addView(point, params);
			points.add(point);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clears the support Fragment's private mChildFragmentManager by reflection, and rethrows
		// any reflection failure as a RuntimeException.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppUtils.log("结束onDestroy" + getClass().getName());
	}

	@Override
	public void connectMessage(byte[] data) {
	}
}
