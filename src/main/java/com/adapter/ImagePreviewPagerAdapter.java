package com.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldeto.R;
import com.daldeto.activity.ImagePreviewActivity;
import com.daldeto.util.AppUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewPagerAdapter extends PagerAdapter {
	private List<String> paths;
	private ImagePreviewActivity activity;

	public ImagePreviewPagerAdapter(ImagePreviewActivity activity, List<String> paths) {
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
				// Tapping closes the whole preview screen, not just the current page.
				activity.finish();
			}
		});
	    //加载缩略图
		String path = paths.get(position);
		AppUtils.log("publish", "url="+path);
		if(path.startsWith("http://")){
			String url = AppUtils.buildImageUrl(path, "800x800");
			AppUtils.loadImage(activity, image, url, activity.getResources().getDrawable(R.drawable.unload_bg));
		}else{
			AppUtils.loadImage(activity, image, path, activity.getResources().getDrawable(R.drawable.unload_bg));
		}
		container.addView(myview);
		return myview;
	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}
}
