/*
 * Feeds a list with one inflated row per room, taking rooms by position from the list given at
 * construction. getView reuses rows through a holder kept in the row's tag, and fills in the live
 * tag, nickname, viewer count and cover. It also attaches a click listener that opens the live
 * room screen with the user, room and record ids when the server connection is up, and shows a
 * toast otherwise.
 */
package com.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.activity.LiveRoomActivity;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;

import java.util.List;

/**
 * The rooms of a single-style channel, one large cell per row. Tapping a cell opens its room.
 */
public class ChannelSingleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller's later changes to this list show up once
     * notifyDataSetChanged is called.
     */
    private List<LiveModel.RoomInfo> rooms;

    public ChannelSingleAdapter(Context context, List<LiveModel.RoomInfo> rooms) {
        this.context = context;
        this.rooms = rooms;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse; the new row stores its holder in its
        // tag, so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_channel_single, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.image_cover);
            holder.liveTag = (TextView) convertView.findViewById(R.id.tv_live);
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
            holder.viewers = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LiveModel.RoomInfo room = rooms.get(position);
        // GONE rather than INVISIBLE, so a room that is not live leaves no empty gap where the tag
        // was.
        holder.liveTag.setVisibility(room.getIsLive() ? View.VISIBLE : View.GONE);
        holder.nickName.setText(room.getActorInfo().getUser().getNickName());
        // Prefixing an empty string turns the count into text; an int passed to setText would be
        // read as a string resource id.
        holder.viewers.setText("" + room.getViewerCount());
        AppUtils.loadImage(context, holder.cover, room.getPhotoUrl(), null);
        // set on every bind, so a recycled row opens the room it shows now
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked at tap time, not bind time, so the result matches the
                // connection state when the user acts.
                if (!BaseApplication.isConnected()) {
                    AppUtils.showToast(context, "连接服务器失败!");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("userId", AppUtils.getUserId());
                bundle.putString("roomId", room.getRoomId());
                bundle.putString("recordId", room.getLiveRecordId());
                ActivityNavigator.startActivitySlideLeft(context, LiveRoomActivity.class, bundle);
            }
        });
        return convertView;
    }

    /**
     * The views of one row, looked up once when the row is inflated.
     */
    private static class ViewHolder {
        ImageView cover;
        TextView liveTag;
        TextView nickName;
        TextView viewers;
    }
}
