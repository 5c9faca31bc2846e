/*
 * Shows the user's comment notices in a pull-to-refresh list and loads them from the server in
 * pages. onCreate takes the page size from FeedRequests.pendingCount, resets that counter and
 * sends the first request. Refresh and load-more each post a delayed loadComments call, which
 * either restarts from timeline 0 or continues from lastTimeline. Replies arrive asynchronously in
 * connectMessage, which appends the notices to commentList, moves lastTimeline forward and decides
 * whether load-more stays enabled. Tapping a notice copies the matching feeds from
 * FriendsterActivity.feeds into MyFirendCirle.feeds before opening FriendDetailsActivity.
 */
package com.daldeto.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.FriendMessageAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.FeedModel;
import com.daldeto.R;
import com.daldeto.request.FeedRequests;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FriendMessagesActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private FriendMessagesActivity activity;
	private LinearLayout leftButton;
	private TextView titleView;
	private ImageView rightButton;
	private XListView listView;
	private FriendMessageAdapter adapter;

	/**
	 * Cursor sent with each request: the timeline of the last notice received, set back to 0 on
	 * refresh so the list starts over.
	 */
	private long lastTimeline;
	private List<FeedModel.FeedCommentNotice> commentList = new ArrayList<FeedModel.FeedCommentNotice>();
	/**
	 * Copied from FeedRequests.pendingCount in onCreate and never changed afterwards; it is used
	 * both to size requests and to judge whether more pages remain.
	 */
	private int pageSize = 0;

	// at most 20 comments are requested at a time
	private void requestComments() throws IOException {
		// The count sent is pageSize capped at 20: with pageSize 35 the request asks for 20, and
		// with 7 it asks for 7.
		if (pageSize > 20) {
			FeedRequests.requestNewComments(BaseApplication.userId, 20,
					lastTimeline);
		} else {
			FeedRequests.requestNewComments(BaseApplication.userId, pageSize,
					lastTimeline);
		}
	}

	private void initViews() {
		leftButton = (LinearLayout) findViewById(R.id.left);
		leftButton.setOnClickListener(activity);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("蜜圈");
		titleView.setTextSize(16);
		titleView.setTextColor(Color.parseColor("#ffffff"));
		rightButton = (ImageView) findViewById(R.id.right);
		rightButton.setImageResource(R.drawable.friends_circle_phone);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.GONE);

		listView = (XListView) findViewById(R.id.xListView);
		adapter = new FriendMessageAdapter(commentList, activity);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(AppUtils.getCurrentTime());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The details show the feed at "position" in MyFirendCirle.feeds; a notice names its
				// feed only by the feed's image, so that feed is taken from the circle's feeds.
				FeedModel.FeedCommentNotice notice = adapter.getNotice(position - listView.getHeaderViewsCount());
				MyFirendCirle.feeds.clear();
				for (FeedModel.FeedInfo feed : FriendsterActivity.feeds) {
					if (feed.getImgUrlsList().contains(notice.getFeedImgUrl())) {
						MyFirendCirle.feeds.add(feed);
					}
				}
				Bundle bundle = new Bundle();
				// Index 0 is the first feed whose images contain the notice's image; if no feed
				// matches, MyFirendCirle.feeds is left empty.
				bundle.putInt("position", 0);
				ActivityNavigator.startActivitySlideLeft(activity,
						FriendDetailsActivity.class, bundle);
			}
		});
	}

	@Override
	public void onRefresh() {
		// The load runs 2000 ms later on the shared handler, and loadComments stops the refresh
		// indicator before it sends the request.
		BaseApplication.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadComments(0);
			}
		}, 2000);
	}

	/**
	 * Type 0 restarts the list and type 1 fetches the next page; any other value only stops the
	 * indicators.
	 */
	protected void loadComments(int type) {
		listView.stopRefresh();
		listView.stopLoadMore();
		switch (type) {
		case 0:
			try {
				lastTimeline = 0;
				// The list is emptied before the request, so the reply handled in connectMessage
				// appends to an empty list; on failure the adapter is given the emptied list so
				// the view matches it.
				commentList.clear();
				requestComments();
			} catch (Exception e) {
				AppUtils.log("加载失败=" + e.toString());
				adapter.setNotices(commentList);
				AppUtils.showToast(activity, "加载失败");
			}
			break;
		case 1:
			try {
				requestComments();
			} catch (Exception e) {
				AppUtils.log("加载失败=" + e.toString());
				AppUtils.showToast(activity, "加载失败");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		BaseApplication.handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadComments(1);
			}
		}, 2000);

	}

	@Override
	public void connectMessage(byte[] msg) {
		try {
			// Messages shorter than 8 bytes are logged and dropped; only type 111 is handled.
			if (msg.length >= 8) {
				int flag = AppUtils.getMessageType(msg);
				Object obj = AppUtils.parseMessage(msg);
				switch (flag) {
				// new comment list response
				case 111:
					if (obj instanceof FeedModel.NewFeedCommentListRsp) {
						FeedModel.NewFeedCommentListRsp rsp = (FeedModel.NewFeedCommentListRsp) obj;
						if (rsp.getResultCode() == 0) {
							if (rsp.getCommentsCount() > 0) {
								List<FeedModel.FeedCommentNotice> list = rsp
										.getCommentsList();
								commentList.addAll(list);
								adapter.setNotices(commentList);
								// The next page continues after the last notice in this reply:
								// with 3 notices, index 2 supplies the timeline.
								lastTimeline = list
										.get(rsp.getCommentsCount() - 1)
										.getComment().getTimeline();
								// Load-more is enabled only when fewer notices came back than
								// pageSize: with pageSize 10, a reply of 4 enables it and a reply
								// of 10 disables it; with pageSize 35 a full reply of 20 still
								// enables it.
								if (rsp.getCommentsCount() < pageSize) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}
							} else {
								listView.setPullLoadEnable(false);
							}
						} else {
							AppUtils.showToast(activity, rsp.getResultMsg());
						}
					}
					break;
				}
			} else {
				AppUtils.log("数据错误,长度小于8");
			}
		} catch (IOException e) {
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			AppUtils.showToast(activity, "发布圈子");
			break;
		case R.id.left:
			ActivityNavigator.finishSlideRight(activity);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_messages);
		// pageSize is read before pendingCount is reset to 0, so this order matters.
		pageSize = FeedRequests.pendingCount;
		FeedRequests.lastFeedId = "";
		FeedRequests.pendingCount = 0;
		activity = this;
		initViews();
		try {
			// Sent after initViews so that the adapter and list exist when connectMessage handles
			// the reply.
			requestComments();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
