/*
 * Supplies ViewPager pages for a list of image paths, one zoomable PhotoView per page, each loaded
 * through AppUtils at an 800x800 size built from its path. Tapping a page calls toggleBars on the
 * fragment given to the constructor.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldeto.R;
import com.daldeto.fragment.FeedPreviewFragment;
import com.daldeto.util.AppUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class AlbumDetailPagerAdapter extends PagerAdapter {
	private List<String> albumPaths;
	private FeedPreviewFragment listener;
	private Context context;

	public AlbumDetailPagerAdapter(Context context,
			FeedPreviewFragment listener, List<String> albumPaths) {
		this.albumPaths = albumPaths;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page object is the inflated view itself, so removing it reverses the addView done in
		// instantiateItem.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return albumPaths.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false; the explicit addView below is what attaches it to the
		// pager.
		View myview = LayoutInflater.from(context).inflate(
				R.layout.litem_album_detail, container,false);
		PhotoView image = (PhotoView) myview.findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.toggleBars();
			}
		});
		// 设定尺寸
		String url = AppUtils
				.buildImageUrl(albumPaths.get(position), "800x800");
		AppUtils.loadImage(context, image, url, null);
		container.addView(myview);
		return myview;
	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		// Identity comparison works because instantiateItem returns the page view as its key
		// object.
		return paramView == paramObject;
	}
}
