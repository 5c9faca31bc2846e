/*
 * Runs the chat tab: a swipeable list with a notice header row, a feedback header row and one row
 * per conversation key held in ChatMessageSender.pendingMessages. onCreateView inflates both
 * headers before initView attaches them, then fills the list and, when chat is enabled, asks the
 * connection for offline notices. connectMessage takes the type-82 reply, adds it to the stored
 * notice count and saves the notifications. conversationIds is the list the adapter shows, and it
 * is rebuilt from the pending-message keys on resume, on the login broadcast and after a swipe
 * delete.
 */
package com.daldeto.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.adapter.ChatHistoryAdapter;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.MessageModel;
import com.chat.cache.ChatMessageDao;
import com.chat.cache.ChatMessageSender;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.domain.HxUser;
import com.daldeto.R;
import com.daldeto.activity.FeedBackMActivity;
import com.daldeto.activity.LoginActivity;
import com.daldeto.activity.MainActivity;
import com.daldeto.activity.MyChatActivity;
import com.daldeto.activity.MyFriendActivity;
import com.daldeto.activity.NoticeListActivity;
import com.daldeto.db.ConfigBuilder;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.HxUserHelper;
import com.daldeto.util.PrefsHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatFragment extends BaseFragment {

	private MainActivity mainActivity;
	private SwipeMenuListView listView;
	private ChatHistoryAdapter adapter;
	private View noticeHeader;
	private TextView noticeCountView;
	private View feedbackHeader;
	private TextView feedbackCountView;
	/**
	 * Filled from the keys of ChatMessageSender.pendingMessages in that map's iteration order, and
	 * this same list object is handed to the adapter, so clearing and refilling it changes what
	 * the rows show.
	 */
	private List<String> conversationIds = new ArrayList<String>();
	private List<EMConversation> conversations = new ArrayList<EMConversation>();

	private Button loginButton;
	/**
	 * Static, so it is loaded from ConfigBuilder on the first onCreateView of any instance and
	 * then shared and kept across later instances.
	 */
	public static Map<String, HxUser> hxUsers = null;
	/**
	 * Created and registered at most once per instance in onCreateView, and unregistered in
	 * onDestroy.
	 */
	private ConversationReceiver refreshReceiver;

	public static ChatFragment newInstance(final Bundle bundle) {
		final ChatFragment fragment = new ChatFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Rebuilds the conversation rows each time the login-done broadcast it is registered for
	 * arrives.
	 */
	private class ConversationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshConversationList();
		}
	}

	// 更新会话列表
	public void refreshConversationList() {
		// adapter stays null until initView runs, so calls made earlier do nothing; afterwards the
		// list is rebuilt in place and passed to the adapter again.
		if (adapter != null) {
			final Set<String> keySet = ChatMessageSender.pendingMessages
					.keySet();
			conversationIds.clear();
			for (final String key : keySet) {
				conversationIds.add(key);
			}
			adapter.setUserIds(conversationIds);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			// The handler treats position 1 as the notice header and 2 as the feedback header;
			// both clear their stored unread count and hide the badge before opening their screen.
			switch (position) {
			case 1:
				MobclickAgent.onEvent(mainActivity, "chat_notice_click");
				PrefsHelper.putInt(mainActivity, "noticeUnreadCount", 0);
				noticeCountView.setVisibility(View.GONE);
				ActivityNavigator.startActivitySlideLeft(getActivity(),
						NoticeListActivity.class, null);
				break;
			case 2:
				PrefsHelper.putInt(mainActivity, "feedBack", 0);
				feedbackCountView.setVisibility(View.GONE);
				ActivityNavigator.startActivitySlideLeft(getActivity(),
						FeedBackMActivity.class, null);
				break;
			default:
				break;
			}
			// Conversation rows are taken to start at list position 3, so position 4 gives index
			// 1; header positions give a negative index and skip the block below.
			int realPostion = position - 3;
			if (realPostion >= 0 && realPostion < conversationIds.size()) {
				String userId = conversationIds.get(realPostion);
				if (TextUtils.isEmpty(userId)) {
					AppUtils.showToast(mainActivity, "获取对方信息失败");
				} else {
					if (userId.equals(BaseApplication.userId)) {
						AppUtils.showToast(mainActivity, "不能和自己聊天");
					} else {
						// Only the last pending message is checked: if the current user sent it,
						// its receiver must be in HxUserHelper.users, otherwise its sender must
						// be, before the chat opens; an empty list opens nothing.
						List<MessageModel.PrivateChatMessage> chatMessages = ChatMessageSender.pendingMessages
								.get(userId);
						if (chatMessages.size() > 0) {
							if (ChatMessageDao.isSelfSender(chatMessages.get(
									chatMessages.size() - 1).getSenderUid(),
									chatMessages.get(chatMessages.size() - 1)
											.getReceiverUid())) {
								if (HxUserHelper.users
										.containsKey(chatMessages.get(
												chatMessages.size() - 1)
												.getReceiverUid()))
									MyChatActivity.startChat(mainActivity, userId,
											false);
							} else {
								if (HxUserHelper.users
										.containsKey(chatMessages.get(
												chatMessages.size() - 1)
												.getSenderUid()))
									MyChatActivity.startChat(mainActivity, userId,
											false);
							}
						}
					}

				}

			}
		}
	};

	private void initView(final View v) {
		if (v != null) {
			v.findViewById(R.id.left).setVisibility(View.GONE);
			final TextView title = (TextView) v.findViewById(R.id.title);
			title.setText("聊天");
			title.setTextColor(Color.parseColor("#ffffff"));
			v.findViewById(R.id.right).setOnClickListener(this);
			listView = (SwipeMenuListView) v
					.findViewById(R.id.lv_chat_frag);
			listView.setPullRefreshEnable(false);
			// Headers inflated against the fragment's container need list-specific layout params
			// before ListView will host them.
			noticeHeader
					.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			feedbackHeader
					.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			// Both headers are added before setAdapter, which older ListView versions require, and
			// their order gives the positions the click handler expects.
			listView.addHeaderView(noticeHeader);
			listView.addHeaderView(feedbackHeader);
			Log.d("MyChatFrag test",
					"before adapter time: " + System.currentTimeMillis());
			// Appends without clearing, which relies on onCreateView having just cleared
			// conversationIds so a recreated view gets no duplicates.
			final Set<String> keySet = ChatMessageSender.pendingMessages
					.keySet();
			for (final String key : keySet) {
				conversationIds.add(key);
			}
			adapter = new ChatHistoryAdapter(getActivity(), conversationIds);
			Log.d("MyChatFrag test",
					"after create adapter time: " + System.currentTimeMillis());
			listView.setAdapter(adapter);
			Log.d("MyChatFrag test",
					"after set adapter time: " + System.currentTimeMillis());
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			listView.setOnItemClickListener(itemClickListener);

			initSwipeMenu();

			// With no logged-in user, the login panel and button are shown and the friend-list
			// button is hidden; the conversation list is not refreshed in that case.
			if (TextUtils.isEmpty(BaseApplication.userId)) {
				v.findViewById(R.id.ll_chat_frag_b4login).setVisibility(
						View.VISIBLE);
				loginButton = (Button) v.findViewById(R.id.btn_login);
				loginButton.setOnClickListener(this);
				v.findViewById(R.id.right).setVisibility(View.GONE);
				loginButton.setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.ll_chat_frag_b4login).setVisibility(
						View.GONE);
				refreshConversationList();
				// Shows the stored notice count left by earlier type-82 replies; a zero count
				// leaves the badge in whatever state the layout gives it.
				final int noticeCount = PrefsHelper.getInt2(mainActivity,
						"noticeUnreadCount");
				if (noticeCount > 0) {
					noticeCountView.setText(noticeCount + "");
					noticeCountView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void initSwipeMenu() {
		// Each row's swipe menu gets a single item, built from a red ColorDrawable, a size of 90
		// dp converted to pixels and the delete icon.
		final com.baoyz.swipemenulistview.c_2 creator = new com.baoyz.swipemenulistview.c_2() {
			@Override
			public void a(final com.baoyz.swipemenulistview.a_2 menu) {
				final com.baoyz.swipemenulistview.d_2 deleteItem = new com.baoyz.swipemenulistview.d_2(
						mainActivity);

				deleteItem
						.a(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));

				deleteItem.b(AppUtils.dip2px(mainActivity, 90.0F));

				deleteItem.a(R.drawable.ic_delete);

				menu.a(deleteItem);
			}
		};

		listView.setMenuCreator(creator);

		listView.setOnMenuItemClickListener(new SwipeMenuListView.a_2() {
			@Override
			public void a(final int position,
					final com.baoyz.swipemenulistview.a_2 menu, final int index) {
				switch (index) {
				case 0:
					// Index 0 is the only menu item; the swiped position is used directly as an
					// index into conversationIds, and the conversation's stored messages and
					// unread count are removed.
					if (conversationIds.size() > 0) {
						ChatMessageDao.deleteMessagesOf(conversationIds
								.get(position));
						if (BaseApplication.unreadCounts
								.containsKey(conversationIds.get(position)))
							BaseApplication.unreadCounts
									.remove(conversationIds.get(position));
						if (ChatMessageSender.pendingMessages
								.containsKey(conversationIds.get(position))) {
							// Removing the key from the shared pending map is what takes the row
							// away, because every rebuild reads that map's keys.
							ChatMessageSender.pendingMessages
									.remove(conversationIds.get(position));
							final Set<String> keySet = ChatMessageSender.pendingMessages
									.keySet();
							conversationIds.clear();
							for (final String key : keySet) {
								conversationIds.add(key);
							}
							// The list was just rebuilt, so this call mainly hands it to the
							// adapter again.
							refreshConversationList();
						}
					}
					break;
				}
			}
		});

		// The swipe listeners are empty, and returning false from the long-click handler leaves
		// long presses unconsumed.
		listView.setOnSwipeListener(new SwipeMenuListView.b_2() {

			@Override
			public void a(final int position) {

			}

			@Override
			public void b(final int position) {

			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				return false;
			}
		});
	}

	private void sendOfflineNoticeRequest() throws IOException {
		// The request carries the time of the last notice saved by connectMessage, or 0 if none
		// has been saved yet.
		final MessageModel.NotificationReq request = MessageModel.NotificationReq.newBuilder()
				.setTimestamp(PrefsHelper.getPrefs(mainActivity).getLong("off_line_noties", 0)).build();
		AppUtils.log("获取离线通知请求参数="+request.toString());
		// Without a live connection it only calls reconnect; no request is queued, so the notices
		// are asked for again only on a later onCreateView.
		if (BaseApplication.isConnectedAlive()) {
			final byte[] data = HeartBeatHelper.buildPacket(
					82, request,
					false);
			BaseApplication.mConnection.a(data);
		} else {
			BaseApplication.reconnect();
		}
	}

	@Override
	public void connectMessage(final byte[] packet) {
		try {
			// Packets under 8 bytes, and those that parse to null, return here before
			// super.connectMessage runs.
			if (packet.length < 8) {
				// 错误的数据包
				return;
			} else {
				final int action = AppUtils.getMessageType(packet);
				final Object returnObject = AppUtils.parseMessage(packet);
				if (returnObject == null)
					return;
				// Type 82 is the same type sendOfflineNoticeRequest builds; other types fall
				// through to the base class.
				switch (action) {
				case 82:
					if (returnObject instanceof MessageModel.NotificationRsp) {
						final MessageModel.NotificationRsp response = (MessageModel.NotificationRsp) returnObject;
						if (response.getResultCode() == 0) {
							final List<MessageModel.NotificationInfo> notifications = response
									.getNotiListList();
							if (notifications != null && notifications.size() > 0) {
								// The new count is the stored count plus the batch size: 3 stored
								// and 2 received give a badge of 5.
								int unreadCount = PrefsHelper
										.getInt2(mainActivity,
												"noticeUnreadCount");
								unreadCount += notifications.size();
								PrefsHelper.putInt(mainActivity,
										"noticeUnreadCount", unreadCount);
								noticeCountView.setText(unreadCount + "");
								noticeCountView.setVisibility(View.VISIBLE);
								// The last notice's time becomes the timestamp of the next
								// request, so the list's final entry is taken as the newest one.
								PrefsHelper.putLong(mainActivity,"off_line_noties",notifications.get(notifications.size()-1).getNotiTime());
								List<MessageModel.NotificationInfo> oldNotifications = AppUtils.loadNotifications(mainActivity);
								oldNotifications.addAll(notifications);
								AppUtils.saveNotifications(mainActivity,oldNotifications);
							}
						}
					}
					break;
				}

			}
		} catch (final IOException e) {
			AppUtils.log("返回数据解析出错="+e.toString());
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// Runs after the handling above, also after a caught parse exception, but not after the
		// early returns.
		super.connectMessage(packet);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		Log.d("MyChatFrag test", "onAttach");
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.right:
			ActivityNavigator.startActivitySlideLeft(getActivity(),
					MyFriendActivity.class, null);
			break;
		case R.id.btn_login:
			MobclickAgent.onEvent(mainActivity, "chat_login");
			// The login screen is started for a result with request code 4609.
			ActivityNavigator.startFragmentForResultDrownIn(this,
					LoginActivity.class, null,
					4609);
			break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Cleared here because initView only appends keys, and a recreated view would otherwise
		// list each one twice.
		conversationIds.clear();
		mainActivity = (MainActivity) getActivity();
		// Hides the unread dot on MainActivity each time this view is created, which requires the
		// host to be a MainActivity.
		mainActivity.setUnreadDotVisible(false);
		Log.d("MyChatFrag test",
				"onCreate time: " + System.currentTimeMillis());
		if (hxUsers == null) {
			final ConfigBuilder builder = new ConfigBuilder();
			hxUsers = builder.getUserList();
		}
		if (refreshReceiver == null) {
			refreshReceiver = new ConversationReceiver();
			IntentFilter intentFilter = new IntentFilter(
					"com.xlive.broadcast.HX_LONGIN_DONE");
			// Registered on the host activity, not the fragment, so onDestroy must unregister it
			// through getActivity().
			getActivity().registerReceiver(refreshReceiver, intentFilter);
		}
		Log.d("MyChatFrag test", "onCreateView");
		View v = inflater.inflate(R.layout.my_chat_fragment, container, false);
		// Headers are inflated but not attached here, so initView can give them list layout params
		// before adding them.
		noticeHeader = inflater.inflate(R.layout.lheader_chat_frag, container,
				false);
		noticeCountView = (TextView) noticeHeader
				.findViewById(R.id.tv_new_msg);

		feedbackHeader = inflater
				.inflate(R.layout.lheader_umeng_feed, container, false);
		feedbackCountView = (TextView) feedbackHeader
				.findViewById(R.id.tv_new_msg);
		// Must come after the header inflation above, because initView adds both headers and may
		// write to noticeCountView.
		initView(v);
		com.umeng.fb.a_2 agent = new com.umeng.fb.a_2(getActivity());

		agent.b().a(new com.umeng.fb.b_2() {

			@Override
			public void a(List<com.umeng.fb.f.b_2> list) {
				Log.d("MyChatFrag", "接收到友盟反馈回复");
				// Feedback replies add their count to the stored "feedBack" value: 1 stored plus 2
				// received shows 3, and clicking the feedback row resets it to 0.
				if (list.size() != 0) {
					int unreadCount = PrefsHelper.getInt2(mainActivity,
							"feedBack");
					unreadCount += list.size();
					PrefsHelper.putInt(mainActivity, "feedBack", unreadCount);
					feedbackCountView.setVisibility(View.VISIBLE);
					feedbackCountView.setText(unreadCount + "");
				}
			}

			@Override
			public void b(List<com.umeng.fb.f.b_2> list) {
				Log.d("MyChatFrag", "发送");
			}
		});
		try {
			// The offline-notice request is only sent when chat is enabled; IOException is only
			// printed.
			if (BaseApplication.chatEnabled)
				sendOfflineNoticeRequest();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return v;
	}

	@Override
	public void onDestroy() {
		// Null only if onCreateView never ran, because registration happens there.
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
		Log.d("MyChatFrag test", "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.d("MyChatFrag test", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("MyChatFrag test", "onDetach");
	}

	@Override
	public void onResume() {
		// Rebuilds the rows from pending messages that may have changed while another screen was
		// in front.
		refreshConversationList();
		super.onResume();
	}

	@Override
	public void onStop() {
		Log.d("MyChatFrag test", "onStop");
		super.onStop();
	};
}
