/*
 * Lists gift history records. Each row shows the sender's name and avatar, a line such as "赠送了3个"
 * followed by the gift's name, the gift image, and the send time. Gift name and image come from
 * looking up the gift id with AppUtils.findGiftData; when that finds nothing, a fixed label and
 * the gift drawable are used. The VIP badge is hidden on every row, and getItem and getItemId
 * return no real identity.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.bean.CommonModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;

import java.util.Date;
import java.util.List;

public class GiftHistoryAdapter extends BaseAdapter {

    private BaseActivity activity;
    private LayoutInflater inflater;

    private List<CommonModel.GiftInfo> gifts;

    public GiftHistoryAdapter(BaseActivity context, List<CommonModel.GiftInfo> data) {
        activity = context;
        inflater = LayoutInflater.from(activity);
        gifts = data;
    }

    @Override
    public int getCount() {
        // The gift list must be non-null; size() is called without a check.
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's views at inflation for reuse when the row is recycled.
     */
    private class GiftHistoryHolder {
        TextView userName;
        TextView giftText;
        TextView time;
        ImageView head;
        ImageView giftImage;
        ImageView vipIcon;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftHistoryHolder holder;
        if (convertView == null) {
            holder = new GiftHistoryHolder();
            convertView = inflater.inflate(R.layout.litem_gift_history, null);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.giftText = (TextView) convertView.findViewById(R.id.tv_gift);
            holder.time = (TextView) convertView.findViewById(R.id.gift_history_time);
            holder.head = (ImageView) convertView.findViewById(R.id.user_head);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_actor_v);
            convertView.setTag(holder);
        } else {
            holder = (GiftHistoryHolder) convertView.getTag();
        }

        CommonModel.GiftInfo giftInfo = gifts.get(position);

        holder.userName.setText(giftInfo.getUserName());
        AppUtils.loadImage(activity, holder.head, giftInfo.getFromIconUrl(), R.drawable.head_def);

        // The text is assembled in pieces: with count 3 and a known gift, it reads "赠送了3个" plus
        // the gift's name.
        String newText = "";
        CommonModel.GiftData gift = AppUtils.findGiftData(giftInfo.getGiftid());
        newText += "赠送了" + giftInfo.getGiftNum() + "个";
        if (gift != null) {
            newText += gift.getName();
            AppUtils.loadImage(activity, holder.giftImage, gift.getImgUrl(), R.drawable.gift);
        } else {
            newText += "未知礼物";
            holder.giftImage.setImageResource(R.drawable.gift);
        }
        holder.giftText.setText(newText);

        // The timestamp is in seconds; multiplying the long by 1000 gives milliseconds for Date,
        // e.g. 1500 becomes 1500000, with no int overflow.
        long time = giftInfo.getTimestamp();

        //全部不显示大V标识
        holder.vipIcon.setVisibility(View.GONE);

        holder.time.setText(AppUtils.formatTime(new Date(time * 1000)));
        return convertView;
    }
}
