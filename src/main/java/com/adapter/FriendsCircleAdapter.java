/*
 * Shows a feed timeline in a list view built from two lists, with local feeds first and remote
 * feeds after, all addressed by one combined position. getView binds each row's author, text,
 * time, image grid and up to five comments, and it wires the clicks. Like taps, comment taps and
 * feed deletion go to the FeedActionListener; image taps open ImagePreviewActivity, avatar taps
 * open MyFirendCirle, and tapping one's own comment prompts its deletion through FeedRequests.
 * Feeds for which FeedRequests.hasFeedId is false get upload-in-progress toasts instead of comment
 * and delete actions.
 */
package com.adapter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.FeedModel.FeedComment;
import com.bean.FeedModel.FeedInfo;
import com.daldeto.R;
import com.daldeto.activity.FriendsterActivity;
import com.daldeto.activity.ImagePreviewActivity;
import com.daldeto.activity.MyFirendCirle;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.request.FeedRequests;
import com.view.NoScrollGridView;
import com.view.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendsCircleAdapter extends BaseAdapter {

	private FriendsterActivity activity;
	private LayoutInflater inflater;
	private List<FeedInfo> localFeeds;
	private List<FeedInfo> remoteFeeds;
	private FeedActionListener listener;
	/**
	 * Set when a comment button opens a row's like panel; cleared when that button closes it, by
	 * like or comment taps, and by refresh.
	 */
	private boolean commentExpanded = false;

	public FriendsCircleAdapter(FriendsterActivity activity,
			List<FeedInfo> localFeeds, List<FeedInfo> remoteFeeds,
			FeedActionListener listener) {
		this.activity = activity;
		this.localFeeds = localFeeds;
		this.remoteFeeds = remoteFeeds;
		this.inflater = LayoutInflater.from(this.activity);
		this.listener = listener;
	}

	// 控制视图状态
	public class FeedViewHolder {
		public NoScrollGridView gridView;
		public NoScrollListView listView;
		public ImageView commentButton;
		public TextView likeText;
		public TextView commentText;
		public TextView timeText;
		public LinearLayout likeLayout;
		public ImageView headerImage;
		public TextView nickText;
		public LinearLayout gridLayout;
		public TextView gridLabel;
		public TextView contentText;
		public LinearLayout commentLayout;
		public TextView deleteText;
	}

	/**
	 * pos is the combined feed position, which is turned into a feed id through getFeed only when
	 * the delete actually runs.
	 */
	private void deleteComment(final int pos, final FeedComment comment) {
		final Dialog dialog = DialogHelper.getInstance().createConfirmDialog(
				this.activity, "是否删除评论?", "是", "否", false);
		dialog.show();
		DialogHelper.getInstance().setConfirmListener(
				new DialogHelper.ConfirmListener() {

					@Override
					public void onConfirm(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					

					@Override
					public void onCancel(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// The delete request runs in the cancel callback after the dialog closes;
						// an IOException is printed and reported with a failure toast.
						try {
							AppUtils.showToast(activity, "删除评论");
							FeedRequests.deleteComment(FriendsCircleAdapter.this
									.getFeed(pos).getFeedId(), comment.getCommentId());
						} catch (IOException e) {
							e.printStackTrace();
							AppUtils.showToast(activity, "删除评论失败");
						}
					}
				});

	}

	public FeedInfo getFeed(int index) {
		// Positions below localFeeds.size() read local feeds, and the rest are shifted into
		// remoteFeeds; with 2 local feeds, position 3 returns remoteFeeds.get(1). Valid positions
		// run from 0 to getCount() - 1.
		if (index < this.localFeeds.size()) {
			return this.localFeeds.get(index);
		} else {
			return this.remoteFeeds.get(index - this.localFeeds.size());
		}
	}
	
	public void updateFeed(int pos, FeedInfo feed){
		// pos is a combined position, so it must be at least localFeeds.size(); local feeds cannot
		// be replaced here. The refresh also clears commentExpanded.
		this.remoteFeeds.set(pos - this.localFeeds.size(), feed);
		this.refresh();
	}

	public void setFeeds(List<FeedInfo> localFeeds, List<FeedInfo> remoteFeeds) {
		this.localFeeds = localFeeds;
		this.remoteFeeds = remoteFeeds;
		this.refresh();
	}

	public boolean isCommentExpanded() {
		return this.commentExpanded;
	}

	public void refresh() {
		// Cleared before redrawing because each rebind hides every like panel.
		this.commentExpanded = false;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.localFeeds.size() + this.remoteFeeds.size();
	}

	@Override
	public Object getItem(int arg0) {
		return this.getFeed(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FeedViewHolder holder;
		if (convertView == null) {
			holder = new FeedViewHolder();
			convertView = LayoutInflater.from(this.activity).inflate(
					R.layout.friends_circle_item, parent, false);
			holder.gridLayout = (LinearLayout) convertView
					.findViewById(R.id.linear_gridView);
			holder.commentLayout = (LinearLayout) convertView
					.findViewById(R.id.linear_comment);
			holder.gridLabel = (TextView) convertView
					.findViewById(R.id.tv_gridView);
			holder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.gridView);
			holder.listView = (NoScrollListView) convertView
					.findViewById(R.id.listview);
			holder.commentButton = (ImageView) convertView
					.findViewById(R.id.img_comment);
			holder.headerImage = (ImageView) convertView
					.findViewById(R.id.image_header);
			holder.likeText = (TextView) convertView.findViewById(R.id.good_tv);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.comment_tv);
			holder.likeLayout = (LinearLayout) convertView
					.findViewById(R.id.linear_good_rl);

			holder.nickText = (TextView) convertView
					.findViewById(R.id.tv_nick);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.deleteText = (TextView) convertView
					.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (FeedViewHolder) convertView.getTag();
		}

		final FeedInfo info = this.getFeed(position);
		
		// Delete shows only when the feed's user id equals BaseApplication.userId.
		if(BaseApplication.userId.equals(info.getUserId())){
			// 自己发的,可以删除动态
			holder.deleteText.setVisibility(View.VISIBLE);
		}else{
			//其他人的不能删除动态
			holder.deleteText.setVisibility(View.GONE);
		}
		
		holder.nickText.setText(info.getNickName());

		AppUtils.setSmileText(this.activity, holder.contentText, info.getText());
		
		holder.timeText.setText(AppUtils.formatTime(new Date(info.getTimestamp())));
		AppUtils.loadImage(activity, holder.headerImage, info.getIconUrl(), null);
		// Both containers are made visible first because a recycled row may have hidden them; the
		// branches below hide them again where needed.
		holder.listView.setVisibility(View.VISIBLE);
		holder.gridLayout.setVisibility(View.VISIBLE);
		final List<String> imgUrlsList = info.getImgUrlsList();
		final List<FeedComment> commentsList = info.getCommentsList();
		if (commentsList.size() > 0) {
			holder.commentLayout.setVisibility(View.VISIBLE);
		} else {
			holder.commentLayout.setVisibility(View.GONE);
		}
		// Columns follow the image count: 1 image gives 1 column, 2 to 4 give 2, 5 or more give 3
		// and hide the label, and 0 hides the whole grid.
		if (imgUrlsList.size() == 1) {// 一张图片情况
			holder.gridLabel.setVisibility(View.VISIBLE);
			holder.gridView.setNumColumns(1);
		} else if (imgUrlsList.size() < 5 && imgUrlsList.size() > 1) {// 多张图片处理gridview
			holder.gridLabel.setVisibility(View.VISIBLE);
			holder.gridView.setNumColumns(2);
		} else if (imgUrlsList.size() >= 5) {
			holder.gridLabel.setVisibility(View.GONE);
			holder.gridView.setNumColumns(3);
		} else {// 没有图片处理
			holder.gridLayout.setVisibility(View.GONE);
		}
		// At most the first five comments are shown, as a subList view of the feed's own list.
		if (commentsList.size() > 5) {
			holder.listView.setAdapter(new UserMessageAdapter(commentsList
					.subList(0, 5), this.activity));
		} else {
			holder.listView.setAdapter(new UserMessageAdapter(commentsList,
					this.activity));
		}
		holder.gridView.setAdapter(new UserImageAdapter(imgUrlsList,
				this.activity));
		// The panel starts closed on every bind; the final copy lets the click listeners below
		// reach this row's panel.
		holder.likeLayout.setVisibility(View.GONE);
		final LinearLayout likeLayout = holder.likeLayout;
		if (FeedRequests.hasFeedId(info)) {
			// 评论、赞
			holder.commentButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the panel and keeps commentExpanded in step with it.
					if (likeLayout.isShown()) {
						likeLayout.setVisibility(View.GONE);
						commentExpanded = false;
					} else {
						likeLayout.setVisibility(View.VISIBLE);
						// The flag follows the panel: set when it opens, cleared when this button
						// closes it.
						commentExpanded = true;
					}
				}
			});
			//删除动态
			holder.deleteText.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					AppUtils.showToast(activity, "删除数据");
					listener.onDeleteFeed(info.getLocalId(), info.getFeedId());
				}
				
			});
		}else{
			//local feed
			holder.commentButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					likeLayout.setVisibility(View.GONE);
					AppUtils.showToast(activity, "资料上传中,请稍后评论");
				}
			});
			
			holder.deleteText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppUtils.showToast(activity, "资料上传中,请稍后删除");
				}
			});
		}

		holder.likeText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				likeLayout.setVisibility(View.GONE);
				commentExpanded = false;
				if (listener != null) {
					listener.onLikeClick(position);
				}
			}
		});

		holder.commentText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				likeLayout.setVisibility(View.GONE);
				commentExpanded = false;
				if (listener != null) {
					listener.onCommentClick(position);
				}
			}
		});

		holder.gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				Bundle bundle = new Bundle();
				ArrayList<String> list = new ArrayList<String>();
				// The urls are copied into an ArrayList because Bundle.putStringArrayList takes
				// that type.
				for (int i = 0; i < imgUrlsList.size(); i++) {
					list.add(imgUrlsList.get(i));
				}
				bundle.putStringArrayList("list", list);
				bundle.putInt("position", pos);
				ActivityNavigator.startActivitySlideLeft(FriendsCircleAdapter.this.activity,
						ImagePreviewActivity.class, bundle);
			}
		});

		// 点击评论
		holder.listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				AppUtils.showToast(activity, "选择了=" + pos);
				// pos indexes the full comment list, which matches the shown rows because they are
				// its first five. Only the current user's own comments open the delete prompt.
				FeedComment comment = commentsList.get(pos);
				if (comment.getUserId().equals(BaseApplication.userId)) {
					deleteComment(position, comment);
				}
			}
		});
		holder.headerImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击头像
				Bundle b = new Bundle();
				// Opens the author's circle by passing the feed's user id under "userId".
				b.putString("userId", info.getUserId());
				ActivityNavigator.startActivitySlideLeft(activity, MyFirendCirle.class, b);
			}
		});
		return convertView;
	}

	/**
	 * onLikeClick and onCommentClick receive the combined feed position, while onDeleteFeed
	 * receives the feed's local id and feed id.
	 */
	public interface FeedActionListener {
		public void onDeleteFeed(String localId, String feedId);
		public void onLikeClick(int position);
		public void onCommentClick(int position);
	}
}
