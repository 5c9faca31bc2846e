/*
 * Builds one stretched ImageView per banner entry for a ViewPager and loads each banner image from
 * its URL. A tap first checks the shared server connection: when it is down, a toast is shown and
 * a reconnect is requested. Otherwise, if the banner has an activity URL, BannerActivity is opened
 * with that URL and name in a Bundle. Banners with an empty or null activity URL do nothing when
 * tapped.
 */
package com.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.BaseApplication;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.activity.BannerActivity;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
	private List<LiveModel.BannerInfo> banners;
	private Context context;

	public BannerPagerAdapter(Context context, List<LiveModel.BannerInfo> banners) {
		this.banners = banners;
		this.context = context;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		// FIT_XY stretches the image to the page bounds, ignoring its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		final String url = banners.get(position).getBannerUrl();
		// The background drawable shows behind the image, for example while it is still loading.
		image.setBackgroundResource(R.drawable.banner_bg);
		AppUtils.loadImage(context, image, url,
				null);
		final String activityUrl = banners.get(position).getActivityUrl();
		final String activityName = banners.get(position).getActivityName();
		final LiveModel.BannerInfo banner = banners.get(position);
		// 点击后判断活动所在的URL是否存在，如果存在，则打开page进入对应的活动页面
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The connection check runs first, so a banner with a URL is still not opened
				// while disconnected.
				if(!BaseApplication.isConnectedAlive()){
					// 未连接服务器时提示并尝试重连
					AppUtils.showToast(context, "连接服务器失败");
					BaseApplication.reconnect();
				}else if(!TextUtils.isEmpty(activityUrl)){
					Bundle bundle = new Bundle();
					// These two keys carry the banner's target URL and title to BannerActivity.
					bundle.putString("activityUrl", activityUrl);
					bundle.putString("activityName", activityName);
					ActivityNavigator.startActivitySlideLeft(context,
							BannerActivity.class, bundle);	
				}
			}
		});
		//添加到容器中 
		container.addView(image);
		// The ImageView itself is the page key, matched by identity in isViewFromObject.
		return image;
	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		return paramView == paramObject;
	}
}
