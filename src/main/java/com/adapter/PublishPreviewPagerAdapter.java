/*
 * Pages through image paths for the publish preview, one zoomable PhotoView per page, loading each
 * path exactly as given with no size suffix and no placeholder. Tapping an image asks the hosting
 * PublishPreviewActivity to toggle its top bar.
 */
package com.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldeto.R;
import com.daldeto.activity.PublishPreviewActivity;
import com.daldeto.util.AppUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PublishPreviewPagerAdapter extends PagerAdapter {
	private List<String> paths;
	private PublishPreviewActivity activity;

	public PublishPreviewPagerAdapter(PublishPreviewActivity activity, List<String> paths) {
		// The list is held by reference, so a change to it alters getCount and needs
		// notifyDataSetChanged before the ViewPager follows it.
		this.paths = paths;
		this.activity = activity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View myview = LayoutInflater.from(activity).inflate(
				R.layout.litem_album_detail, container,false);
		PhotoView image = (PhotoView) myview.findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activity.toggleTopBar();
			}
		});
		String path = paths.get(position);
		AppUtils.loadImage(activity, image, path, null);
		container.addView(myview);
		return myview;
	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		// Identity comparison matches because instantiateItem returns the inflated page view as
		// its key.
		return paramView == paramObject;
	}
}
