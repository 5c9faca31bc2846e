/*
 * Full-screen pager for previewing the images chosen for a post, opened with a path list and a
 * start position, with a page counter and a delete button in a top bar. Deleting removes the
 * current image both here and, through FriendPublishActivity.removeImage, from the publishing
 * screen's list. Leaving by the back arrow, the back key or deleting the last image finishes with
 * result code 17. The top bar hides when the user starts dragging between pages and can be flipped
 * with toggleTopBar.
 */
package com.daldeto.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.PublishPreviewPagerAdapter;
import com.base.BaseActivity;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;

import java.util.ArrayList;

import uk.co.senab.photoview.HackyViewPager;

public class PublishPreviewActivity extends BaseActivity {
	/** 待显示图片列表 */
	private ArrayList<String> photoPaths = new ArrayList<String>();
	private HackyViewPager viewPager;
	private PublishPreviewPagerAdapter adapter;
	private ImageView rightButton;
	private LinearLayout leftButton;
	private TextView pageIndicator;
	private LinearLayout topBar;
	/**
	 * Measured top bar height plus 50, recomputed before every draw because the pre-draw listener
	 * is never removed.
	 */
	private int topBarHeight;
	/**
	 * Index of the visible page, kept in step by onPageSelected and reset to 0 after each delete.
	 */
	private int currentIndex = 0;
	private PublishPreviewActivity activity;
	private int startPosition = 0;

	private void initViews() {
		topBar = (LinearLayout) findViewById(R.id.linear_top);

		topBar.getViewTreeObserver().addOnPreDrawListener(
				new OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						topBarHeight = topBar.getMeasuredHeight() + 50;
						int w = topBar.getMeasuredWidth();

						AppUtils.log("uuid", "顶部高度=" + topBarHeight + ",顶部宽度="
								+ w);
						// Returning true lets every draw pass go ahead.
						return true;
					}
				});

		leftButton = (LinearLayout) findViewById(R.id.left);
		leftButton.setOnClickListener(activity);
		pageIndicator = (TextView) findViewById(R.id.tv_left);
		pageIndicator.setTextColor(Color.parseColor("#000000"));
		pageIndicator.setTextSize(15);
		pageIndicator.setText("1/" + photoPaths.size());
		rightButton = (ImageView) findViewById(R.id.right);
		rightButton.setOnClickListener(activity);
		rightButton.setImageResource(R.drawable.ic_delete);
		viewPager = (HackyViewPager) findViewById(R.id.vp);
		adapter = new PublishPreviewPagerAdapter(activity, photoPaths);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int idx) {
				AppUtils.log("选中" + idx);
				currentIndex = idx;
				// Shows a one-based counter; with four photos, page index 2 reads "3/4".
				pageIndicator.setText((idx + 1) + "/" + photoPaths.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					// Only the start of a drag changes the bar; it stays hidden until toggleTopBar
					// shows it again.
					topBar.setVisibility(View.GONE);
					break;

				}

			}

		});
		viewPager.setCurrentItem(startPosition);
	}

	public void toggleTopBar() {
		if (topBar.isShown()) {
			topBar.setVisibility(View.GONE);
		} else {
			topBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		Log.i("uuid", "touch:" + ev.getY());
		float h = topBarHeight;
		if (topBar.isShown() && ev.getY() < h) {
			return super.dispatchTouchEvent(ev);
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.right:
			AppUtils.log("删除");
			// Deleting the only image finishes the screen instead of leaving an empty pager; the
			// local list is not shrunk in that case.
			if (currentIndex >= 0 && photoPaths.size() > 0) {
				FriendPublishActivity.removeImage(currentIndex);
				if (photoPaths.size() == 1) {
					ActivityNavigator.finishWithResultSlideRight(activity,
							null, 17);
					AppUtils.showToast(activity, "请重新选择图片");
				} else {

					// With three photos, deleting index 1 leaves two, sets the counter to "1/2"
					// and shows the first page, because a new adapter restarts the pager.
					photoPaths.remove(currentIndex);
					currentIndex = 0;
					pageIndicator.setText("1/" + photoPaths.size());
					adapter = new PublishPreviewPagerAdapter(activity,
							photoPaths);
					viewPager.setAdapter(adapter);
				}
			}
			break;
		case R.id.left:
			ActivityNavigator.finishWithResultSlideRight(activity, null,
					17);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_preview);
		activity = this;
		ArrayList<String> list = getIntent().getStringArrayListExtra("list");
		// The "list" extra must be present, because addAll below needs a list; a missing position
		// defaults to the first page.
		startPosition = getIntent().getExtras().getInt("position", 0);
		photoPaths.clear();
		photoPaths.addAll(list);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityNavigator.finishWithResultSlideRight(activity, null,
					17);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
