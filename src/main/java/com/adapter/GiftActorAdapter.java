/*
 * Shows a list of users as a round avatar with a nickname beneath. getView inflates
 * list_gift_actor_item for new rows, caches its views in a holder set as the tag, and binds the
 * user's icon and name from the nested user object. The list is fixed at construction.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bean.CommonModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.view.CircleImageView;

import java.util.List;

public class GiftActorAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Must be non-null: getCount calls size() on it directly.
     */
    private List<CommonModel.UserInfo> users;

    public GiftActorAdapter(Context ctx, List<CommonModel.UserInfo> data) {
        context = ctx;
        users = data;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * Indexes straight into the list, so an out-of-range index throws.
     */
    public CommonModel.UserInfo getUserInfo(int index) {
        return users.get(index);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUserInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row views found once at inflation so rebinding a recycled row skips the lookups.
     */
    public class GiftActorHolder {
        public RelativeLayout imageContainer;
        public CircleImageView headView;
        public TextView nameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftActorHolder holder;
        if (convertView == null) {
            holder = new GiftActorHolder();
            convertView = inflater.inflate(R.layout.list_gift_actor_item, null);
            holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.rela_image);
            holder.headView = (CircleImageView) convertView.findViewById(R.id.head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (GiftActorHolder) convertView.getTag();
        }

        CommonModel.UserInfo userInfo = users.get(position);

        // A null placeholder means nothing is shown in the avatar until the image arrives.
        AppUtils.loadImage(context, holder.headView, userInfo.getUser().getIconUrl(), null);
        holder.nameView.setText(userInfo.getUser().getNickName());

        return convertView;
    }

}
