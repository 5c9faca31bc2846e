/*
 * Shows a feed timeline with a profile header and an unread badge, and lets the user comment on a
 * feed with text and emoticons. At start the list is filled from FeedLocalStore, with sent feeds
 * in the static feeds list and unsent ones in cachedFeeds, and then the first page is requested
 * from the server. Replies come back through connectMessage, which replaces or appends pages,
 * swaps a locally added comment for the server's version, or drops deleted feeds and comments.
 * Each of these saves through FeedLocalStore and hands both lists to the adapter with setFeeds.
 * The timeline field is the paging cursor, commentPosition links a row's comment button to the
 * send button, and replies are ignored while stopped is true.
 */
package com.daldeto.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.FriendsCircleAdapter;
import com.adapter.FriendsCircleAdapter.FeedActionListener;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.FeedModel.DelFeedCommentRsp;
import com.bean.FeedModel.DelFeedRsp;
import com.bean.FeedModel.FeedComment;
import com.bean.FeedModel.FeedCommentRsp;
import com.bean.FeedModel.FeedInfo;
import com.bean.FeedModel.ReadFeedsReq;
import com.bean.FeedModel.ReadFeedsRsp;
import com.bean.UserModel.UserInfoReq;
import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.easemob.chatuidemo.domain.HxUser;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.daldeto.request.FeedLocalStore;
import com.daldeto.request.FeedRequests;
import com.google.protobuf.InvalidProtocolBufferException;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.HxUserHelper;
import com.view.PasteEditText;
import com.view.SquareImageView;
import com.xlistview.XListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh and load-more callbacks arrive through IXListViewListener; clicks on the title
 * bar, unread row and input views registered with this activity go to onClick.
 */
public class FriendsterActivity extends BaseActivity implements XListView.IXListViewListener {
	private LinearLayout leftLayout;
	private TextView titleText;
	private LinearLayout unreadLayout;
	private ImageView unreadImage, rightImage, mImageBG, faceImage;
	private SquareImageView mImageHead;
	private TextView mTvNick, mTvMood;
	private TextView mTvUnread;
	private Button sendButton;// 发送按钮
	private PasteEditText editText;
	private LinearLayout moreLayout;// 表情布局
	private ViewPager viewPager;
	private InputMethodManager inputMethodManager;
	// 表情集合
	private List<String> expressions;
	// 发送信息
	private LinearLayout linear_input;
	private XListView listView;
	private View headerView;
	/**
	 * Alias of this, used inside the anonymous listeners.
	 */
	private FriendsterActivity activity;
	private FriendsCircleAdapter feedAdapter;
	/**
	 * Adapter position of the feed being commented on, or -1 when none. Set by onCommentClick,
	 * read by sendComment, and reset to -1 when the input area is reset.
	 */
	public int commentPosition = -1;
	
