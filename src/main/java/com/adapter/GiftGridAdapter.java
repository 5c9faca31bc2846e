/*
 * Lays out received gifts three to a row in a list. getCount rounds the gift count up to whole
 * rows. getView maps a row to three consecutive gift indexes and hides the slots past the end. For
 * each filled slot it looks up the gift's metadata by id to get a name and image, with a fixed
 * label and drawable when no metadata exists, and always shows the count as "X n". Items have no
 * identity: getItem returns null and getItemId returns 0.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.bean.CommonModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GiftGridAdapter extends BaseAdapter {

    private BaseActivity activity;
    private LayoutInflater inflater;

    private List<CommonModel.GiftInfo> gifts;

    public GiftGridAdapter(BaseActivity context, List<CommonModel.GiftInfo> data) {
        activity = context;
        inflater = LayoutInflater.from(activity);
        gifts = data;
    }

    @Override
    public int getCount() {
        // Ceiling division by 3: 7 gifts give 9/3 = 3 rows, 6 give 2, and 0 gives 0.
        return (gifts.size() + 2) / 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class GiftGridHolder {
        /**
         * The three cells of one row, in left-to-right index order.
         */
        LinearLayout[] slots;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftGridHolder holder;
        if (convertView == null) {
            holder = new GiftGridHolder();
            convertView = inflater.inflate(R.layout.litem_gift_all, parent, false);
            holder.slots = new LinearLayout[3];
            holder.slots[0] = (LinearLayout) convertView.findViewById(R.id.ll_gift_1);
            holder.slots[1] = (LinearLayout) convertView.findViewById(R.id.ll_gift_2);
            holder.slots[2] = (LinearLayout) convertView.findViewById(R.id.ll_gift_3);
            convertView.setTag(holder);
        } else {
            holder = (GiftGridHolder) convertView.getTag();
        }

        // Row 2 covers gift indexes 6, 7 and 8; with 7 gifts, slots for 7 and 8 are hidden.
        int baseIdx = 3 * position;
        for (int i = 0; i < 3; i++) {
            int curIdx = baseIdx + i;
            LinearLayout curLL = holder.slots[i];
            if (curIdx >= gifts.size()) {
                // INVISIBLE rather than GONE keeps the cell's space, so a partial last row stays
                // aligned with the columns above.
                curLL.setVisibility(View.INVISIBLE);
            } else {
                CommonModel.GiftInfo curGiftInfo = gifts.get(curIdx);
                CommonModel.GiftData gift = AppUtils.findGiftData(curGiftInfo.getGiftid());
                curLL.setVisibility(View.VISIBLE);
                // Relies on each slot's children being ordered icon, name, count in the layout.
                ImageView icon = (ImageView) curLL.getChildAt(0);
                TextView nameText = (TextView) curLL.getChildAt(1);
                TextView countText = (TextView) curLL.getChildAt(2);
                if (gift != null) {
                    nameText.setText(gift.getName());
                    AppUtils.loadImage(activity, icon, gift.getImgUrl(), R.drawable.gift);
                } else {
                    nameText.setText("未知礼物");
                    // Cancelling any pending Picasso load on this recycled ImageView stops an
                    // earlier image from replacing the default drawable.
                    Picasso.with(activity).cancelRequest(icon);
                    icon.setImageResource(R.drawable.gift);
                }
                countText.setText("X " + curGiftInfo.getGiftNum());
            }
        }

        // Clears any click listener on the row view.
        convertView.setOnClickListener(null);
        return convertView;
    }
}
