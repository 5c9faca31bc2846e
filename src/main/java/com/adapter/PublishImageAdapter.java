/*
 * Shows the images chosen for a post in a grid, with an extra add cell after them while there are
 * fewer than 9. Image cells load at a quarter of the screen width. Tapping one opens
 * PublishPreviewActivity for a result with the whole path list and the position; tapping the add
 * cell opens FriendChooseImagesActivity with the current count.
 */
package com.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldeto.R;
import com.daldeto.activity.FriendChooseImagesActivity;
import com.daldeto.activity.PublishPreviewActivity;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;

import java.util.ArrayList;

public class PublishImageAdapter extends BaseAdapter {
	private ArrayList<String> paths;
	private LayoutInflater inflater;
	private Context context;

	public PublishImageAdapter(ArrayList<String> paths, Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.paths = paths;
	}

	public String getPath(int index) {
		return paths.get(index);
	}

	@Override
	public int getCount() {
		// Example: 4 paths give 5 cells, the last being the add cell; 9 or more paths give one
		// cell per path and no add cell.
		return paths.size() >= 9 ? paths.size() : paths.size() + 1;
	}

	@Override
	public Object getItem(int index) {
		return getPath(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View view, ViewGroup vp) {
		PublishImageViewHolder holder = null;
		if (view == null) {
			holder = new PublishImageViewHolder();
			view = inflater.inflate(R.layout.publish_item, vp, false);
			holder.image = (ImageView) view.findViewById(R.id.img);
			view.setTag(holder);
		} else {
			holder = (PublishImageViewHolder) view.getTag();
		}
		// With exactly 9 paths, getCount is 9, so every index is an image and the add branch
		// cannot be reached.
		if (paths.size() == 9) {
			AppUtils.loadImage(context, holder.image, paths.get(index),
					AppUtils.getScreenWidth(context) / 4,
					AppUtils.getScreenWidth(context) / 4, context
							.getResources().getDrawable(R.drawable.unload_bg));
		} else {
			if (index < paths.size()) {
				AppUtils.loadImage(context, holder.image, paths.get(index),
						AppUtils.getScreenWidth(context) / 4,
						AppUtils.getScreenWidth(context) / 4, context
								.getResources().getDrawable(R.drawable.unload_bg));
			} else {
				// Clearing the drawable first removes any image left by a recycled cell, so only
				// the add background shows.
				holder.image.setImageDrawable(null);
				holder.image.setBackgroundResource(R.drawable.publish_add);
			}
		}
		// A new listener is set on every bind, replacing the one a recycled view carried, so each
		// cell acts for its current index.
		if (index < paths.size()) {
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					// The adapter's list itself goes into the Bundle with the tapped position; 17
					// is the request code for the returned result.
					bundle.putStringArrayList("list", paths);
					bundle.putInt("position", index);
					ActivityNavigator.startActivityForResultSlideLeft(context, PublishPreviewActivity.class, bundle,17);
				}
			});
		} else {
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putInt("size", paths.size());
					ActivityNavigator.startActivitySlideLeft(context, FriendChooseImagesActivity.class, bundle);
				}
			});
		}
		return view;
	}

	private class PublishImageViewHolder {
		ImageView image;
	}

}
