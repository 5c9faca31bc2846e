/*
 * Pages a fixed list of fragments supplied by the caller, with list order as page order. The
 * overrides other than getCount and getItem only delegate to FragmentStatePagerAdapter.
 */
package com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {
	private List<Fragment> fragments;

	public FragmentListAdapter(FragmentManager fm,
			List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so getCount reflects later changes to it.
		this.fragments = fragments;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// The inherited PagerAdapter default returns POSITION_UNCHANGED, so notifyDataSetChanged
		// does not recreate pages that already exist.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
}
