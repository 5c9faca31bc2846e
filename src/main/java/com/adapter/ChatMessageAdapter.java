/*
 * Binds one conversation's message list to a list view, choosing among six row layouts by content
 * type and by whether the current user sent the message. getItemViewType and getView both decide
 * this with ChatMessageDao.isSelfSender, so the layout inflated for a row matches its view type.
 * Send progress lives in the static sendStatus map keyed by message id (0 sending, 1 delivered, 2
 * failed), which ChatHistoryAdapter also reads. setMessageStatus writes that map and redraws, and
 * getView turns the value into the showSending, showDelivered or showFailed view state. Binding
 * also lowers the peer's unread count and wires a resend prompt on the status icon of self-sent
 * rows.
 */
package com.adapter;

import android.app.Dialog;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.base.BaseApplication;
import com.bean.CommonModel.GiftData;
import com.bean.MessageModel.PrivateChatMessage;
import com.chat.cache.ChatMessageDao;
import com.chat.cache.ChatMessageSender;
import com.easemob.chatuidemo.domain.HxUser;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.daldeto.R;
import com.daldeto.activity.MyChatActivity;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HxUserHelper;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends BaseAdapter {

	private MyChatActivity activity;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so positions here are positions in the caller's list; the timestamp logic
	 * also reads the message at pos - 1.
	 */
	private List<PrivateChatMessage> messages;
	
	// 聊天消息的发送状态
	public static Map<String, Integer> sendStatus = new HashMap<String, Integer>();

	public ChatMessageAdapter(MyChatActivity activity,
			List<PrivateChatMessage> messages) {
		this.activity = activity;
		this.messages = messages;
		this.inflater = LayoutInflater.from(activity);
	}
	
	public PrivateChatMessage getMessage(int pos){
		return this.messages.get(pos);
	}
	
	/**
	 * 消息发送失败
	 * @param holder
	 */
	public void showFailed(MessageViewHolder holder) {
		// Each of the three show methods sets all three status views, so calling one fully
		// replaces the previous state on a recycled row.
		holder.statusIcon.setVisibility(View.VISIBLE);
		holder.deliveredText.setVisibility(View.GONE);
		holder.sendingProgress.setVisibility(View.GONE);
	}
	
	/**
	 * 根据聊天消息的id设置消息发送状态
	 * @param msg 聊天消息
	 * @param status 聊天消息的发送状态 
	 */
	public void setMessageStatus(PrivateChatMessage msg, int status) {
		// The map is static, so the status outlives this adapter and is visible to
		// ChatHistoryAdapter; notifyDataSetChanged then rebinds the rows so they show the new
		// status.
		ChatMessageAdapter.sendStatus.put(msg.getMsgId(), status);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 消息发送成功
	 */
	public void showDelivered(MessageViewHolder holder) {
		holder.statusIcon.setVisibility(View.GONE);
		holder.deliveredText.setVisibility(View.VISIBLE);
		holder.sendingProgress.setVisibility(View.GONE);
	}
	
	/**
	 * 消息发送中
	 */
	public void showSending(MessageViewHolder holder) {
		holder.statusIcon.setVisibility(View.GONE);
		holder.deliveredText.setVisibility(View.GONE);
		holder.sendingProgress.setVisibility(View.VISIBLE);
	}

	public int getCount() {
		return this.messages.size();
	}

	public Object getItem(int pos) {
		return this.getMessage(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public class MessageViewHolder {
		public TextView timestamp;
		public ImageView avatar;
		public TextView contentText;
		public ProgressBar sendingProgress;
		public ImageView statusIcon;
		public TextView deliveredText;
		// 礼物
		public ImageView giftImage;
		public TextView giftNumText;
		public TextView charmText;
	}

	@Override
	public int getViewTypeCount() {
		// Covers the values getItemViewType assigns: Text uses 0/1, Image 2/3 and Gift 4/5, with
		// even for self-sent and odd for received.
		return 6;
	}

	@Override
	public int getItemViewType(int pos) {
		PrivateChatMessage message = messages.get(pos);
		int ret = -1;
		switch (message.getContType()) {
		case Text: //文字
			if (ChatMessageDao.isSelfSender(message.getSenderUid(),
					message.getReceiverUid())) {
				ret = 0;
			} else {
				ret = 1;
			}
			break;
		case Image: //图片
			if (ChatMessageDao.isSelfSender(message.getSenderUid(),
					message.getReceiverUid())) {
				ret = 2;
			} else {
				ret = 3;
			}
			break;
		case Gift: //礼物
			if (ChatMessageDao.isSelfSender(message.getSenderUid(),
					message.getReceiverUid())) {
				ret = 4;
			} else {
				ret = 5;
			}
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		PrivateChatMessage message = this.messages.get(pos);
		String peerUid = ChatMessageDao.resolvePeerUid(message.getSenderUid(),
				message.getReceiverUid());
		MessageViewHolder holder = null;
		// Every bind of any row lowers the peer's unread count by one, stopping at zero; a count
		// of 3 reaches 0 after three binds, including rebinds of the same row.
		if (BaseApplication.unreadCounts.containsKey(peerUid)) {
			int unread = BaseApplication.unreadCounts.get(peerUid);
			if (unread > 0) {
				unread--;
				BaseApplication.unreadCounts.put(peerUid, unread);
			}
		}

		// A fresh row is inflated from the layout for its type; received layouts look up fewer
		// views, so their holder leaves the status fields null. ListView hands back only views of
		// the same view type, so a recycled tag's holder fits this message.
		if (convertView == null) {
			holder = new MessageViewHolder();
			switch (message.getContType()) {
			case Text: //文字
				if (ChatMessageDao.isSelfSender(message.getSenderUid(),
						message.getReceiverUid())) {
					convertView = this.inflater.inflate(
							R.layout.row_sent_message, null);
					holder.timestamp = (TextView) convertView
							.findViewById(R.id.timestamp);
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.contentText = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
					holder.sendingProgress = (ProgressBar) convertView
							.findViewById(R.id.pb_sending);
					holder.statusIcon = (ImageView) convertView
							.findViewById(R.id.msg_status);
					holder.deliveredText = (TextView) convertView
							.findViewById(R.id.tv_delivered);
				} else {
					convertView = this.inflater.inflate(
							R.layout.row_received_message, null);
					holder.timestamp = (TextView) convertView
							.findViewById(R.id.timestamp);
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.contentText = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
				}
				break;
			// Picture rows set up only the timestamp and avatar, plus the status icon when the
			// message was sent by the current user.
			case Image: //图片
				if (ChatMessageDao.isSelfSender(message.getSenderUid(),
						message.getReceiverUid())) {
					convertView = this.inflater.inflate(
							R.layout.row_sent_picture, null);
					holder.timestamp = (TextView) convertView
							.findViewById(R.id.timestamp);
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.statusIcon = (ImageView) convertView
							.findViewById(R.id.msg_status);
				} else {
					convertView = this.inflater.inflate(
							R.layout.row_received_picture, null);
					holder.timestamp = (TextView) convertView
							.findViewById(R.id.timestamp);
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
				}
				break;
			case Gift: //礼物
				if (ChatMessageDao.isSelfSender(message.getSenderUid(),
						message.getReceiverUid())) {
					convertView = this.inflater.inflate(
							R.layout.row_sent_gift, null);
					holder.timestamp = (TextView) convertView
							.findViewById(R.id.timestamp);
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.contentText = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
					holder.sendingProgress = (ProgressBar) convertView
							.findViewById(R.id.pb_sending);
					holder.giftImage = (ImageView) convertView
							.findViewById(R.id.iv_gift);
					holder.giftNumText = (TextView) convertView
							.findViewById(R.id.tv_gift_num);
					holder.charmText = (TextView) convertView
							.findViewById(R.id.tv_charm);
					holder.statusIcon = (ImageView) convertView
							.findViewById(R.id.msg_status);
					holder.deliveredText = (TextView) convertView
							.findViewById(R.id.tv_delivered);
				} else {
					convertView = this.inflater.inflate(
							R.layout.row_received_gift, null);
					holder.timestamp = (TextView) convertView
							.findViewById(R.id.timestamp);
					holder.avatar = (ImageView) convertView
							.findViewById(R.id.iv_userhead);
					holder.contentText = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
					holder.giftImage = (ImageView) convertView
							.findViewById(R.id.iv_gift);
					holder.giftNumText = (TextView) convertView
							.findViewById(R.id.tv_gift_num);
					holder.charmText = (TextView) convertView
							.findViewById(R.id.tv_charm);
				}
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		// Content binding keys off the view type, so types 2 and 3 (pictures) fall to default and
		// get only the avatar and timestamp below.
		switch (this.getItemViewType(pos)) {
		
		case 0: //文字
			Spannable span = SmileUtils.getSmiledText(activity,
					message.getText());
			holder.contentText.setText(span, BufferType.SPANNABLE);
			// With no entry for this message id, the status views keep whatever the recycled row
			// showed.
			if (ChatMessageAdapter.sendStatus.containsKey(message.getMsgId())) {
				switch (ChatMessageAdapter.sendStatus.get(message.getMsgId())) {
				case 0:
					this.showSending(holder);
					break;
				case 1:
					this.showDelivered(holder);
					break;
				case 2:
					this.showFailed(holder);
					break;
				}
			}
			break;
		case 1: //他人文字
			Spannable span2 = SmileUtils.getSmiledText(activity,
					message.getText());
			holder.contentText.setText(span2, BufferType.SPANNABLE);
			break;
		case 4: //自己的礼物
			// The sender's row shows the wealth value times the count, so wealth 10 with 3 gifts
			// shows 财富+30; the receiver's row below uses the charm value instead. The "x" count
			// label is set even when giftMap has no entry.
			if (BaseApplication.giftMap.containsKey(Integer.valueOf(message.getGiftId()))) {
				GiftData gift = BaseApplication.giftMap.get(Integer.valueOf(message.getGiftId()));
				if (gift != null) {
					holder.charmText.setText("财富+" + gift.getWealthValue() * message.getGiftNum());
					AppUtils.loadImage(activity, holder.giftImage, gift.getImgUrl(), null);
				}
			}
			holder.giftNumText.setText("x" + message.getGiftNum());
			if (ChatMessageAdapter.sendStatus.containsKey(message.getMsgId())) {
				switch (ChatMessageAdapter.sendStatus.get(message.getMsgId())) {
				case 0:
					this.showSending(holder);
					break;
				case 1:
					this.showDelivered(holder);
					break;
				case 2:
					this.showFailed(holder);
					break;
				}
			}
			break;
		case 5: //他人礼物
			if (BaseApplication.giftMap.containsKey(Integer.valueOf(message.getGiftId()))) {
				GiftData gift = BaseApplication.giftMap.get(Integer.valueOf(message.getGiftId()));
				if (gift != null) {
					holder.charmText.setText("魅力+" + gift.getCharmValue() * message.getGiftNum());
					AppUtils.loadImage(activity, holder.giftImage, gift.getImgUrl(), null);
				}
			}
			holder.giftNumText.setText("x" + message.getGiftNum());
			break;
		default:
			break;
		}
		
		//加载头像
		HxUser user = HxUserHelper.users.get(message.getSenderUid());
		// The avatar is looked up by sender uid in HxUserHelper.users, and head_def is passed to
		// loadImage alongside the url.
		AppUtils.loadImage(activity, holder.avatar, user.getAvatar(),
				activity.getResources().getDrawable(R.drawable.head_def));

		// The first row always shows its time. Each later row shows it only when
		// DateUtils.isCloseEnough finds it not close to the previous message, so a burst of
		// messages shares one header.
		if (pos == 0) {
			holder.timestamp.setText(DateUtils.getTimestampString(new Date(
					message.getMsgTime())));
			holder.timestamp.setVisibility(View.VISIBLE);
		} else {
			// 两条消息时间离得如果稍长，显示时间
			PrivateChatMessage prevMessage = this.messages.get(pos - 1);
			if (DateUtils.isCloseEnough(message.getMsgTime(),
					prevMessage.getMsgTime())) {
				holder.timestamp.setVisibility(View.GONE);
			} else {
				holder.timestamp.setText(DateUtils.getTimestampString(new Date(
						message.getMsgTime())));
				holder.timestamp.setVisibility(View.VISIBLE);
			}
		}
		// Only self-sent rows get the resend prompt; a new listener is set on each bind, replacing
		// the one left from the row's previous message.
		if (ChatMessageDao.isSelfSender(message.getSenderUid(),
				message.getReceiverUid())) {
			holder.statusIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirm callback only closes this dialog; the resend runs in the cancel
					// callback.
					final Dialog dialog = DialogHelper.getInstance().createConfirmDialog(activity, 
							"是否重发此消息?", "是", "否", false);
					dialog.show();
					DialogHelper.getInstance().setConfirmListener(new DialogHelper.ConfirmListener() {
						
						@Override
						public void onConfirm(View v) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
						
						@Override
						public void onCancel(View v) {
							// 发送失败,点击重发
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// The resend first marks the message as sending (0) in the database,
							// and in sendStatus only if it already has an entry there.
							ChatMessageDao.updateChatState(message.getMsgId(),
									0);
							if (ChatMessageAdapter.sendStatus
									.containsKey(message.getMsgId())) {
								ChatMessageAdapter.sendStatus.put(
										message.getMsgId(), 0);
							}
							String peerUid = ChatMessageDao.resolvePeerUid(
									message.getSenderUid(),
									message.getReceiverUid());
							try {
								// The redraw runs only after the send call returns. On IOException
								// the stack trace is printed and the message is marked as failed.
								ChatMessageSender.sendPrivateMessage(message, peerUid,
										activity);
								ChatMessageAdapter.this.notifyDataSetChanged();
							} catch (IOException e) {
								e.printStackTrace();
								ChatMessageDao.updateChatState(message.getMsgId(),
										2);
								// setMessageStatus records 2 in sendStatus and redraws, so the row
								// switches to the failed state.
								ChatMessageAdapter.this.setMessageStatus(message, 2);
							}
						}
					});
				}
			});
		}
		return convertView;
	}

}
