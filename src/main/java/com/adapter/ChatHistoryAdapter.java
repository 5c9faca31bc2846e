/*
 * Feeds a list view of chat conversations, with one row per user id, each row summarising the last
 * entry of that user's list in ChatMessageSender.pendingMessages. getView reuses row views through
 * HistoryViewHolder, then fills the unread badge, peer name and avatar, time, preview text and
 * failure icon. It reads these from shared static state: BaseApplication.unreadCounts,
 * HxUserHelper.users and ChatMessageAdapter.sendStatus. setUserIds swaps the whole id list and
 * redraws, and each position maps directly to an index in that list.
 */
package com.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.base.BaseApplication;
import com.bean.MessageModel.PrivateChatMessage;
import com.chat.cache.ChatMessageDao;
import com.chat.cache.ChatMessageSender;
import com.easemob.chatuidemo.domain.HxUser;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HxUserHelper;
import com.view.RoundedImageView;

import java.util.Date;
import java.util.List;

public class ChatHistoryAdapter extends BaseAdapter {

	private final Context context;
	private LayoutInflater inflater;
	/**
	 * Sets the row order; getCount, getUserId and getView all index into this list, so it must not
	 * be null.
	 */
	private List<String> userIds;

	public ChatHistoryAdapter(Context context, List<String> userIds) {
		this.inflater = LayoutInflater.from(context);
		this.userIds = userIds;
		this.context = context;
	}

	public String getUserId(int pos) {
		return userIds.get(pos);
	}

	/**
	 * Stores the reference, not a copy, and redraws at once; later edits to the passed list appear
	 * only after another notifyDataSetChanged.
	 */
	public void setUserIds(List<String> userIds) {
		this.userIds = userIds;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return this.userIds.size();
	}

	public Object getItem(int pos) {
		return this.getUserId(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	// 包含View的引用
	public class HistoryViewHolder {
		ImageView avatar;
		TextView unreadText;
		TextView nameText;
		TextView timeText;
		TextView messageText;
		ImageView stateIcon;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		// The six views are inflated and looked up only for a fresh row; recycled rows bring their
		// holder back through the view tag set below.
		if (convertView == null) {
			holder = new HistoryViewHolder();
			convertView = this.inflater.inflate(R.layout.row_chat_history,
					parent, false);
			holder.avatar = (RoundedImageView) convertView
					.findViewById(R.id.avatar);
			holder.unreadText = (TextView) convertView
					.findViewById(R.id.unread_msg_number);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.messageText = (TextView) convertView
					.findViewById(R.id.message);
			holder.stateIcon = (ImageView) convertView
					.findViewById(R.id.msg_state);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}

		String uid = this.userIds.get(pos);
		List<PrivateChatMessage> messages = ChatMessageSender.pendingMessages
				.get(uid);
		// When this uid has no pending messages, none of the row's views are set in this pass.
		if (messages != null && messages.size() != 0) {
			// The badge is hidden first so it stays hidden when unreadCounts has no entry for the
			// uid; a count of 3 shows "3", and a count of 0 keeps it hidden.
			holder.unreadText.setVisibility(View.GONE);
			if (BaseApplication.unreadCounts.containsKey(uid)) {
				int unread = BaseApplication.unreadCounts.get(uid);
				if (unread == 0) {
					holder.unreadText.setVisibility(View.GONE);
				} else {
					holder.unreadText.setVisibility(View.VISIBLE);
					holder.unreadText.setText(unread + "");
				}

			}
			// The last element is taken as the newest message, and it drives every field below.
			PrivateChatMessage msg = messages.get(messages.size() - 1);
			if(msg != null){
				// For a message the current user sent, the peer is the receiver, whose nick and
				// avatar come from HxUserHelper.users; with no entry there, the name and avatar
				// keep what the row showed before.
				if (ChatMessageDao.isSelfSender(msg.getSenderUid(), msg.getReceiverUid())) {
					if(HxUserHelper.users.containsKey(msg.getReceiverUid())){
						HxUser user = HxUserHelper.users.get(msg.getReceiverUid());
						//目标对象
						AppUtils.loadImage(context, holder.avatar, user.getAvatar(), null);
						holder.nameText.setText(user.getNick());
					}
				}else{
					// For a received message, the sender details carried on the message are cached
					// as an HxUser and also used directly for this row.
					HxUser user = new HxUser();
					user.setAvatar(msg.getSenderIcon());
					user.setHameId(msg.getSenderUid());
					user.setNick(msg.getSenderName());
					user.setUsername(msg.getSenderUid());
					HxUserHelper.cacheUser(user);
					AppUtils.loadImage(context, holder.avatar, msg.getSenderIcon(), null);
					holder.nameText.setText(msg.getSenderName());
				}
				holder.timeText.setText(DateUtils.getTimestampString(new Date(msg.getMsgTime())));
				// Only Text and Gift change the preview; other content types leave the previous
				// text in place.
				switch (messages.get(messages.size() - 1).getContType()) {
				case Text:
					Spannable span = SmileUtils.getSmiledText(this.context, msg.getText());
					holder.messageText.setText(span, BufferType.SPANNABLE);
					break;
				case Gift:
					holder.messageText.setText("我送你一个礼物希望你喜欢");
					break;
				default:
					break;
				}
				// The state icon is only touched for self-sent messages that have an entry in
				// sendStatus: it shows for 2 (failed), while 0 (sending) and 1 (sent) hide it.
				if (ChatMessageDao.isSelfSender(msg.getSenderUid(), msg.getReceiverUid())) {
					if (ChatMessageAdapter.sendStatus.containsKey(msg.getMsgId())) {
						switch (ChatMessageAdapter.sendStatus
								.get(msg.getMsgId())) {
						case 0:
							// 发送中
							holder.stateIcon.setVisibility(View.GONE);
							break;
						case 1:
							// 发送成功
							holder.stateIcon.setVisibility(View.GONE);
							break;
						case 2:
							// 发送失败
							holder.stateIcon.setVisibility(View.VISIBLE);
							break;
						}
					}

				}
			}
			
		}
		return convertView;
	}
}
