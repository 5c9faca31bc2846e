/*
 * Renders a live room's messages in a ListView using three row layouts, for chat, system and gift
 * messages. getItemViewType maps each message type to 0, 1 or 2, so the ListView hands back a
 * recycled row only for a message of the same type; getView relies on this when it reuses the
 * holder from the view's tag. A sender sex of 1 gives a blue bar and man icon, any other value red
 * and woman. Chat rows scan LiveRoomActivity.roomActorList to flag on-stage speakers, and gift
 * rows look up name and thumbnail in BaseApplication.giftMap.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.CommonModel.GiftData;
import com.bean.CommonModel.GiftInfo;
import com.bean.LiveModel.GeneralMessage;
import com.bean.LiveModel.MsgInfo;
import com.bean.LiveModel.SysMsgInfo;
import com.daldeto.R;
import com.daldeto.activity.LiveRoomActivity;
import com.daldeto.util.AppUtils;
import com.daldeto.util.EmojiParser;

import java.util.List;

public class LiveMessageAdapter extends BaseAdapter {
	private List<GeneralMessage> messages;
	private LayoutInflater inflater;
	private Context context;

	public LiveMessageAdapter(Context context, List<GeneralMessage> messages) {
		this.context = context;
		this.messages = messages;
		this.inflater = LayoutInflater.from(context);
	}

	public GeneralMessage getMessage(int position) {
		return messages.get(position);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int index) {
		return getMessage(index);
	}

	@Override
	public long getItemId(int index) {
		// The row id is just the position, so ids shift when messages are inserted or removed.
		return index;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct non-negative values getItemViewType returns, here 0, 1
		// and 2.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Stays -1 if the type matches none of the cases; the ListView treats -1 as
		// IGNORE_ITEM_VIEW_TYPE and does not recycle such a row.
		int type = -1;
		GeneralMessage msg = messages.get(position);
		switch (msg.getMsgType()) {
		case Chat:
			type = 0;// 聊天消息
			break;
		case Sys:
			type = 1;// 系统消息
			break;
		case Gift:
			type = 2;// 礼物消息
			break;
		}
		return type;
	}

	@Override
	public View getView(int index, View view, ViewGroup vp) {
		GeneralMessage generalMessage = messages.get(index);
		LiveMessageViewHolder holder = null;
		// A fresh row is inflated only when none is recycled; each layout fills only its own
		// holder fields, and the rest stay null.
		if (view == null) {
			holder = new LiveMessageViewHolder();
			switch (generalMessage.getMsgType()) {
			case Chat:
				// Inflated with a null parent, so the root layout params from the row XML are not
				// resolved against the list.
				view = inflater.inflate(R.layout.list_chat, null);
				holder.itemLayout = (LinearLayout) view
						.findViewById(R.id.linear_item);
				holder.sexIcon = (ImageView) view.findViewById(R.id.image_sex);
				holder.vipIcon = (ImageView) view.findViewById(R.id.image_vip);
				holder.colorBar = (TextView) view.findViewById(R.id.tv_color);
				holder.nickText = (TextView) view.findViewById(R.id.tv_nick);
				holder.msgText = (TextView) view.findViewById(R.id.tv_msg);
				break;
			case Sys:
				view = inflater.inflate(R.layout.list_system, null);
				holder.itemLayout = (LinearLayout) view
						.findViewById(R.id.linear_item);
				holder.sexIcon = (ImageView) view.findViewById(R.id.image_sex);
				holder.colorBar = (TextView) view.findViewById(R.id.tv_color);
				holder.roomMsgText = (TextView) view.findViewById(R.id.tv_room_msg);
				holder.nickText = (TextView) view.findViewById(R.id.tv_nick);
				holder.welcomeText = (TextView) view.findViewById(R.id.tv_welcome);
				break;
			case Gift:
				view = inflater.inflate(R.layout.list_gift, null);
				holder.itemLayout = (LinearLayout) view
						.findViewById(R.id.linear_item);
				holder.sexIcon = (ImageView) view.findViewById(R.id.image_sex);
				holder.colorBar = (TextView) view.findViewById(R.id.tv_color);
				holder.nickText = (TextView) view.findViewById(R.id.tv_nick);
				holder.msgText = (TextView) view.findViewById(R.id.tv_msg);
				holder.toText = (TextView) view.findViewById(R.id.tv_to);
				holder.giftImage = (ImageView) view
						.findViewById(R.id.image_gift);
				break;
			}
			view.setTag(holder);
		} else {
			// Reusing the tag works because a recycled view comes only from a row of the same view
			// type, so its holder has the fields this case uses.
			holder = (LiveMessageViewHolder) view.getTag();
		}
		switch (generalMessage.getMsgType()) {
		case Chat:
			MsgInfo msgInfo = generalMessage.getChat();
			// Compared with 1 only, so a value of 0 or anything else takes the red branch.
			if (msgInfo.getFromSex() == 1) {
				holder.colorBar.setBackgroundColor(Color.parseColor("#4d96fc"));
				holder.sexIcon.setBackgroundResource(R.drawable.live_man);
			} else {
				holder.colorBar.setBackgroundColor(Color.parseColor("#ed1919"));
				holder.sexIcon.setBackgroundResource(R.drawable.live_woman);
			}
			holder.nickText.setText(msgInfo.getFromUserName());
			Spannable span = EmojiParser.toSpannable(context,
					msgInfo.getText());
			// SPANNABLE buffer type keeps the emoji spans built by EmojiParser.
			holder.msgText.setText(span, TextView.BufferType.SPANNABLE);
			// 是否是VIP用户，判断逻辑：发言的用户ID是否为台上的用户
			boolean isVip = false;
			// Linear scan of the static actor list on every bind; for example, with 5 actors, a
			// message from the third stops after 3 comparisons and shows the VIP icon.
			for (int i = 0; i < LiveRoomActivity.roomActorList.size(); i++) {
				if (msgInfo.getFromUid().equals(
						LiveRoomActivity.roomActorList.get(i).getUser().getId())) {
					isVip = true;
					break;
				}
			}
			// Both branches set visibility because a recycled row may still show the icon from an
			// earlier message.
			if (isVip) {
				holder.vipIcon.setVisibility(View.VISIBLE);
			} else {
				holder.vipIcon.setVisibility(View.GONE);
			}
			break;
		case Sys:
			SysMsgInfo sysMsgInfo = generalMessage.getSys();
			if (sysMsgInfo.getSex() == 1) {
				holder.colorBar.setBackgroundColor(Color.parseColor("#4d96fc"));
				holder.sexIcon.setBackgroundResource(R.drawable.live_man);
			} else {
				holder.colorBar.setBackgroundColor(Color.parseColor("#ed1919"));
				holder.sexIcon.setBackgroundResource(R.drawable.live_woman);
			}
			// An event outside these four leaves roomMsgText and welcomeText with whatever a
			// recycled row last displayed.
			if (sysMsgInfo.getEvent() == SysMsgInfo.EventType.EnterRoom) {
				holder.roomMsgText.setText("进入房间");
				holder.welcomeText.setText("欢迎“");
			} else if (sysMsgInfo.getEvent() == SysMsgInfo.EventType.LeaveRoom) {
				holder.roomMsgText.setText("退出房间");
				holder.welcomeText.setText("“");
			} else if (sysMsgInfo.getEvent() == SysMsgInfo.EventType.ForbidTalk) {
				holder.roomMsgText.setText("被禁止发言");
				holder.welcomeText.setText("系统消息“");
			} else if (sysMsgInfo.getEvent() == SysMsgInfo.EventType.KickUser) {
				holder.roomMsgText.setText("被踢出房间");
				holder.welcomeText.setText("系统消息“");
			}
			holder.nickText.setText(sysMsgInfo.getUserName());
			break;
		case Gift:
			GiftInfo giftInfo = generalMessage.getGift();
			// Gift details come from BaseApplication.giftMap, keyed by Integer. A missing entry
			// clears msgText and hides giftImage.
			GiftData giftData = BaseApplication.giftMap.get(Integer.valueOf(giftInfo.getGiftid()));
			if (giftInfo.getFromSex() == 1) {
				holder.colorBar.setBackgroundColor(Color.parseColor("#4d96fc"));
				holder.sexIcon.setBackgroundResource(R.drawable.live_man);
			} else {
				holder.colorBar.setBackgroundColor(Color.parseColor("#ed1919"));
				holder.sexIcon.setBackgroundResource(R.drawable.live_woman);
			}
			// The receiver's name colour uses the same rule as the sender: 1 gives blue, anything
			// else red.
			if (giftInfo.getToSex() == 1) {
				holder.toText.setTextColor(Color.parseColor("#4d96fc"));
			} else {
				holder.toText.setTextColor(Color.parseColor("#ed1919"));
			}
			holder.toText.setText("给" + giftInfo.getActorName());
			holder.nickText.setText(giftInfo.getUserName());
			if (giftData != null) {
				// Name, "x" and count are joined directly; for example, name "Rose" and count 3
				// show "Rosex3".
				holder.msgText.setText(giftData.getName()+"x"+giftInfo.getGiftNum());
				holder.giftImage.setVisibility(View.VISIBLE);
				AppUtils.loadImage(context, holder.giftImage, giftData.getThumbUrl(), null);
			} else {
				holder.msgText.setText("");
				// INVISIBLE rather than GONE keeps the image's space, so the row's layout does not
				// shift.
				holder.giftImage.setVisibility(View.INVISIBLE);
			}
			break;
		}
		return view;
	}

	/**
	 * Caches a row's child views so rebinding skips findViewById; one class serves all three
	 * layouts, and each layout fills only its own subset.
	 */
	public class LiveMessageViewHolder {
		// 聊天
		public LinearLayout itemLayout;
		public ImageView sexIcon;
		public ImageView vipIcon;
		public TextView colorBar;
		public TextView nickText;
		public TextView msgText;
		// 系统
		public TextView roomMsgText;
		public TextView welcomeText;

		// 礼物
		public TextView toText;
		public ImageView giftImage;
	}

}
