/*
 * Composes and publishes a feed made of text and the images passed in the "list" extra. Publishing
 * builds a cache record that marks every image as not yet uploaded, then hands it to
 * FeedRequests.uploadFeedImages. That call reports either a built feed, which is posted and kept
 * in pendingFeed, or a cache record, which is saved locally as unsent and offered for retry. The
 * post reply arrives in connectMessage; when its local id matches pendingFeed, the unsent copy is
 * deleted and FriendsterActivity is opened with the feed carrying the server's id. selectedImages
 * is static: the static removeImage edits it, and each onCreate clears it.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.PublishImageAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.FeedCacheModel;
import com.bean.FeedModel;
import com.daldeto.R;
import com.daldeto.request.FeedLocalStore;
import com.daldeto.request.FeedRequests;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;

import java.io.IOException;
import java.util.ArrayList;

public class FriendPublishActivity extends BaseActivity {

	private FriendPublishActivity activity;
	private LinearLayout leftButton;
	private TextView titleView;
	private TextView rightButton;
	private EditText contentEdit;
	private GridView gridView;
	/**
	 * Static, so it outlives each instance; removeImage edits it from other classes.
	 */
	private static ArrayList<String> selectedImages = new ArrayList<String>();
	private PublishImageAdapter imageAdapter;
	private Dialog progressDialog;
	private InputMethodManager inputMethodManager;
	/**
	 * Set only after postFeed returns without error; connectMessage matches the reply's local id
	 * against it.
	 */
	private FeedModel.FeedInfo pendingFeed;

	private void initViews() {
		leftButton = (LinearLayout) findViewById(R.id.left);
		leftButton.setOnClickListener(activity);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("蜜圈");
		titleView.setTextSize(16);
		titleView.setTextColor(Color.parseColor("#ffffff"));
		rightButton = (TextView) findViewById(R.id.right);
		rightButton.setOnClickListener(this);
		rightButton.setTextColor(Color.parseColor("#ffffff"));
		rightButton.setText("发布");

		contentEdit = (EditText) findViewById(R.id.edit);
		gridView = (GridView) findViewById(R.id.gridView);
		imageAdapter = new PublishImageAdapter(selectedImages, activity);
		gridView.setAdapter(imageAdapter);
	}

	/**
	 * Removes by index; an index outside the list throws IndexOutOfBoundsException.
	 */
	public static void removeImage(int position) {
		selectedImages.remove(position);
	}

	private void uploadFeed(final FeedCacheModel.FeedCacheInfo feedCache) {
		try {
			FeedRequests.uploadFeedImages(activity, feedCache,
					new FeedRequests.FeedResultListener() {

						@Override
						public void onFeedResult(FeedModel.FeedInfo feed) {
							// If posting fails, the progress dialog is dismissed and a retry is
							// offered with the original cache record.
							try {
								FeedRequests.postFeed(feed);
								pendingFeed = feed;
							} catch (IOException e) {
								e.printStackTrace();
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								showRetryDialog(feedCache);
							}
						}

						@Override
						public void onCacheResult(FeedCacheModel.FeedCacheInfo feed) {
							// The unsent feed is saved before the retry dialog, so it stays stored
							// even if the user does not retry.
							FeedLocalStore.saveUnsentFeed(feed);
							showRetryDialog(feed);
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void hideKeyboard() {
		// The keyboard is hidden only when a view has focus, because its window token is needed.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showRetryDialog(final FeedCacheModel.FeedCacheInfo feedCache) {
		final Dialog dialog = DialogHelper.getInstance().createConfirmDialog(
				this.activity, "发布失败,重新发布?", "是", "否", false);
		dialog.show();
		// onConfirm closes the activity without retrying, and onCancel uploads the same cache
		// record again; the listener is set on the shared DialogHelper instance after the dialog
		// is shown.
		DialogHelper.getInstance().setConfirmListener(new DialogHelper.ConfirmListener() {
			@Override
			public void onConfirm(View view) {
				if (dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				ActivityNavigator.finishSlideRight(activity);
			}
			@Override
			public void onCancel(View view) {
				if (dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}				
				uploadFeed(feedCache);
			}
		});
	}

	private void showDiscardDialog() {
		final Dialog dialog = DialogHelper.getInstance().createConfirmDialog(
				this.activity, "是否放弃发布?", "是", "否", false);
		dialog.show();
		// onConfirm only dismisses the dialog and keeps the draft, while onCancel also closes the
		// activity.
		DialogHelper.getInstance().setConfirmListener(new DialogHelper.ConfirmListener() {
			@Override
			public void onConfirm(View view) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}

			@Override
			public void onCancel(View view) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				ActivityNavigator.finishSlideRight(activity);
			}
		});
	}

	// image urls start empty; every selected image is queued as not yet uploaded
	private FeedCacheModel.FeedCacheInfo buildFeedInfo() {
		// The feed id stays empty until the post reply supplies one; the local id from newLocalId
		// is what the reply is matched on.
		FeedModel.FeedInfo.Builder feedBuilder = FeedModel.FeedInfo.newBuilder()
				.setUserId(BaseApplication.userId)
				.setFeedId("")
				.setIconUrl(BaseApplication.userInfo.getUser().getIconUrl())
				.setNickName(BaseApplication.userInfo.getUser().getNickName())
				.setTimestamp(System.currentTimeMillis())
				.setText(contentEdit.getText().toString().trim())
				.setLocalId(FeedRequests.newLocalId()).setTotalCommentNum(0);
		// One empty image url is added per selected image, so 3 images give 3 empty entries.
		for (int i = 0; i < selectedImages.size(); i++) {
			feedBuilder.addImgUrls("");
		}
		FeedModel.FeedInfo feed = feedBuilder.build();
		AppUtils.log("publish", "feed=" + feed.toString());
		FeedCacheModel.FeedCacheInfo.Builder builder = FeedCacheModel.FeedCacheInfo.newBuilder().setInfo(feed);
		// Index i of failedImgUrls (local paths), successImgUrls (empty) and the feed's image urls
		// refers to the same image.
		for (int i = 0; i < selectedImages.size(); i++) {
			builder.addFailedImgUrls(selectedImages.get(i));
			builder.addSuccessImgUrls("");
		}
		return builder.build();
	}

	@Override
	public void connectMessage(byte[] msg) {
		try {
			// Replies shorter than 8 bytes and any exception are ignored without a message.
			if (msg.length >= 8) {
				int flag = AppUtils.getMessageType(msg);
				Object obj = AppUtils.parseMessage(msg);
				switch (flag) {
				// post feed response
				case 103:
					if (obj instanceof FeedModel.PostFeedRsp) {
						FeedModel.PostFeedRsp rsp = (FeedModel.PostFeedRsp) obj;
						if (rsp.getResultCode() == 0) {
							String feedId = rsp.getFeedId();
							String localId = rsp.getLocalId();
							// Replies for other local ids are ignored; pendingFeed is null until
							// this instance has posted.
							if (pendingFeed!=null&&localId.equals(pendingFeed.getLocalId())) {
								FeedLocalStore.deleteUnsentFeed(localId);
								FeedModel.FeedInfo.Builder builder = pendingFeed.toBuilder();
								builder.setFeedId(feedId);
								FeedModel.FeedInfo feed = builder.build();
								Bundle bundle = new Bundle();
								bundle.putByteArray("feedInfo", feed.toByteArray());
								ActivityNavigator.startActivitySlideLeft(activity, FriendsterActivity.class,
										bundle);
								// FriendsterActivity is started before this activity finishes.
								ActivityNavigator.finishSlideRight(activity);
							}
							
							if (progressDialog != null
									&& progressDialog.isShowing())
								progressDialog.dismiss();
						} else {
							if (progressDialog != null
									&& progressDialog.isShowing())
								progressDialog.dismiss();
							AppUtils.showToast(activity, "发布失败");
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Only resultCode 17 rebuilds the grid from selectedImages; requestCode is not checked.
		case 17:
			imageAdapter = new PublishImageAdapter(selectedImages, activity);
			gridView.setAdapter(imageAdapter);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right:

			// At least one image is required before anything is built or uploaded.
			if (selectedImages.size() == 0) {
				AppUtils.showToast(activity, "请最少选择一张图片");
				return;
			}
			hideKeyboard();
			// The progress dialog comes from onCreate and stays up until a reply or failure
			// dismisses it.
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog.show();
			AppUtils.log("FriendPublishActivity", System.currentTimeMillis()+"");
			FeedCacheModel.FeedCacheInfo feedCache = buildFeedInfo();
			AppUtils.log("FriendPublishActivity", System.currentTimeMillis()+"");
			uploadFeed(feedCache);
			break;
		case R.id.left:
			showDiscardDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_publish);
		activity = this;
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Cleared first because the static list still holds the previous instance's images.
		selectedImages.clear();
		progressDialog = DialogHelper.getInstance().createProgressDialog(
				activity, "动态发布中，请稍候...");
		progressDialog.setCancelable(false);
		// The launching intent must carry "list"; a missing extra yields null and addAll throws.
		ArrayList<String> list = getIntent().getStringArrayListExtra("list");
		selectedImages.addAll(list);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here because a dialog still showing when its activity is destroyed leaks its
		// window.
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the discard dialog instead of finishing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDiscardDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New images are appended to those already selected without checking for duplicates, and
		// the grid gets a fresh adapter.
		ArrayList<String> list = intent.getStringArrayListExtra("list");
		AppUtils.showToast(activity, "长度="+list.size());
		selectedImages.addAll(list);
		imageAdapter = new PublishImageAdapter(selectedImages,activity);
		gridView.setAdapter(imageAdapter);
	}
}