	/**
	 * Paging cursor sent in ReadFeedsReq. Zero asks for the first page; after each non-empty page
	 * it becomes the timestamp of that page's last feed.
	 */
	private long timeline = 0L;// 请求圈子时间线
	/**
	 * Static, so it is not tied to one instance. onDestroy sets it to null, which is why onCreate
	 * either clears it or recreates it.
	 */
	public static ArrayList<FeedInfo> feeds = new ArrayList<FeedInfo>();
	/**
	 * Unsent feeds loaded with FeedLocalStore.loadUnsentFeeds; always handed to the adapter
	 * together with feeds.
	 */
	private ArrayList<FeedInfo> cachedFeeds = new ArrayList<FeedInfo>();
	/**
	 * Starts true and is false from onCreate or onResume until onStop. connectMessage does nothing
	 * while it is true.
	 */
	private boolean stopped = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendster);
		stopped = false;
		activity = FriendsterActivity.this;
		FeedRequests.lastUrl = "";
		// The header is inflated before initViews because initViews looks up the header's child
		// views.
		headerView = LayoutInflater.from(activity).inflate(R.layout.friends_circle_head, null);
		inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (feeds != null) {
			feeds.clear();
		} else {
			feeds = new ArrayList<FeedInfo>();
		}
		initViews();
		initExpressions();
		watchKeyboard();
		// Stored feeds are shown first, then the server is asked for fresh ones. An IOException
		// from loadUserInfo skips both feed loads.
		try {
			loadUserInfo();
			refreshFeedList();
			requestFeeds();// 请求好友圈信息
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A FeedInfo passed as protobuf bytes under "feedInfo" goes to the top of feeds. The
			// adapter is not told here; the onResume that follows calls setFeeds.
			byte[] cache = intent.getByteArrayExtra("feedInfo");
			try {
				FeedInfo info = FeedInfo.parseFrom(cache);
				if (info != null) {
					feeds.add(0, info);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		stopped = false;
		updateUnreadBadge();
		feedAdapter.setFeeds(cachedFeeds, feeds);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switches on resultCode, not requestCode; only 0x10 is logged.
		switch (resultCode) {
		case 0x10:
			AppUtils.log("Callback");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		feeds = null;
	}

	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.left);
		// The title bar, unread row, edit text, face icon and send button all route their clicks
		// to onClick.
		leftLayout.setOnClickListener(activity);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("蜜圈");
		titleText.setTextSize(16);
		titleText.setTextColor(Color.parseColor("#ffffff"));
		rightImage = (ImageView) findViewById(R.id.right);
		rightImage.setImageResource(R.drawable.friends_circle_phone);
		rightImage.setOnClickListener(this);

		mImageBG = (ImageView) headerView.findViewById(R.id.image_bg);
		mImageHead = (SquareImageView) headerView.findViewById(R.id.image_header);
		mImageHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("userId", BaseApplication.userId);
				ActivityNavigator.startActivitySlideLeft(activity, MyFirendCirle.class, bundle);
			}
		});
		mTvNick = (TextView) headerView.findViewById(R.id.nick);
		mTvMood = (TextView) headerView.findViewById(R.id.tv_mood);
		unreadLayout = (LinearLayout) headerView.findViewById(R.id.linear_unread);
		unreadLayout.setOnClickListener(activity);
		unreadImage = (ImageView) headerView.findViewById(R.id.img_unread);
		mTvUnread = (TextView) headerView.findViewById(R.id.tv_unread);
		listView = (XListView) findViewById(R.id.xListView);
		// Each callback acts only when BaseApplication.userId is non-empty, and a like is only
		// logged.
		feedAdapter = new FriendsCircleAdapter(activity, cachedFeeds, feeds, new FeedActionListener() {
			@Override
			public void onLikeClick(int position) {
				if (!TextUtils.isEmpty(BaseApplication.userId)) {
					AppUtils.log("点赞=" + position);
				}
			}

			@Override
			public void onDeleteFeed(String userId, String feedId) {
				if (!TextUtils.isEmpty(BaseApplication.userId)) {
					try {
						// Only the request is sent here; the feed leaves the list when the type
						// 116 reply reaches connectMessage.
						FeedRequests.deleteFeed(feedId);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onCommentClick(int position) {
				if (!TextUtils.isEmpty(BaseApplication.userId)) {
					AppUtils.log("评论=" + position);
					// Shows the input bar and remembers which row is being commented on, for
					// sendComment.
					linear_input.setVisibility(View.VISIBLE);
					commentPosition = position;
				}
			}
		});
		// The header is a list row, so it needs AbsListView.LayoutParams.
		headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(headerView);
		listView.setAdapter(feedAdapter);
		listView.setXListViewListener(this);
		listView.setAutoLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until a feed reply reports that more pages exist.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(AppUtils.getCurrentTime());
		// Any touch on the list collapses expanded comments and resets the input area, which drops
		// the typed text and commentPosition. Returning false lets the list still handle the touch
		// and scroll.
		listView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (feedAdapter.isCommentExpanded()) {
					feedAdapter.refresh();
				}
				resetInputArea();
				return false;
			}
		});

		linear_input = (LinearLayout) findViewById(R.id.linear_input);
		moreLayout = (LinearLayout) findViewById(R.id.more);
		editText = (PasteEditText) findViewById(R.id.edite);
		editText.setOnClickListener(this);
		faceImage = (ImageView) findViewById(R.id.image_face);
		faceImage.setOnClickListener(this);
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vPager);
	}

	private void initExpressions() {
		// Builds 35 names, ee_1 to ee_35. Page 1 takes the first 20 and page 2 the other 15, and
		// each page ends with a delete key, so the pages hold 21 and 16 cells.
		expressions = buildExpressionNames(35);
		List<View> views = new ArrayList<View>();
		View gv1 = createExpressionView(1);
		View gv2 = createExpressionView(2);
		views.add(gv1);
		views.add(gv2);
		viewPager.setAdapter(new ExpressionPagerAdapter(views));
	}

	/**
	 * Names run from 1 to count, so 3 gives ee_1, ee_2, ee_3 and 0 gives an empty list. subList(0,
	 * 20) in createExpressionView needs at least 20 names.
	 */
	public List<String> buildExpressionNames(int count) {
		List<String> emotionNames = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			emotionNames.add("ee_" + i);
		}
		return emotionNames;
	}

	private View createExpressionView(int i) {
		View view = View.inflate(activity, R.layout.expression_gridview, null);
		GridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> emotionNames = new ArrayList<String>();
		// Any i other than 1 or 2 yields a page with only the delete key.
		if (i == 1) {
			emotionNames.addAll(expressions.subList(0, 20));
		} else if (i == 2) {
			emotionNames.addAll(expressions.subList(20, expressions.size()));
		}
		emotionNames.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(activity, 1, emotionNames);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An emoticon cell reads the public static field of SmileUtils named like the cell
				// and appends its smiley text. Any exception, such as a missing field, is
				// swallowed and the tap does nothing.
				String filename = expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") { // 不是删除键，显示表情
															// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class clz = Class.forName("com.easemob.chatuidemo.utils.SmileUtils");
						Field field = clz.getField(filename);
						editText.append(SmileUtils.getSmiledText(activity, (String) field.get(null)));
					} else { // 删除文字或者表情
						if (!TextUtils.isEmpty(editText.getText())) {
							int selectionStart = editText.getSelectionStart();// 获取光标的位置
							// Backspace at the cursor. If the text from the last "[" before the
							// cursor up to the cursor is a SmileUtils key, the whole key is
							// deleted in one step. Otherwise only one character goes, so "abc"
							// with the cursor at 3 becomes "ab".
							if (selectionStart > 0) {
								String body = editText.getText().toString().substring(0, selectionStart);
								int lastIndexOf = body.lastIndexOf("[");// 获取最后一个表情的位置
								if (lastIndexOf != -1) {
									CharSequence cs = body.substring(lastIndexOf, selectionStart).toString();
									if (SmileUtils.containsKey(cs.toString()))
										editText.getEditableText().delete(lastIndexOf, selectionStart);
									else
										editText.getEditableText().delete(selectionStart - 1, selectionStart);
								} else {
									editText.getEditableText().delete(selectionStart - 1, selectionStart);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	/**
	 * The badge shows when FeedRequests.pendingCount is positive: an image from
	 * FeedRequests.lastFeedId and the count, e.g. 3 gives "3条新消息". Otherwise the row is hidden.
	 */
	private void updateUnreadBadge() {
		if (FeedRequests.pendingCount > 0) {
			unreadLayout.setVisibility(View.VISIBLE);
			AppUtils.loadImage(activity, unreadImage, FeedRequests.lastFeedId, activity.getResources().getDrawable(R.drawable.head_def));
			mTvUnread.setText(FeedRequests.pendingCount + "条新消息");
		} else {
			unreadLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the header from the HxUserHelper.users cache, using a fallback mood text when the mood
	 * is empty. When the user is not cached, a UserInfoReq is built into a type 5 packet, but only
	 * if userId is set and the connection is up.
	 */
	private void loadUserInfo() throws IOException {
		if (HxUserHelper.users.containsKey(BaseApplication.userId)) {
			HxUser user = HxUserHelper.users.get(BaseApplication.userId);
			mTvNick.setText(user.getNick());
			AppUtils.loadImage(activity, mImageHead, user.getAvatar(), getResources().getDrawable(R.drawable.unload_bg));
			mTvMood.setText(TextUtils.isEmpty(user.getUserMood()) ? "这家伙很懒,什么也没留下..." : user.getUserMood());
		} else {
			if (!TextUtils.isEmpty(BaseApplication.userId)) {
				UserInfoReq userInfoReq = UserInfoReq.newBuilder().setId(BaseApplication.userId).build();
				AppUtils.log("获取个人信息请求=" + userInfoReq.toString());
				if (BaseApplication.isConnected()) {
					byte[] packet = HeartBeatHelper.buildPacket(5, userInfoReq, false);
					BaseApplication.mConnection.a(packet);
				}
			}
		}
	}
	
	/**
	 * Replaces both lists from local storage. If loadSentFeeds throws, feeds stays empty and
	 * cachedFeeds keeps its old content.
	 */
	private void refreshFeedList() {
		try {
			// 加载本地保存的缓存
			feeds.clear();
			feeds.addAll(FeedLocalStore.loadSentFeeds());
			cachedFeeds.clear();
			cachedFeeds.addAll(FeedLocalStore.loadUnsentFeeds());
			AppUtils.log("集合的长度=" + (cachedFeeds.size() + feeds.size()));
			feedAdapter.setFeeds(cachedFeeds, feeds);
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for up to 10 feeds, each with up to 5 comments, after the timeline cursor, in a type
	 * 104 packet. When not connected it calls reconnect and sends nothing; with an empty userId it
	 * does nothing at all.
	 */
	private void requestFeeds() throws IOException {
		if (!TextUtils.isEmpty(BaseApplication.userId)) {
			ReadFeedsReq req = ReadFeedsReq.newBuilder().setUserId(BaseApplication.userId).setTimeline(timeline).setFeedNum(10).setCommentNum(5).build();
			AppUtils.log("获取自己的圈子请求参数=" + req.toString());
			if (BaseApplication.isConnected()) {
				byte[] data = HeartBeatHelper.buildPacket(104, req, false);
				BaseApplication.mConnection.a(data);
			} else
				BaseApplication.reconnect();
		}
	}
	
	/**
	 * Shows the comment before the server confirms it. It is built with an empty commentId and a
	 * fresh localId, put at index 0 of the feed's comments, stored and shown, then posted. The
	 * type 106 reply carries the same localId, which connectMessage uses to fill in the server's
	 * commentId and timeline.
	 */
	private void sendComment() {
		if (commentPosition >= 0) {
			FeedInfo cachedFeed = feedAdapter.getFeed(commentPosition);
			try {
				FeedComment.Builder comment = FeedComment.newBuilder();
				String localId = FeedRequests.newLocalId();
				comment.setUserId(BaseApplication.userId).setCommentId("").setIconUrl(BaseApplication.userInfo.getUser().getIconUrl()).setNickName(BaseApplication.userInfo.getUser().getNickName())
						.setTimeline(System.currentTimeMillis()).setLocalId(localId).setText(editText.getText().toString().trim());
				FeedComment item = comment.build();
				FeedInfo.Builder builder = cachedFeed.toBuilder();
				builder.addComments(0, item);
				cachedFeed = builder.build();
				// 更新存储
				FeedLocalStore.updateSentFeed(cachedFeed.getFeedId(), cachedFeed);
				// 更新item
				feedAdapter.updateFeed(commentPosition, cachedFeed);
				FeedRequests.postComment(cachedFeed.getUserId(), cachedFeed.getFeedId(), editText.getText().toString().trim(), localId);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Hides the keyboard and the emoticon panel, clears the text, hides the input bar and sets
	 * commentPosition back to -1.
	 */
	private void resetInputArea() {
		hideKeyboard();
		moreLayout.setVisibility(View.GONE);
		editText.getText().clear();
		linear_input.setVisibility(View.GONE);
		commentPosition = -1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			AppUtils.log("发布圈子");
			ActivityNavigator.startActivitySlideLeft(activity, FriendChooseImagesActivity.class, null);
			break;
		case R.id.left:
			ActivityNavigator.finishSlideRight(activity);
			break;

		// Hides the keyboard whether the panel opens or closes; only the panel's visibility and
		// the icon change.
		case R.id.image_face: // 显示或隐藏表情页
			if (moreLayout.isShown()) {
				moreLayout.setVisibility(View.GONE);
				faceImage.setImageResource(R.drawable.live_face);
				hideKeyboard();
			} else {
				moreLayout.setVisibility(View.VISIBLE);
				faceImage.setImageResource(R.drawable.live_face_click);
				hideKeyboard();
			}
			break;
		case R.id.linear_unread:
			ActivityNavigator.startActivitySlideLeft(activity, FriendMessagesActivity.class, null);
			break;
		case R.id.btn_send:
			// The check is on untrimmed text, so only spaces still pass and are sent after
			// trimming.
			if (TextUtils.isEmpty(editText.getText().toString())) {
				AppUtils.showToast(activity, "请输入文字");
			} else {
				if (BaseApplication.isConnectedAlive()) {
					// sendComment must come before resetInputArea, which clears the text and
					// commentPosition that sendComment reads.
					sendComment();
					resetInputArea();
				} else {
					AppUtils.showToast(activity, "请检查网络连接");
				}
			}
			break;
		case R.id.edite:
			moreLayout.setVisibility(View.GONE);
			faceImage.setImageResource(R.drawable.live_face);
			if (commentPosition >= 0) {
				// Row 0 of the list is the header, so the feed sits at commentPosition + 1. With 3
				// feeds and position 2, 3 >= 3 holds and row 3 is selected.
				if (feeds.size() + cachedFeeds.size() >= commentPosition + 1) {
					listView.setSelection(commentPosition + 1);
				} else {
					listView.setSelection(commentPosition);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		// Skipped when the window's softInputMode is SOFT_INPUT_STATE_HIDDEN or when no view has
		// focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms on BaseApplication.handler before asking for the first page again.
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadFeeds(0);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Waits 2000 ms as well, then asks for the next page at the current cursor.
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadFeeds(1);
			}
		}, 2000);
	}

	/**
	 * 加载数据
	 * 
	 * @param action
	 *            0刷新 1加载更多
	 */
	protected void loadFeeds(int action) {
		// Both indicators stop before the request goes out, so they never wait for the reply.
		listView.stopRefresh(); // 更新刷新状态
		listView.stopLoadMore();// 更新加载更多状态
		switch (action) {
		case 0:
			try {
				// Resetting the cursor makes connectMessage treat the reply as a first page and
				// replace the list; action 1 keeps the cursor, so its reply is appended. Any other
				// action only stops the indicators.
				timeline = 0L;
				requestFeeds();// 获取自己的圈子
			} catch (Exception e) {
				AppUtils.showToast(activity, "请检查网络连接");
			}
			break;
		case 1:
			try {
				requestFeeds();// 获取自己的圈子
			} catch (Exception e) {
				AppUtils.showToast(activity, "请检查网络连接");
			}
			break;
		}
	}

	/**
	 * 监听键盘显示与隐藏
	 */
	public void watchKeyboard() {
		// Watches each layout pass to detect the soft keyboard.
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A content view much shorter than the root means the keyboard is up. For example,
				// 1920 minus 1100 gives 820, which is over 100, so the emoticon panel is hidden
				// and its icon reset.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				if (heightDiff > 100) {
					moreLayout.setVisibility(View.GONE);
					faceImage.setImageResource(R.drawable.live_face);
				}
			}
		});
	}

	@Override
	public void connectMessage(byte[] data) {
		// 消息至少8字节
		if (data.length >= 8) {
			try {
				// The type decides the branch, and each branch also checks the parsed message's
				// class before casting.
				int type = AppUtils.getMessageType(data);
				Object msg = AppUtils.parseMessage(data);
				if (!stopped) {
					if (type == 104) { // 获取圈子
						if (msg instanceof ReadFeedsRsp) {
							ReadFeedsRsp rsp = (ReadFeedsRsp) msg;
							if (rsp.getResultCode() == 0) {
								AppUtils.log("圈子返回=" + rsp.toString());
								List<FeedInfo> newFeeds = rsp.getFeedsList();
								if (newFeeds.size() > 0) {
									// A zero cursor means this reply answers a first-page request,
									// so both stored and shown sent feeds are replaced. Later
									// pages are appended in memory only and are not saved.
									if (timeline == 0L) {
										FeedLocalStore.clearSentFeeds();
										FeedLocalStore.saveFeeds(newFeeds);
										feeds.clear();
										feeds.addAll(newFeeds);
										feedAdapter.setFeeds(cachedFeeds, feeds);
									} else {
										feeds.addAll(newFeeds);
										feedAdapter.setFeeds(cachedFeeds, feeds);
									}
									// The next request starts after this page's last feed. With
									// timestamps 900, 850 and 800, the cursor becomes 800.
									timeline = newFeeds.get(newFeeds.size() - 1).getTimestamp();
									if (rsp.getPageEnd()) {
										listView.setPullLoadEnable(false);
									} else {
										listView.setPullLoadEnable(true);
									}
								} else {
									// An empty page turns load-more off. On the first page it
									// also clears the sent list.
									listView.setPullLoadEnable(false);
									if (timeline == 0L) {
										feeds.clear();
										feedAdapter.setFeeds(cachedFeeds, feeds);
									}
								}
							}
						}
					} else if (type == 106) { // 评论返回
						if (msg instanceof FeedCommentRsp) {
							FeedCommentRsp rsp = (FeedCommentRsp) msg;
							if (rsp.getResultCode() == 0) { // 评论接口
								String commentId = rsp.getCommentId();
								String localId = rsp.getLocalId();
								String feedId = rsp.getFeedId();
								long timestamp = rsp.getTimeline();
								// A reply missing any id, or arriving while feeds is empty,
								// changes nothing.
								if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(localId) || TextUtils.isEmpty(feedId) || 0 >= feeds.size()) {
									return;
								}
								// The reply is matched against the feed with its feed id.
								int index = 0;
								// The search stops at the last index even without a match, so the
								// equals check below is what confirms it. With 3 feeds and no
								// match, index ends at 2, the check fails and nothing changes.
								while (index < feeds.size() - 1 && !feedId.equals(feeds.get(index).getFeedId())) {
									index++;
								}
								FeedInfo cachedFeed = feeds.get(index);
								if (feedId.equals(cachedFeed.getFeedId())) {
									FeedInfo.Builder builder = cachedFeed.toBuilder();
									List<FeedComment> comments = cachedFeed.getCommentsList();
									// Only the first comment with the reply's localId is replaced.
									// It keeps its icon, nick and text and takes the server's
									// commentId and timeline.
									for (int i = 0; i < comments.size(); i++) {
										FeedComment comment = comments.get(i);
										if (localId.equals(comment.getLocalId())) {
											FeedComment.Builder feedComment = FeedComment.newBuilder();
											feedComment.setUserId(BaseApplication.userId).setCommentId(commentId).setIconUrl(comment.getIconUrl()).setNickName(comment.getNickName())
													.setTimeline(timestamp).setLocalId(localId).setText(comment.getText());
											builder.setComments(i, feedComment.build());
											break;
										}
									}
									FeedInfo newFeed = builder.build();
									feeds.set(index, newFeed);
									FeedLocalStore.updateSentFeed(feedId, newFeed);
									feedAdapter.setFeeds(cachedFeeds, feeds);
								}
							}
						}
					} else if (type == 116) { // 删除圈子
						if (msg instanceof DelFeedRsp) {
							DelFeedRsp rsp = (DelFeedRsp) msg;
							if (rsp.getResultCode() == 0) {
								String feedId = rsp.getFeedId();
								if (!TextUtils.isEmpty(feedId)) {
									// The stored copy is deleted even when the feed is not in the
									// list. Only the first feed with that id is removed from the
									// list before returning.
									FeedLocalStore.deleteSentFeed(feedId);
									for (int i = 0; i < feeds.size(); i++) {
										FeedInfo cachedFeed = feeds.get(i);
										if (cachedFeed.getFeedId().equals(feedId)) {
											feeds.remove(i);
											feedAdapter.setFeeds(cachedFeeds, feeds);
											return;
										}
									}
								}
							}
						}
					} else if (type == 117) { // 删除评论
						if (msg instanceof DelFeedCommentRsp) {
							DelFeedCommentRsp rsp = (DelFeedCommentRsp) msg;
							if (rsp.getResultCode() == 0) {
								String feedId = rsp.getFeedId();
								String commentId = rsp.getCommentId();
								// Only the first feed with the reply's id is changed: each of its
								// comments with that commentId is removed by index, and the
								// rebuilt feed is stored and shown.
								for (int i = 0; i < feeds.size(); i++) {
									FeedInfo cached = feeds.get(i);
									if (feedId.equals(cached.getFeedId())) {
										List<FeedComment> comments = cached.getCommentsList();
										FeedInfo.Builder builder = cached.toBuilder();
										for (int j = 0; j < comments.size(); j++) {
											FeedComment comment = comments.get(j);
											if (commentId.equals(comment.getCommentId())) {
												builder.removeComments(j);
											}
										}
										FeedInfo info = builder.build();
										feeds.set(i, info);
										FeedLocalStore.updateSentFeed(feedId, info);
										feedAdapter.setFeeds(cachedFeeds, feeds);
										return;
									}
								}
							}
						}
					}
				}
			} catch (IOException e) {
				// An IOException from reading the message is only logged.
				AppUtils.log("解析错误=" + e.toString());
			}
		}else{
			AppUtils.log("数据错误,长度小于8");
		}
	}
}
