/*
 * Runs a one-to-one chat screen. startChat checks login and, when asked, wealth rank, then opens
 * the screen with the peer id. onCreate clears that peer's unread count, builds the input bar, the
 * emoji pager and the hold-to-talk button, then fills the list from ChatMessageSender's pending
 * queue for the peer. Sending builds a PrivateChatMessage, hands it to ChatMessageSender, appends
 * it to the shared messages list with status 0 and refreshes; connectMessage sets status 1 when a
 * success reply with the same id arrives. Incoming messages come in by broadcast and are appended,
 * and pull-to-refresh adds older rows from ChatMessageDao at the top. The static chatToId and
 * chatActivity are set in onCreate and read by the later methods, so those must run after it.
 */
package com.daldeto.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.ChatMessageAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel.UserInfo;
import com.bean.MessageModel.PrivateChatMessage;
import com.bean.MessageModel.PrivateChatMessage.ContentType;
import com.bean.MessageModel.PrivateChatMessageRsp;
import com.chat.cache.ChatMessageDao;
import com.chat.cache.ChatMessageSender;
import com.easemob.chatuidemo.adapter.ExpressionAdapter;
import com.easemob.chatuidemo.adapter.ExpressionPagerAdapter;
import com.easemob.chatuidemo.adapter.VoicePlayClickListener;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.widget.ExpandGridView;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.easemob.util.VoiceRecorder;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HxUserHelper;
import com.xlistview.XListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Receives the list's pull-refresh and load-more callbacks; onClick overrides a base handler and
 * calls it after its own switch.
 */
