/*
 * Shows the images of one feed entry from MyFirendCirle.feeds, picked by the "position" argument,
 * in a swipeable pager with a top bar (back, delete, time, page counter) and a bottom bar (text,
 * counts, links to details and comments) laid over it. onCreateView inflates the layout and reads
 * the position, and each onResume reloads feedInfo from the static list and rebuilds the views
 * through initViews. Deleting is split in two: the confirm dialog shows a progress dialog and
 * sends the request. The type-116 reply then comes back through connectMessage, which updates the
 * local store and both static feed lists and broadcasts the change. Dragging the pager hides both
 * bars, and toggleBars flips them together.
 */
package com.daldeto.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.AlbumDetailPagerAdapter;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.base.BroadcastActions;
import com.bean.FeedModel;
import com.daldeto.R;
import com.daldeto.activity.FriendCommentActivity;
import com.daldeto.activity.FriendDetailsActivity;
import com.daldeto.activity.FriendsterActivity;
import com.daldeto.activity.MyFirendCirle;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.request.FeedLocalStore;
import com.daldeto.request.FeedRequests;

import java.io.IOException;
import java.lang.reflect.Field;

import uk.co.senab.photoview.HackyViewPager;

/**
 * 图片预览页面
 */
public class FeedPreviewFragment extends BaseFragment {
	private FragmentActivity activity;
	private LayoutInflater inflater;
	private View rootView;

	private LinearLayout topLayout, leftLayout, rightLayout, bottomLayout,
			recommendedLayout;
	private ViewTreeObserver topObserver, bottomObserver;
	/**
	 * Last measured bar heights: the top height includes an extra 50 and the bottom is the raw
	 * measured height. They start at 200 and 150 until the first pre-draw.
	 */
	private int topHeight, bottomHeight;
	private TextView timeView, numView, zanText, commentText, zanCount,
			commentCount;
	private TextView contentText;
	private HackyViewPager viewPager;
	/**
	 * Index into MyFirendCirle.feeds. It is also passed on to the details and comment screens.
	 */
	private int position = 0;
	private AlbumDetailPagerAdapter imageAdapter;
	private FeedModel.FeedInfo feedInfo;
	private Dialog deleteDialog;

	public static FeedPreviewFragment newInstance(Bundle bundle) {
		FeedPreviewFragment fragment = new FeedPreviewFragment();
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
		topHeight = 200;
		bottomHeight = 150;
		this.inflater = inflater;
		this.activity = getActivity();
		// Created once per view creation. It stays up from the delete confirmation until the reply
		// arrives, the 10-second timeout fires, or onDestroy drops it.
		deleteDialog = DialogHelper.getInstance().createProgressDialog(
				activity, "删除动态中,请稍候...");
		// A bundle without "position" falls back to the first feed.
		position = getArguments().getInt("position", 0);
		rootView = inflater.inflate(R.layout.friend_preview_fragment,
				container, false);
		// Cleared so that initViews registers pre-draw listeners on the freshly inflated views. A
		// stale observer from an older view would otherwise keep them from ever being added.
		topObserver = null;
		bottomObserver = null;
		return rootView;
	}

