/*
 * Lets the user write a comment on one feed entry, send it to the server and wait for the server's
 * receipt. onCreate picks the feed from the shared MyFirendCirle.feeds list using the "position"
 * extra, and builds the views only if that feed exists. onClick sends the trimmed text with a new
 * local ID and shows a progress dialog with a 10-second timeout. connectMessage handles receipt
 * type 106 by adding the new comment to that list entry and to local storage, then closes the
 * screen. The stopped flag, set in onStop and cleared in onResume, makes incoming messages be
 * ignored while the screen is not visible.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.FeedModel;
import com.daldeto.R;
import com.daldeto.request.FeedLocalStore;
import com.daldeto.request.FeedRequests;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;

import java.io.IOException;

/**
 * @desc 好友动态评论界面
 */
public class FriendCommentActivity extends BaseActivity {

	private LinearLayout leftLayout;
	private TextView titleView;
	private EditText commentInput;
	private TextView rightView;
	private FriendCommentActivity activity;
	private Dialog progressDialog; // 发送进度框
	private FeedModel.FeedInfo feedInfo;
	private boolean stopped; // 界面是否已停止
	/**
	 * Index into MyFirendCirle.feeds; it stays 0 when the intent has no extras or no "position"
	 * key, and the receipt handler writes the updated feed back at this same index.
	 */
	private int position = 0; // 第几条

	/**
	 * @desc 验证和提交
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.left:
			ActivityNavigator.finishSlideRight(activity);
			break;
		case R.id.right:
			try {
				// Trimming makes whitespace-only input count as empty, so it shows the prompt and
				// sends nothing.
				String content = commentInput.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					AppUtils.showToast(activity, "说点什么吧！");
					break;
				}
				// 显示发送进度框
				if (progressDialog != null && !progressDialog.isShowing()) {
				    progressDialog.show();
				}
				// The server echoes this local ID in its receipt, and it is stored on the rebuilt
				// comment.
				String localId = FeedRequests.newLocalId();
				// 发送评论
				FeedRequests.postComment(feedInfo.getUserId(),
						feedInfo.getFeedId(), content, localId);
				// 如果超过10秒没有接收到服务器反馈，则发布超时
				BaseApplication.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
							AppUtils.showToast(activity, "发布超时");
						}
					}
				}, 10000);
			} catch (IOException e) {
				e.printStackTrace();
				// An IOException from newLocalId or postComment dismisses the dialog shown just
				// before.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppUtils.showToast(activity, "发送失败");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @desc 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_comment);
		activity = this;
		progressDialog = DialogHelper.getInstance().createProgressDialog(
				activity, "正在发送...");
		stopped = false;
		// 获取动态在列表中的位置
		if (getIntent().getExtras() != null) {
			position = getIntent().getExtras().getInt("position", 0);
		}
		// If position is out of range or the entry is null, feedInfo stays null and initViews is
		// skipped, so neither button gets a click listener.
		if (MyFirendCirle.feeds.size() > position
				&& MyFirendCirle.feeds.get(position) != null) {
			feedInfo = MyFirendCirle.feeds.get(position);
		}
		if (feedInfo != null) {
		    initViews();
		}
	}

	/**
	 * @desc 初始化界面基础数据
	 */
	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.left);
		leftLayout.setOnClickListener(activity);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("评论");
		titleView.setTextSize(16);
		titleView.setTextColor(Color.parseColor("#ffffff"));
		rightView = (TextView) findViewById(R.id.right);
		rightView.setOnClickListener(activity);
		rightView.setBackgroundResource(R.drawable.ok_bg);
		rightView.setText("评论");
		rightView.setTextColor(Color.parseColor("#ffffff"));
		commentInput = (EditText) findViewById(R.id.edit);
	}

	/**
	 * @desc 连接客户端（接收从服务器端传输过来的数据）
	 */
	@Override
	public void connectMessage(byte[] message) {
		// Messages shorter than 8 bytes are rejected before any parsing.
		if (message.length >= 8) {
			try {
				int messageType = AppUtils.getMessageType(message);
				Object obj = AppUtils.parseMessage(message);
				// Parsing runs before the stopped check, so a malformed message still shows the
				// parse-error toast while stopped.
				if (stopped) {
					return;
				}
				switch (messageType) {
				case 106:// 评论回执
					if (obj instanceof FeedModel.FeedCommentRsp) {
						FeedModel.FeedCommentRsp feedCommentRsp = (FeedModel.FeedCommentRsp) obj;
						if (feedCommentRsp.getResultCode() == 0) {
							String commentId = feedCommentRsp.getCommentId();
							String localId = feedCommentRsp.getLocalId();
							String feedId = feedCommentRsp.getFeedId();
							long timeline = feedCommentRsp.getTimeline();
							if (!TextUtils.isEmpty(commentId)
									&& !TextUtils.isEmpty(localId)
									&& !TextUtils.isEmpty(feedId)) {
								// Receipts for a different feed skip the list update, but they
								// still dismiss the dialog and close the screen below.
								if (feedId.equals(feedInfo.getFeedId())) {
									// 重新组装评论信息,并替补到List中
									FeedModel.FeedComment.Builder comment = FeedModel.FeedComment.newBuilder();
									comment.setUserId(BaseApplication.userId)// 用户ID
											.setCommentId(commentId)// 评论ID
											.setIconUrl(BaseApplication.userInfo.getUser().getIconUrl())// 头像地址
											.setNickName(BaseApplication.userInfo.getUser().getNickName())// 评论用户名
											.setTimeline(timeline)// 时间戳
											.setLocalId(localId)// 本地ID
											.setText(commentInput.getText().toString().trim());// 评论信息
									FeedModel.FeedComment feedComment = comment.build();
									FeedModel.FeedInfo.Builder feedInfobuilder = feedInfo.toBuilder();
									// Index 0 puts the newest comment first. For example, a feed
									// with a total of 3 comments is stored with 4.
									feedInfobuilder.addComments(0, feedComment);// 放入到第一的位置
									feedInfobuilder.setTotalCommentNum(feedInfobuilder.getTotalCommentNum() + 1);
									FeedModel.FeedInfo feedInfo = feedInfobuilder.build();
									// 覆盖原user的动态（指向性赋值）
									MyFirendCirle.feeds.set(position, feedInfo);
									// 本地存储
									FeedLocalStore.saveFeed(feedInfo);
								}
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								commentInput.getText().clear();
								ActivityNavigator.finishSlideRight(activity);
							}
						}
					}
					break;
				}
			} catch (IOException e) {
				AppUtils.showToast("解析错误=" + e.toString());
			}
		} else {
			AppUtils.showToast("数据错误,长度小于8");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		stopped = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}
}
