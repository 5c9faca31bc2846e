/*
 * Shows one page of at most eight gifts from BaseApplication.giftGroups, picked by the "index"
 * (group) and "num" (page) arguments, as a four-column grid. The page slice is cut in
 * onCreateView, then initList wraps a GiftListAdapter in a GridAdapterWrapper and attaches it to
 * an XListView with pull-to-refresh and load-more turned off.
 */
package com.daldeto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.GiftListAdapter;
import com.adapter.GridAdapterWrapper;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.CommonModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.xlistview.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GiftGridFragment extends BaseFragment implements XListView.IXListViewListener {
	private FragmentActivity activity;
	private LayoutInflater inflater;
	private View rootView;

	private XListView listView;
	private GiftListAdapter giftAdapter;
	private GridAdapterWrapper<GiftListAdapter> gridAdapter;

	/**
	 * gifts holds this page's slice and allGifts holds the whole group it is cut from.
	 */
	private List<CommonModel.GiftData> gifts = new ArrayList<CommonModel.GiftData>();
	private List<CommonModel.GiftData> allGifts = new ArrayList<CommonModel.GiftData>();
	private int page;
	private int index;

	public static GiftGridFragment newInstance(Bundle bundle) {
		GiftGridFragment fragment = new GiftGridFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both lists are cleared because onCreateView can run again on the same instance. Without
		// this, the next view would hold the gifts twice.
		gifts.clear();
		allGifts.clear();
		this.inflater = inflater;
		this.activity = getActivity();
		this.page = getArguments().getInt("num", 0);
		this.index = getArguments().getInt("index", 0);
		rootView = inflater.inflate(R.layout.gift_fragment, container, false);
		allGifts.addAll(BaseApplication.giftGroups.get(index).getGiftsList());
		// Page p covers [p*8, min((p+1)*8, size)). With 19 gifts, page 1 gets items 8 to 15 and
		// page 2 gets items 16 to 18. A page whose start lies past the end would make subList
		// throw, so callers must pass a page within ceil(size/8).
		if ((page + 1) * 8 > allGifts.size()) {
			gifts.addAll(allGifts.subList(page * 8, allGifts.size()));
			AppUtils.log("集合长度000=" + gifts.size());
		} else {
			gifts.addAll(allGifts.subList(page * 8, (page + 1) * 8));
			AppUtils.log("集合长度111=" + gifts.size());
		}
		initList();
		return rootView;
	}

	private void initList() {
		listView = (XListView) rootView.findViewById(R.id.xListView);
		giftAdapter = new GiftListAdapter(activity, gifts);
		// GiftListAdapter is wrapped in GridAdapterWrapper with two 8dp values, converted to
		// pixels for this screen, and laid out in four columns.
		gridAdapter = new GridAdapterWrapper<GiftListAdapter>(activity,
				giftAdapter, AppUtils.dip2px(activity, 8.0F), AppUtils.dip2px(activity, 8.0F));
		gridAdapter.setNumColumns(4);
		listView.setAdapter(gridAdapter);
		// Pulling is off, so the listener's empty callbacks are never needed.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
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

	/**
	 * No-op, since pull-to-refresh and load-more are disabled in initList.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
}