	/**
	 * Runs on every onResume. It finds the views again and sets its click listeners again each
	 * time; the pre-draw listeners are added once per inflated view. feedInfo must be set before
	 * this runs.
	 */
	private void initViews() {
		topLayout = (LinearLayout) rootView.findViewById(R.id.linear_top);
		// Guards against stacking another listener on every onResume, because initViews runs on
		// each resume.
		if (topObserver == null) {
		topObserver = topLayout.getViewTreeObserver();
		topObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Runs before every draw, so the value follows layout changes. For
						// example, a measured height of 120 gives 170. Returning true lets the
						// draw go ahead.
						topHeight = topLayout.getMeasuredHeight() + 50;
						int topWidth = topLayout.getMeasuredWidth();
						AppUtils.log("uuid", "顶部高度=" + topHeight + ",顶部宽度="
								+ topWidth);
						return true;
					}
				});
		}
		leftLayout = (LinearLayout) rootView.findViewById(R.id.left);
		leftLayout.setOnClickListener(this);
		rightLayout = (LinearLayout) rootView.findViewById(R.id.right);
		rightLayout.setOnClickListener(this);
		timeView = (TextView) rootView.findViewById(R.id.tv_time);
		numView = (TextView) rootView.findViewById(R.id.tv_num);

		// The delete button shows only when the feed's owner is the logged-in user.
		if (feedInfo.getUserId().equals(BaseApplication.userId)) {
			rightLayout.setVisibility(LinearLayout.VISIBLE);
		} else {
			rightLayout.setVisibility(LinearLayout.GONE);
		}

		bottomLayout = (LinearLayout) rootView.findViewById(R.id.linear_bottom);
		if (bottomObserver == null) {
		bottomObserver = bottomLayout.getViewTreeObserver();
		bottomObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						bottomHeight = bottomLayout.getMeasuredHeight();
						int bottomWidth = bottomLayout.getMeasuredWidth();
						AppUtils.log("uuid", "底部高度=" + bottomHeight + ",底部宽度="
								+ bottomWidth);
						return true;
					}
				});
		}

		recommendedLayout = (LinearLayout) rootView
				.findViewById(R.id.linear_recommended);
		recommendedLayout.setOnClickListener(this);

		zanText = (TextView) rootView.findViewById(R.id.tv_zan);
		commentText = (TextView) rootView.findViewById(R.id.tv_pl);
		zanText.setOnClickListener(this);
		commentText.setOnClickListener(this);

		zanCount = (TextView) rootView.findViewById(R.id.zan);
		commentCount = (TextView) rootView.findViewById(R.id.pl);
		commentCount.setText("" + feedInfo.getTotalCommentNum());

		contentText = (TextView) rootView.findViewById(R.id.tv_text);
		// Null or empty text hides the content line instead of showing a blank row.
		if (TextUtils.isEmpty(feedInfo.getText())) {
			contentText.setVisibility(TextView.GONE);
		} else {
			contentText.setVisibility(TextView.VISIBLE);
			AppUtils.setSmileText(activity, contentText, feedInfo.getText());
		}

		viewPager = (HackyViewPager) rootView.findViewById(R.id.vp);
		// A new adapter is built on each resume, so the pager starts again at its first page,
		// which matches the "1/N" counter set below.
		imageAdapter = new AlbumDetailPagerAdapter(activity, this,
				feedInfo.getImgUrlsList());
		viewPager.setAdapter(imageAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Only the start of a drag hides the bars; settling and idle leave them as they
				// are.
				switch (arg0) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					topLayout.setVisibility(LinearLayout.GONE);
					bottomLayout.setVisibility(LinearLayout.GONE);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				timeView.setText(AppUtils.formatTime(feedInfo.getTimestamp()));
				// Page indexes start at 0, so the third of five images reads "3/5".
				numView.setText((arg0 + 1) + "/" + feedInfo.getImgUrlsCount());
			}
		});
		// With no images, the time and counter keep whatever the layout holds.
		if (feedInfo.getImgUrlsList().size() > 0) {
			timeView.setText(AppUtils.formatTime(feedInfo.getTimestamp()));
			numView.setText("1/" + feedInfo.getImgUrlsCount());
		}
	}

	private void showDeleteConfirm() {
		final Dialog confirmDialog = DialogHelper.getInstance()
				.createConfirmDialog(activity, "与这张照片同时发布的一组张片都会被删除。",
						"取消", "确定", false);
		confirmDialog.show();
		// The listener is registered on the shared DialogHelper after show(). Clicks are handled
		// later on the main thread, so it is in place before either button can fire.
		DialogHelper.getInstance().setConfirmListener(new DialogHelper.ConfirmListener() {
			@Override
			public void onCancel(View v) {
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
			}

			@Override
			public void onConfirm(View v) {
				if (confirmDialog != null && confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				// Skips a second request while one is still in progress.
				if (deleteDialog != null && !deleteDialog.isShowing()) {
					deleteDialog.show();
					// If no reply arrives within 10 seconds, the progress dialog closes on its
					// own. The null check covers a dialog already dropped by onDestroy.
					BaseApplication.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (deleteDialog != null
									&& deleteDialog.isShowing()) {
								deleteDialog.dismiss();
							}
						}
					}, 10 * 1000);
					// Only sending the request happens here; the result is handled in
					// connectMessage. A send failure closes the progress dialog at once and shows
					// a toast.
					try {
						FeedRequests.deleteFeed(feedInfo.getFeedId());
					} catch (IOException e) {
						e.printStackTrace();
						deleteDialog.dismiss();
						AppUtils.showToast(activity, "删除失败");
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the position is past the end of the list (for example after a removal), the
		// previously loaded feedInfo is kept. If none was ever loaded, the views are not built.
		if (MyFirendCirle.feeds.size() > position) {
			feedInfo = MyFirendCirle.feeds.get(position);
		}
		if (feedInfo != null) {
			initViews();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null by
			// reflection. A missing field or refused access is rethrown as a RuntimeException
			// during detach.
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
		// Dropping the reference also turns a still-pending 10-second runnable into a no-op.
		if (deleteDialog != null) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One bundle is shared by all cases, and each case clears it before filling it.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.left:
			ActivityNavigator.finishSlideRight(activity);
			break;
		case R.id.right:
			showDeleteConfirm();
			break;
		case R.id.linear_recommended:
			bundle.clear();
			bundle.putInt("position", position);
			ActivityNavigator.startActivitySlideLeft(activity,
					FriendDetailsActivity.class, bundle);
			break;
		case R.id.tv_pl:
			bundle.clear();
			bundle.putInt("position", position);
			ActivityNavigator.startActivitySlideLeft(activity,
					FriendCommentActivity.class, bundle);
			break;
		}
	}

	@Override
	public void connectMessage(byte[] data) {
		try {
			// The type and payload are parsed only from messages of at least 8 bytes; shorter ones
			// are logged and dropped.
			if (data.length >= 8) {
				int type = AppUtils.getMessageType(data);
				Object object = AppUtils.parseMessage(data);
				// 116: 删除动态的响应
				if (type == 116
						&& object instanceof FeedModel.DelFeedRsp) {
					FeedModel.DelFeedRsp rsp = (FeedModel.DelFeedRsp) object;
					// Only result code 0 is acted on; any other code leaves the progress dialog to
					// the timeout.
					if (rsp.getResultCode() == 0) {
						String feedId = rsp.getFeedId();
						// Local data changes only for the feed shown here. The progress dialog
						// below still closes for a code-0 reply about any feed.
						if (!TextUtils.isEmpty(feedId)
								&& feedId.equals(feedInfo.getFeedId())) {
							FeedLocalStore.deleteSentFeed(feedId);
							// Removes the first entry with the same id, then stops, so removing
							// while indexing skips nothing.
							for (int i = 0; i < FriendsterActivity.feeds.size(); i++) {
								if (FriendsterActivity.feeds.get(i).getFeedId()
										.equals(feedId)) {
									FriendsterActivity.feeds.remove(i);
									break;
								}
							}
							// Removing this entry shifts every later entry down by one index in
							// MyFirendCirle.feeds.
							MyFirendCirle.feeds.remove(feedInfo);
							activity.sendBroadcast(new Intent(
									BroadcastActions.ACTION_FEED_LIST_CHANGED));
							AppUtils.showToast(activity, "删除成功");
						}
						if (deleteDialog != null && deleteDialog.isShowing()) {
							deleteDialog.dismiss();
						}
					}
				}
			} else {
				AppUtils.log("数据错误,长度小于8");
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	/**
	 * Only the top bar's isShown() is checked and both bars are set together, so they stay in
	 * step. isShown() is also false when an ancestor is hidden, and then both bars are made
	 * visible.
	 */
	public void toggleBars() {
		if (topLayout.isShown()) {
			topLayout.setVisibility(LinearLayout.GONE);
			bottomLayout.setVisibility(LinearLayout.GONE);
		} else {
			topLayout.setVisibility(LinearLayout.VISIBLE);
			bottomLayout.setVisibility(LinearLayout.VISIBLE);
		}
	}
}
