/*
 * Shows a swipeable pager of images from the string list passed in the intent extras, opening at
 * the passed position. onCreate closes at once when the list is empty; otherwise it copies the
 * URLs and builds the pager, whose adapter receives that URL list.
 */
package com.daldeto.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.adapter.ImagePreviewPagerAdapter;
import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.HackyViewPager;

/**
 * 图片预览类
 */
public class ImagePreviewActivity extends BaseActivity {
	private ImagePreviewActivity activity;
	private HackyViewPager viewPager;
	private ImagePreviewPagerAdapter imageAdapter;
	private List<String> imageUrls = new ArrayList<String>();
	private int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		activity = this;
		
		List<String> list = this.getIntent().getExtras().getStringArrayList("list");
		// position defaults to 0 when the extra is absent.
		position = this.getIntent().getExtras().getInt("position",0);
		if (list.size()==0) {
			ActivityNavigator.finishSlideRight(activity);
			return;
		}
		imageUrls.addAll(list);
		initViewPager();
	}
	
	private void initViewPager(){
		this.viewPager = (HackyViewPager)this.findViewById(R.id.vp);
		this.imageAdapter = new ImagePreviewPagerAdapter(activity,imageUrls);
		this.viewPager.setAdapter(this.imageAdapter);
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case 0:
					
					break;
				case 1:

					break;
				case 2:

					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
			
			}

			@Override
			public void onPageSelected(int position) {
				// Each page selection shows a toast with the selected index.
				AppUtils.showToast(activity, "选中"+position);
			}
			
		});
		// The start page is set after the adapter is attached, so the pager already has its items
		// when it moves there.
		this.viewPager.setCurrentItem(this.position);
	}
}
