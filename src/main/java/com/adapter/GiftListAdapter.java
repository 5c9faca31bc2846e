/*
 * Shows the gifts that can be sent in a live room, highlights the chosen one and handles taps.
 * Each row's gift id is looked up in BaseApplication.giftMap for its thumbnail, name and price in
 * 蜜币. A tap compares the static GiftViewActivity.balance with the price and shows a toast if the
 * balance is too low. Otherwise it marks the row selected, logs an analytics event with the gift
 * id and LiveRoomActivity.roomId, and redraws. It then serializes the gift into a Bundle and opens
 * GiftSendActivity when LiveRoomActivity.isSoloActor is set, or GiftCheckActorActivity if not.
 */
package com.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.CommonModel;
import com.daldeto.R;
import com.daldeto.activity.GiftCheckActorActivity;
import com.daldeto.activity.GiftSendActivity;
import com.daldeto.activity.GiftViewActivity;
import com.daldeto.activity.LiveRoomActivity;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 matches no row, so nothing is highlighted until a gift is selected.
     */
    private int selectedPosition = -1;
    private List<CommonModel.GiftData> gifts;

    public GiftListAdapter(Context ctx, List<CommonModel.GiftData> data) {
        context = ctx;
        gifts = data;
        inflater = LayoutInflater.from(ctx);
    }

    public CommonModel.GiftData getGift(int index) {
        return gifts.get(index);
    }

    /**
     * Only stores the index; a notifyDataSetChanged call is needed for the highlight to move, as
     * the click handler does.
     */
    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return getGift(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class GiftListHolder {
        public LinearLayout itemLayout;
        public RelativeLayout imageContainer;
        public ImageView giftImage;
        public TextView name;
        public TextView coin;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftListHolder holder;
        if (convertView == null) {
            holder = new GiftListHolder();
            convertView = inflater.inflate(R.layout.list_gift_item, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear_item);
            holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.rela_image);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.image_gift);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.coin = (TextView) convertView.findViewById(R.id.tv_coin);
            convertView.setTag(holder);
        } else {
            holder = (GiftListHolder) convertView.getTag();
        }

        // The unselected background is applied first so a recycled row that was highlighted is
        // cleared before the selection check.
        holder.imageContainer.setBackgroundResource(R.drawable.live_gift_0);
        if (position == selectedPosition) {
            holder.imageContainer.setBackgroundResource(R.drawable.live_gift_1);
        }

        final CommonModel.GiftData data = gifts.get(position);
        // Display data comes from giftMap, not the list element; an id missing from the map yields
        // null and the next line throws.
        final CommonModel.GiftData gift = BaseApplication.giftMap.get(data.getId());
        AppUtils.loadImage(context, holder.giftImage, gift.getThumbUrl(), null);
        holder.name.setText(gift.getName());
        holder.coin.setText(gift.getDCoin()+"蜜币");
        // A new listener is set on every bind so a recycled row captures its current position and
        // gift.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is strictly less-than: with a balance of 100, a gift priced 100
                // proceeds and one priced 101 shows the toast.
                if (GiftViewActivity.balance < gift.getDCoin()) { // 余额小于礼物价格，提示充值
                    AppUtils.showToast(context, "您的蜜币不足,请充值");
                } else {
                    setSelectedPosition(position);
                    Map<String,String> params = new HashMap<String,String>();
                    params.put("giftId",gift.getId()+"");
                    params.put("roomNo", LiveRoomActivity.roomId);
                    // Passes the gift id and room number to MobclickAgent.onEvent before moving on.
                    MobclickAgent.onEvent(context,"live_gift_clickone",params);
                    notifyDataSetChanged();
                    Bundle bundle = new Bundle();
                    // The gift travels as its serialized bytes under the key "Gift".
                    bundle.putByteArray("Gift",gift.toByteArray());
                    // One actor in the room goes straight to sending; otherwise the user first
                    // picks which actor receives the gift.
                    if(LiveRoomActivity.isSoloActor){
                        ActivityNavigator.startActivityDrownIn(context, GiftSendActivity.class, bundle);
                    }else{
                        ActivityNavigator.startActivityDrownIn(context, GiftCheckActorActivity.class, bundle);
                    }
                }
            }
        });

        return convertView;
    }
}
