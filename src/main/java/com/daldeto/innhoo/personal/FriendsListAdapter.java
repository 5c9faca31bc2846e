/*
 * Adapts a list of friends to rows: the constructor and addItems append to a private copy,
 * setItems replaces it, and both of these notify the list to redraw. getView inflates the friends
 * row layout once per recycled view and tags it with an empty holder; no item data is bound to the
 * row.
 */
package com.daldeto.innhoo.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldeto.R;

import java.util.ArrayList;
import java.util.List;

public class FriendsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * A separate list, so items added to the caller's list later are not seen until passed in
	 * again.
	 */
	private List items = new ArrayList();

	private Context context;
	private String placeholderText = "";
	private int selectedPosition = -1;
	public com.lidroid.xutils.BitmapUtils imageLoader;

	private void initImageLoader() {
		imageLoader = new com.lidroid.xutils.BitmapUtils(context);
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public FriendsListAdapter(Context context, List items) {
		this.inflater = LayoutInflater.from(context);
		this.items.addAll(items);
		this.context = context;
		initImageLoader();
	}

	/**
	 * A null argument clears the rows instead of throwing.
	 */
	public void setItems(List items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Appends after the current rows; unlike setItems it has no null check, so a null list throws
	 * from addAll.
	 */
	public void addItems(List items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row's position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendsViewHolder holder;
		// A view handed back for reuse already carries its holder in the tag, so inflation happens
		// only for new rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.personal_friends_xx_list_item, null);
			holder = new FriendsViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (FriendsViewHolder) convertView.getTag();
		}
		return convertView;
	}

	public class FriendsViewHolder {



	}
}