public class MyChatActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Dialog progressDialog;
	private LinearLayout backButton;
	private TextView nameView;

	private XListView messageList;

	private ChatMessageAdapter messageAdapter;
	/**
	 * Backing list of messageAdapter. Sending, the broadcast receiver, loadLocalMessages and
	 * loadMessages all change this one instance and then notify the adapter, so it must never be
	 * reassigned.
	 */
	private List<PrivateChatMessage> messages = new ArrayList<PrivateChatMessage>();
	private MessageBroadcastReceiver messageReceiver;

	/** 录音时显示的布局 */
	private RelativeLayout recordingContainer;

	private ImageView micImage;

	private TextView recordingHint;

	/**
	 * Frames chosen by the what field of messages posted to voiceHandler; initViews fills 14 of
	 * them, so a frame index must lie in 0 to 13 and must not arrive before initViews runs.
	 */
	private Drawable[] recordAnimations;

	/** 录音时根据消息切换麦克风图片 */
	private Handler voiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is used directly as the array index, with no range check.
			micImage.setImageDrawable(recordAnimations[msg.what]);
		}
	};

	private PasteEditText inputEdit;

	/** 表情图标 */
	private ImageView emoticonNormalButton;
	/** 表情图标高亮 */
	private ImageView emoticonCheckedButton;

	private Button moreButton;

	private RelativeLayout inputLayout;
	private LinearLayout morePanel;
	private LinearLayout buttonContainer;
	private LinearLayout faceContainer;
	private List<String> expressionNames;

	private Button voiceModeButton;

	private Button keyboardModeButton;

	private LinearLayout pressToSpeakButton;

	private Button sendButton;

	private ViewPager expressionPager;

	private ImageView locationButton;

	private PowerManager.WakeLock wakeLock;
	private ClipboardManager clipboardManager;
	private InputMethodManager inputMethodManager;
	/**
	 * Public and static, so every instance of this screen shares one value and opening another
	 * chat replaces it; it keys pendingMessages, unreadCounts and the DAO queries.
	 */
	public static String chatToId;
	private String toUsername;
	/**
	 * Set to this in onCreate and cleared in onDestroy; used as the click listener and as the
	 * context for toasts, so it points at the most recently created instance.
	 */
	public static MyChatActivity chatActivity;

	private ImageView giftButton;
	private ImageView pictureButton;

	private VoiceRecorder voiceRecorder;

	private ProgressBar loadMoreProgress;

	// 启动聊天
	public static void startChat(Activity activity, String uid,
			boolean isNeedRich) {
		// An empty userId counts as logged out, and the user is sent to LoginActivity instead of
		// the chat.
		if (TextUtils.isEmpty(BaseApplication.userId)) {
			AppUtils.showToast(activity, "请先登录");
			ActivityNavigator.startActivitySlideLeft(activity, LoginActivity.class, null);
		} else {
			UserInfo user = BaseApplication.userInfo;
			if (user == null) {
				AppUtils.showToast(activity, "系统异常");
			} else {
				// The rank gate applies only when isNeedRich is true: rank 4 is refused with a
				// toast, rank 5 passes.
				if (isNeedRich && user.getUser().getWealthRank() < 5) {
					AppUtils.showToast(activity, "您需要财富等级到达主管级别才能发起聊天");
				} else {
					Intent intent = new Intent(activity, MyChatActivity.class);
					// onCreate reads this same "chatToId" key and finishes at once when it is
					// empty.
					intent.putExtra("chatToId", uid);
					activity.startActivity(intent);
					ActivityNavigator.slideInFromLeft(activity);
				}
			}
		}
	}

	/**
	 * 发送文本消息
	 * 
	 * @param input
	 * @throws IOException
	 */
	private void sendTextMessage(String input) throws IOException {
		// Icon and name stay empty strings when the user's own uid is not in HxUserHelper.users.
		String icon = "";
		String name = "";
		if (HxUserHelper.users.containsKey(BaseApplication.userId)) {
			icon = HxUserHelper.users.get(BaseApplication.userId).getAvatar();
			name = HxUserHelper.users.get(BaseApplication.userId).getNick();
		}
		// The id from generateMessageId ties the server reply, the sendTimeouts entry and the
		// adapter status back to this message.
		PrivateChatMessage chatMsg = PrivateChatMessage.newBuilder()
				.setSenderUid(BaseApplication.userId).setReceiverUid(chatToId)
				.setContType(ContentType.Text).setText(input)
				.setMsgId(ChatMessageSender.generateMessageId())
				.setMsgTime(System.currentTimeMillis()).setSenderIcon(icon)
				.setSenderName(name).build();

		// The message is handed to the sender before it is shown; if this throws IOException,
		// nothing is added to the list or the queue.
		ChatMessageSender.sendPrivateMessage(chatMsg, chatToId, chatActivity);

		messages.add(chatMsg);

		// Status 0 marks the bubble as waiting; connectMessage changes it to 1 through
		// setMessageStatus once the matching reply arrives.
		ChatMessageAdapter.sendStatus.put(chatMsg.getMsgId(), 0);
		refreshMessages();

		// The message is also kept in the per-peer pending queue, which loadLocalMessages reads to
		// rebuild the list when the screen opens again.
		if (ChatMessageSender.pendingMessages.containsKey(chatToId)) {
			List<PrivateChatMessage> pendingMessages = ChatMessageSender.pendingMessages
					.get(chatToId);

			// 仅当队列非空且不含此消息时加入
			boolean isExist = !pendingMessages.isEmpty();
			Iterator<PrivateChatMessage> iterator = pendingMessages.iterator();
			while (iterator.hasNext()) {
				PrivateChatMessage msg = iterator.next();
				if (chatMsg.getMsgId().equals(msg.getMsgId())) {
					isExist = false;
					break;
				}
			}
			if (isExist) {
				pendingMessages.add(chatMsg);
			}
		} else {
			// 存入缓存队列
			List<PrivateChatMessage> pendingMessages = new ArrayList<PrivateChatMessage>();
			pendingMessages.add(chatMsg);
			ChatMessageSender.pendingMessages.put(chatToId, pendingMessages);
		}
	}

	/**
	 * 发送礼物消息
	 * 
	 * @param giftId
	 * @param giftNum
	 * @throws IOException
	 */
	private void sendGiftMessage(String giftId, int giftNum) throws IOException {
		// Same flow as sendTextMessage, but with Gift content carrying giftId and giftNum, and
		// with this, not chatActivity, as the third argument.
		String icon = "";
		String name = "";
		if (HxUserHelper.users.containsKey(BaseApplication.userId)) {
			icon = HxUserHelper.users.get(BaseApplication.userId).getAvatar();
			name = HxUserHelper.users.get(BaseApplication.userId).getNick();
		}
		PrivateChatMessage chatMsg = PrivateChatMessage.newBuilder()
				.setSenderUid(BaseApplication.userId).setReceiverUid(chatToId)
				.setContType(ContentType.Gift).setGiftId(giftId)
				.setGiftNum(giftNum)
				.setMsgId(ChatMessageSender.generateMessageId())
				.setMsgTime(System.currentTimeMillis()).setSenderIcon(icon)
				.setSenderName(name).build();

		ChatMessageSender.sendPrivateMessage(chatMsg, chatToId, this);

		messages.add(chatMsg);

		ChatMessageAdapter.sendStatus.put(chatMsg.getMsgId(), 0);
		refreshMessages();

		if (ChatMessageSender.pendingMessages.containsKey(chatToId)) {
			List<PrivateChatMessage> pendingMessages = ChatMessageSender.pendingMessages
					.get(chatToId);

			// 仅当队列非空且不含此消息时加入
			boolean isExist = !pendingMessages.isEmpty();
			Iterator<PrivateChatMessage> iterator = pendingMessages.iterator();
			while (iterator.hasNext()) {
				PrivateChatMessage msg = iterator.next();
				if (chatMsg.getMsgId().equals(msg.getMsgId())) {
					isExist = false;
					break;
				}
			}
			if (isExist) {
				pendingMessages.add(chatMsg);
			}
		} else {
			// 存入缓存队列
			List<PrivateChatMessage> pendingMessages = new ArrayList<PrivateChatMessage>();
			pendingMessages.add(chatMsg);
			ChatMessageSender.pendingMessages.put(chatToId, pendingMessages);
		}
	}

	/**
	 * 九宫格表情装载适配器
	 * 
	 * @param position
	 * @return
	 */
	private View createExpressionPage(final int position) {
		// Page 1 takes names 0 to 19 and page 2 takes 20 to the end, so with the 35 names from
		// initViews page 2 holds 15. Any other position gets only the delete key.
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (position == 1) {
			list.addAll(expressionNames.subList(0, 20));
		} else if (position == 2) {
			list.addAll(expressionNames.subList(20, expressionNames.size()));
		}

		// The delete key is appended last on every page, so it takes the final grid cell.
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this,
				1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {

					// Taps take effect only while morePanel is visible, which is the case while
					// the face container is open inside it.
					if (morePanel.getVisibility() == View.VISIBLE) {
						if (filename != "delete_expression") { // 不是删除键，显示表情
							// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
							Class<?> clz = Class
									.forName("com.easemob.chatuidemo.utils.SmileUtils");
							Field field = clz.getField(filename);
							inputEdit.append(SmileUtils.getSmiledText(
									chatActivity, (String) field.get(null)));
						} else { // 删除文字或者表情
							if (!TextUtils.isEmpty(inputEdit.getText())) {

								// Deletion works back from the cursor. For text "ab[x]" with the
								// cursor at 5, the slice from the last '[' is "[x]"; if SmileUtils
								// has that key, indexes 2 to 5 are removed, otherwise only index
								// 4.
								int selectionStart = inputEdit
										.getSelectionStart();// 获取光标的位置
								// With the cursor at 0 there is nothing before it, so nothing is
								// deleted.
								if (selectionStart > 0) {
									String body = inputEdit.getText()
											.toString();
									String tempStr = body.substring(0,
											selectionStart);
									int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
									if (i != -1) {
										CharSequence cs = tempStr.substring(i,
												selectionStart);
										if (SmileUtils.containsKey(cs
												.toString()))
											inputEdit.getEditableText().delete(
													i, selectionStart);
										else
											inputEdit.getEditableText().delete(
													selectionStart - 1,
													selectionStart);
									} else {
										inputEdit.getEditableText().delete(
												selectionStart - 1,
												selectionStart);
									}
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
	 * 初始化view
	 */
	private void initViews() {
		// Listeners are registered as chatActivity, so onCreate must set that field before calling
		// this method.
		backButton = (LinearLayout) this.findViewById(R.id.back);
		backButton.setOnClickListener(chatActivity);
		nameView = (TextView) this.findViewById(R.id.name);
		if (com.daldeto.util.HxUserHelper.users.containsKey(chatToId)) {
			nameView.setText(com.daldeto.util.HxUserHelper.users
					.get(chatToId).getNick());
		}

		messageList = (XListView) this.findViewById(R.id.list);
		// Any touch on the list hides the keyboard and collapses the panels; returning false lets
		// the list still scroll and take the touch.
		messageList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				morePanel.setVisibility(View.GONE);
				emoticonNormalButton.setVisibility(View.VISIBLE);
				emoticonCheckedButton.setVisibility(View.INVISIBLE);
				faceContainer.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.GONE);

				return false;
			}
		});
		// The adapter wraps the shared messages list, so later changes to that list show up after
		// notifyDataSetChanged.
		messageAdapter = new ChatMessageAdapter(chatActivity, messages);
		messageList.setAdapter(messageAdapter);

		// 刷新监听
		messageList.setXListViewListener(this);

		// messages is still empty here because loadLocalMessages runs after initViews, so pull
		// refresh starts off; refreshMessages applies the same 50-row threshold later.
		if (messages.size() < 50) {
			messageList.setPullRefreshEnable(false);
		} else {
			messageList.setPullRefreshEnable(true);
		}

		// Load-more stays off; onLoadMore would only reach the empty case 1 of loadMessages.
		messageList.setPullLoadEnable(false); // 禁用滑动加载
		messageList.setAutoLoadEnable(true); // 启用自动加载

		messageList.setRefreshTime(AppUtils.getCurrentTime());

		recordingContainer = (RelativeLayout) this
				.findViewById(R.id.recording_container);
		micImage = (ImageView) this.findViewById(R.id.mic_image);
		recordingHint = (TextView) this.findViewById(R.id.recording_hint);

		inputEdit = (PasteEditText) this.findViewById(R.id.et_sendmessage);

		keyboardModeButton = (Button) this
				.findViewById(R.id.btn_set_mode_keyboard);

		inputLayout = (RelativeLayout) this.findViewById(R.id.edittext_layout);
		voiceModeButton = (Button) this.findViewById(R.id.btn_set_mode_voice);
		sendButton = (Button) this.findViewById(R.id.btn_send);
		sendButton.setOnClickListener(chatActivity); // 发送消息
		pressToSpeakButton = (LinearLayout) this
				.findViewById(R.id.btn_press_to_speak);
		expressionPager = (ViewPager) this.findViewById(R.id.vPager);
		faceContainer = (LinearLayout) this.findViewById(R.id.ll_face_container);
		buttonContainer = (LinearLayout) this.findViewById(R.id.ll_btn_container);
		locationButton = (ImageView) this.findViewById(R.id.btn_location); // 位置
		emoticonNormalButton = (ImageView) this
				.findViewById(R.id.iv_emoticons_normal);
		emoticonNormalButton.setOnClickListener(chatActivity);
		emoticonCheckedButton = (ImageView) this
				.findViewById(R.id.iv_emoticons_checked);
		emoticonCheckedButton.setOnClickListener(chatActivity);
		loadMoreProgress = (ProgressBar) this.findViewById(R.id.pb_load_more);
		moreButton = (Button) this.findViewById(R.id.btn_more);
		moreButton.setOnClickListener(chatActivity);
		emoticonNormalButton.setVisibility(View.VISIBLE);
		emoticonCheckedButton.setVisibility(View.INVISIBLE);
		morePanel = (LinearLayout) this.findViewById(R.id.more);

		inputLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);

		// 动画资源文件,用于录制语音时
		recordAnimations = new Drawable[] {
				this.getResources().getDrawable(R.drawable.record_animate_01),
				this.getResources().getDrawable(R.drawable.record_animate_02),
				this.getResources().getDrawable(R.drawable.record_animate_03),
				this.getResources().getDrawable(R.drawable.record_animate_04),
				this.getResources().getDrawable(R.drawable.record_animate_05),
				this.getResources().getDrawable(R.drawable.record_animate_06),
				this.getResources().getDrawable(R.drawable.record_animate_07),
				this.getResources().getDrawable(R.drawable.record_animate_08),
				this.getResources().getDrawable(R.drawable.record_animate_09),
				this.getResources().getDrawable(R.drawable.record_animate_10),
				this.getResources().getDrawable(R.drawable.record_animate_11),
				this.getResources().getDrawable(R.drawable.record_animate_12),
				this.getResources().getDrawable(R.drawable.record_animate_13),
				this.getResources().getDrawable(R.drawable.record_animate_14), };
		// 表情list
		expressionNames = createExpressionNames(35);
		// 初始化表情viewpager
		List<View> views = new ArrayList<View>();
		// createExpressionPage reads expressionNames, so the names must exist before the pages are
		// built; the two pages together cover all 35 names.
		View gv1 = createExpressionPage(1);
		View gv2 = createExpressionPage(2);
		views.add(gv1);
		views.add(gv2);
		expressionPager.setAdapter(new ExpressionPagerAdapter(views));

		inputLayout.requestFocus();

		// The recorder receives voiceHandler, which swaps the mic frame while recording.
		voiceRecorder = new VoiceRecorder(voiceHandler);
		pressToSpeakButton.setOnTouchListener(new VoiceTouchListener());

		// The bar's background follows focus: active while the field has focus, normal otherwise.
		inputEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
				} else {
					inputLayout.setBackgroundResource(R.drawable.input_bar_bg_normal);
				}

			}
		});
		inputEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inputLayout.setBackgroundResource(R.drawable.input_bar_bg_active);
				emoticonNormalButton.setVisibility(View.VISIBLE);
				emoticonCheckedButton.setVisibility(View.INVISIBLE);
				faceContainer.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.GONE);
			}
		});
		// 监听文字框
		inputEdit.addTextChangedListener(new TextWatcher() {
			// Non-empty text swaps the more button for the send button; clearing the field after a
			// send swaps them back.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					moreButton.setVisibility(View.GONE);
					sendButton.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.VISIBLE);
					sendButton.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Both buttons route to onClick through chatActivity; only the gift id has a case there.
		pictureButton = (ImageView) this.findViewById(R.id.btn_picture);
		pictureButton.setOnClickListener(chatActivity);

		giftButton = (ImageView) this.findViewById(R.id.btn_gift);
		giftButton.setOnClickListener(chatActivity);
	}

	/**
	 * 加载本地消息
	 */
	private void loadLocalMessages() {
		// This replaces rather than appends: the list is cleared and refilled with what
		// ChatMessageSender holds for this peer. A missing or empty queue leaves the list as it
		// is.
		if (ChatMessageSender.pendingMessages.containsKey(chatToId)) {
			List<PrivateChatMessage> pendingMessages = ChatMessageSender.pendingMessages
					.get(chatToId);
			if (pendingMessages.size() > 0) {
				messages.clear();
				messages.addAll(pendingMessages);
				refreshMessages();
			}
		}
	}

	/**
	 * 隐藏软件盘
	 */
	private void hideKeyboard() {
		// Skipped when the window's mode equals SOFT_INPUT_STATE_HIDDEN. onCreate sets
		// ADJUST_RESIZE together with ALWAYS_HIDDEN, which is a different value, so the hide call
		// normally runs. With no focused view there is no window token, so nothing is done.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 收起表情和按钮面板并隐藏软键盘
	 */
	private void resetInputMode() {
		// Used after a successful send and when the highlighted face button is tapped, so the
		// input bar goes back to its collapsed state.
		emoticonNormalButton.setVisibility(View.VISIBLE); // 笑脸显示
		emoticonCheckedButton.setVisibility(View.GONE);

		faceContainer.setVisibility(View.GONE);

		buttonContainer.setVisibility(View.GONE);
		hideKeyboard();
	}

	// 下拉刷新回调
	@Override
	public void onRefresh() {
		// 加载消息
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs after a 2000 ms delay on BaseApplication.handler, so the refresh header
				// stays visible at least that long.
				loadMessages(0);
			}
		}, 2000);
	}

	// 读取本地消息
	protected void loadMessages(int type) {
		switch (type) {
		case 0:
			// 获取当前最早一条消息的时间
			long msgTime = messages.get(0).getMsgTime();
			List<PrivateChatMessage> localMsgList = ChatMessageDao
					.queryMessagesWithPeer(chatToId, msgTime);
			if (localMsgList.size() > 0) {
				// Inserted at index 0, so the fetched rows come before the ones already shown.
				messages.addAll(0, localMsgList);
				messageAdapter.notifyDataSetChanged();

				// A batch under 20 is taken as the end of history: 12 rows turn pull refresh off,
				// 20 keep it on.
				if (localMsgList.size() < 20) {
					messageList.setPullRefreshEnable(false);
				} else {
					messageList.setPullRefreshEnable(true);
				}
			}
			// Called whether or not rows were found, so the refresh header always closes.
			messageList.stopRefresh();
			break;
		case 1:
			break;
		default:
			break;
		}

	}

	/**
	 * 生成表情名称列表
	 * 
	 * @param countSize
	 *            表情数量
	 * @return 表情名称
	 */
	public List<String> createExpressionNames(int countSize) {
		List<String> emptyExpression = new ArrayList<String>();
		// Names are 1-based: 35 gives "ee_1" to "ee_35", and 0 or a negative count gives an empty
		// list.
		for (int i = 1; i <= countSize; i++) {
			emptyExpression.add("ee_" + i);
		}

		return emptyExpression;
	}

	// 上拉加载回调
	@Override
	public void onLoadMore() {
		// 加载消息
		BaseApplication.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Case 1 of loadMessages has no action, so this callback only waits 2000 ms.
				loadMessages(1);
			}
		}, 2000);

	}

	/**
	 * 监听键盘的隐藏和显示
	 */
	public void setupKeyboardListener() {
		final View activityRootView = getWindow().getDecorView().findViewById(
				android.R.id.content);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// With ADJUST_RESIZE the content view shrinks while the soft keyboard is
						// up. A gap over 100 pixels between root and content height is read as the
						// keyboard showing, and the panel is hidden so the two don't stack.
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						if (heightDiff > 100) {
							morePanel.setVisibility(View.GONE);
						}
					}
				});
	}

	@Override
	public void connectMessage(byte[] message) {
		try {
			// Frames shorter than 8 bytes are ignored. For longer ones, AppUtils reads both the
			// protocol id and the decoded object from the same bytes.
			if (message.length >= 8) {
				int protocolId = AppUtils.getMessageType(message);
				Object obj = AppUtils.parseMessage(message);

				if (obj != null) {
					switch (protocolId) {
					// 提交私聊内容请求回复
					case 95:
						// The type check guards the cast in case the decoded object does not match
						// the protocol id.
						if (obj instanceof PrivateChatMessageRsp) {
							PrivateChatMessageRsp messageRsp = (PrivateChatMessageRsp) obj;
							// Only result code 0 is acted on; any other code leaves the message at
							// status 0.
							if (messageRsp.getResultCode() == 0) {
								String msgId = messageRsp.getMsgId();
								// 修改包状态
								int resultCode = ChatMessageDao
										.updateChatState(msgId, 1);

								// The entry kept in sendTimeouts under this id is cancelled and
								// removed once the reply arrives.
								if (ChatMessageSender.sendTimeouts
										.containsKey(msgId)) {
									ChatMessageSender.sendTimeouts
											.get(msgId).cancel();
									ChatMessageSender.sendTimeouts
											.remove(msgId);
								}

								// The on-screen status changes only when the DAO reports at least
								// one updated row. The search runs from the newest row back and
								// stops at the first matching id.
								if (resultCode > 0) {
									for (int i = messages.size() - 1; i >= 0; i--) {
										if (messages.get(i).getMsgId()
												.equals(msgId)) {
											messageAdapter.setMessageStatus(
													messages.get(i), 1);
											break;
										}
									}
								} else {
									// 修改失败
									AppUtils.showToast(chatActivity, "修改数据失败");
								}
							}
						}
						break;
					default:
						break;
					}
				}
			}
		} catch (IOException e) {
			// Parse failures are only logged; no message changes status.
			AppUtils.log("解析错误=" + e.toString());
		}
	}

	/**
	 * 广播接收者
	 * 
	 */
	public class MessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in onCreate is handled. The "msgList" extra is appended
			// to the end of messages and the list scrolls to it.
			if ("com.chat_message".equals(intent.getAction())) {
				Bundle bundle = intent.getExtras();
				@SuppressWarnings("unchecked")
				ArrayList<PrivateChatMessage> msgList = (ArrayList<PrivateChatMessage>) bundle
						.get("msgList");
				messages.addAll(msgList);
				refreshMessages();
			}
		}

	}

	/**
	 * 刷新页面
	 */
	public void refreshMessages() {
		// Selecting the adapter count scrolls to the end, so the newest row stays in view. The
		// 50-row threshold decides whether pull refresh is offered: 49 rows off, 50 on.
		messageAdapter.notifyDataSetChanged();
		if (messages.size() > 0) {
			messageList.setSelection(messageAdapter.getCount());
		}

		if (messages.size() < 50) {
			messageList.setPullRefreshEnable(false);
		} else {
			messageList.setPullRefreshEnable(true);
		}
	}

	/**
	 * 点击edittext, 隐藏表情和more
	 * 
	 * @param view
	 */
	public void editClick(View view) {
		// Scrolls to the last row so it stays visible above the input bar.
		messageList.setSelection(messageList.getCount() - 1);
		if (morePanel.getVisibility() == View.VISIBLE) {
			morePanel.setVisibility(View.GONE);
			emoticonNormalButton.setVisibility(View.VISIBLE);
			emoticonCheckedButton.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 显示或隐藏图标按钮页
	 * 
	 * @param view
	 */
	public void more(View view) {
		// Three states: a hidden panel opens on the button grid; a panel showing faces switches to
		// the buttons; a panel showing buttons closes.
		if (morePanel.getVisibility() == View.GONE) {
			System.out.println("more gone");
			hideKeyboard();
			morePanel.setVisibility(View.VISIBLE);
			buttonContainer.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.GONE);
		} else {
			if (faceContainer.getVisibility() == View.VISIBLE) {
				faceContainer.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.VISIBLE);
				emoticonNormalButton.setVisibility(View.VISIBLE);
				emoticonCheckedButton.setVisibility(View.INVISIBLE);
			} else {
				morePanel.setVisibility(View.GONE);
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 13 matches the gift panel launch in onClick. The gift id comes back as an
		// int and is turned into a string, so a missing extra sends "0".
		if (requestCode == 13) {
			if (resultCode == Activity.RESULT_OK) {
				String giftId = data.getIntExtra("giftId", 0) + "";
				int giftNum = data.getIntExtra("giftttnum", 0);
				AppUtils.log("礼物ID：" + giftId + "；数量:" + giftNum);

				// When offline, a toast is shown and nothing is sent.
				if (!BaseApplication.isConnected()) {
					AppUtils.showToast(chatActivity, "连接异常，请检查您的网络环境");
				} else {
					try {
						sendGiftMessage(giftId, giftNum);
					} catch (IOException e) {
						e.printStackTrace();
						AppUtils.showToast(chatActivity, "信息发送失败");
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_more:
			// isShown is true only when the container and all its parents are visible, so a closed
			// morePanel leads to the open branch.
			if (buttonContainer.isShown()) {
				morePanel.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.GONE);
			} else {
				morePanel.setVisibility(View.VISIBLE);
				faceContainer.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.VISIBLE);
			}
			emoticonNormalButton.setVisibility(View.VISIBLE);
			emoticonCheckedButton.setVisibility(View.GONE);
			hideKeyboard();
			break;
		case R.id.btn_send:
			// 获得网络状态
			if (!BaseApplication.isConnected()) {
				AppUtils.showToast(chatActivity, "连接异常，请检查您的网络环境");
				return;
			}

			morePanel.setVisibility(View.GONE);
			hideKeyboard();

			// Trimmed text is checked for emptiness, and line breaks inside are turned into
			// spaces, so "a\nb" is sent as "a b".
			String s = inputEdit.getText().toString().trim();
			if (TextUtils.isEmpty(s)) {
				AppUtils.showToast(chatActivity, "请输入文字!");
			} else {
				try {
					sendTextMessage(s.replace("\r", " ").replace("\n", " "));
					// The field is cleared only after sendTextMessage returns; on IOException the
					// text stays so the user can send it again.
					inputEdit.getText().clear();
					resetInputMode();
				} catch (IOException e) {
					AppUtils.showToast(chatActivity, "信息发送失败");
				}
			}

			break;
		case R.id.iv_emoticons_normal: // 点击显示表情框
			morePanel.setVisibility(View.VISIBLE);
			emoticonNormalButton.setVisibility(View.GONE);
			emoticonCheckedButton.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.VISIBLE);
			buttonContainer.setVisibility(View.GONE);
			hideKeyboard();
			break;
		case R.id.iv_emoticons_checked: // 点击隐藏表情框
			resetInputMode();
			break;

		case R.id.btn_gift:
			// Opens the gift panel with request code 13, which onActivityResult uses to pick up
			// the chosen gift.
			ActivityNavigator.startActivityForResultSlideLeft(this,
					GiftPanelActivity.class, null, 13);
			ActivityNavigator.transitionPopIn(this);
			break;

		case R.id.back:
			ActivityNavigator.finishSlideRight(chatActivity);
			break;

		default:
			break;
		}
		// Runs after every case except the offline return above.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_chat);

		// Must be set before initViews, which registers chatActivity as the listener.
		chatActivity = this;

		// An intent without extras throws here. An empty id finishes the screen and skips all the
		// setup below.
		chatToId = getIntent().getExtras().getString("chatToId", "");
		if (chatToId == null || TextUtils.isEmpty(chatToId)) {
			ActivityNavigator.finishSlideRight(chatActivity);
		} else {
			if (BaseApplication.unreadCounts.containsKey(chatToId)) {
				// 从未读数中删除
				BaseApplication.unreadCounts.remove(chatToId);
			}
			// Opening the chat clears the in-memory unread count and also marks the peer's stored
			// messages read.
			ChatMessageDao.markMessagesRead(chatToId);

			progressDialog = DialogHelper.getInstance().createProgressDialog(
					chatActivity, "处理中。。。");

			clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// 设置软件盘模式
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// 使屏幕一直亮着
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// The lock is acquired only while recording in VoiceTouchListener and is released on
			// finger up, on a recording error and in onPause.
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_DIM_WAKE_LOCK, "hame");

			// Order matters: views and the adapter must exist before loadLocalMessages fills and
			// refreshes the list.
			initViews();
			setupKeyboardListener();

			loadLocalMessages();

			// 注册广播接收者
			messageReceiver = new MessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.chat_message");
			// Registered only on the normal path; onDestroy checks for null before unregistering.
			registerReceiver(messageReceiver, intentFilter);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the early-finish path in onCreate, where no receiver was
		// registered.
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
			messageReceiver = null;
		}
		chatActivity = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground drops the screen lock and stops any voice playback.
		if (wakeLock.isHeld())
			wakeLock.release();
		if (VoicePlayClickListener.isPlaying
				&& VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}

		try {
			// 停止录音
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * 显示语音图标按钮
	 * 
	 * @param view
	 */
	public void setModeVoice(View view) {
		// Swaps the text bar for the hold-to-talk button. view is the tapped voice-mode button
		// itself, which is hidden so the keyboard-mode button takes its place.
		hideKeyboard();
		inputLayout.setVisibility(View.GONE);
		morePanel.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		keyboardModeButton.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
		pressToSpeakButton.setVisibility(View.VISIBLE);
		emoticonNormalButton.setVisibility(View.VISIBLE);
		emoticonCheckedButton.setVisibility(View.INVISIBLE);
		buttonContainer.setVisibility(View.VISIBLE);
		faceContainer.setVisibility(View.GONE);

	}

	/**
	 * 显示键盘图标
	 * 
	 * @param view
	 */
	public void setModeKeyboard(View view) {
		inputLayout.setVisibility(View.VISIBLE);
		morePanel.setVisibility(View.GONE);
		view.setVisibility(View.GONE);
		voiceModeButton.setVisibility(View.VISIBLE);
		inputEdit.requestFocus();
		pressToSpeakButton.setVisibility(View.GONE);
		// Restores the send or more button to match the current text, the same rule the text
		// watcher uses.
		if (TextUtils.isEmpty(inputEdit.getText())) {
			moreButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 按住说话listener
	 * 
	 */
	class VoiceTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for down, move and up keeps later events of the gesture coming here.
			// Other actions, such as cancel, fall to the default branch, which discards the
			// recording and returns false.
			boolean retValue = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Without external storage the break leaves retValue false, so no further events
				// of this gesture reach the listener.
				if (!CommonUtils.isExitsSdcard()) {
					String st = getResources().getString(
							R.string.Send_voice_need_sdcard_support);
					Toast.makeText(chatActivity, st, Toast.LENGTH_SHORT).show();
					break;
				}
				try {
					v.setPressed(true);
					wakeLock.acquire();
					// Playback is stopped before recording starts, so the two don't run together.
					if (VoicePlayClickListener.isPlaying)
						VoicePlayClickListener.currentPlayListener
								.stopPlayVoice();

					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					// Starting may throw; the catch undoes the pressed state, the lock and the
					// overlay, so a failed start leaves nothing held.
					voiceRecorder.startRecording(null, toUsername,
							getApplicationContext());
					retValue = true;
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					recordingContainer.setVisibility(View.INVISIBLE);
					Toast.makeText(chatActivity, R.string.recoding_fail,
							Toast.LENGTH_SHORT).show();
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				// getY is relative to the button, so a negative value means the finger has moved
				// above its top edge; the hint switches to release-to-cancel.
				if (event.getY() < 0) {
					recordingHint.setText(getString(R.string.release_to_cancel));
					recordingHint
							.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}
				retValue = true;
			}
				break;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				// Releasing above the button discards the audio; releasing on or below it stops
				// recording and tries to send.
				if (event.getY() < 0) {
					// discard the recorded audio.
					voiceRecorder.discardRecording();

				} else {
					// stop recording and send voice file
					String st1 = getResources().getString(
							R.string.Recording_without_permission);
					String st2 = getResources().getString(
							R.string.The_recording_time_is_too_short);
					String st3 = getResources().getString(
							R.string.send_failure_please);
					try {
						// The return value decides the outcome: a positive length sends the file,
						// -1011 shows the recording-permission message, and any other value, such
						// as 0, shows the too-short message.
						int length = voiceRecorder.stopRecoding();
						if (length > 0) {
							// The length is passed as a decimal string, with isResend false for a
							// new recording.
							sendVoiceMessage(voiceRecorder.getVoiceFilePath(),
									voiceRecorder
											.getVoiceFileName(toUsername),
									Integer.toString(length), false);
						} else if (length == -1011) {
							Toast.makeText(getApplicationContext(), st1,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), st2,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(chatActivity, st3, Toast.LENGTH_SHORT)
								.show();
					}
				}
				retValue = true;
				break;

			default:
				recordingContainer.setVisibility(View.INVISIBLE);
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				return false;
			}
			return retValue;
		}

	}

	/**
	 * 发送语音
	 * 
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param isResend
	 */
	private void sendVoiceMessage(String filePath, String fileName,
			String length, boolean isResend) {
	}

}
