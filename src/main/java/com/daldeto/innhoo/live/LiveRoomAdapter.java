/*
 * Turns a list of RoomInfo into a two-column grid of live-room cards, with up to two rooms in each
 * list row. getCount halves the room count, rounding up. getView maps row i to rooms 2i and 2i+1
 * and fills the left and right cells of a recycled row through a RoomViewHolder. Each shown cell
 * gets a RoomClickListener bound to its room, which checks server and login state before opening
 * LiveRoomActivity with that room's ids. The adapter keeps the passed list itself, so each
 * getCount and getView call reads its current size and order.
 */
package com.daldeto.innhoo.live;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.LiveModel.RoomInfo;
import com.daldeto.R;
import com.daldeto.activity.LiveRoomActivity;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.view.FixedRatioLayout;

import java.util.List;

/**
 * 直播列表的适配器,2列
 * 
 */
public class LiveRoomAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<RoomInfo> rooms;

    public LiveRoomAdapter(Context context, List<RoomInfo> rooms) {
        super();
        this.context = context;
        this.rooms = rooms;

        inflater = LayoutInflater.from(context);
    }

    /**
     * 2列,所以count减半
     */
    @Override
    public int getCount() {
        // Rounds up so an odd last room still gets a row: 5 rooms give (5+1)/2 = 3 rows, 4 give 2,
        // and an empty list gives 0.
        return (rooms.size() + 1) / 2;
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup arg2) {
        RoomViewHolder holder = null;
        // The ten cell views are looked up only when no recycled view is passed; later calls reuse
        // the holder kept in the view's tag.
        if (view == null) {
            holder = new RoomViewHolder();
            view = inflater.inflate(R.layout.list_live_item, null);

            holder.layout0 = (FixedRatioLayout) view.findViewById(R.id.rela0);
            holder.cover0 = (ImageView) view.findViewById(R.id.image0);
            holder.liveTag0 = (TextView) view.findViewById(R.id.tv_live0);
            holder.viewerCount0 = (TextView) view.findViewById(R.id.tv_num0);
            holder.nickName0 = (TextView) view.findViewById(R.id.tv_nick_name0);

            holder.layout1 = (FixedRatioLayout) view.findViewById(R.id.rela1);
            holder.cover1 = (ImageView) view.findViewById(R.id.image1);
            holder.liveTag1 = (TextView) view.findViewById(R.id.tv_live1);
            holder.viewerCount1 = (TextView) view.findViewById(R.id.tv_num1);
            holder.nickName1 = (TextView) view.findViewById(R.id.tv_nick_name1);

            view.setTag(holder);
        } else {
            holder = (RoomViewHolder) view.getTag();
        }

        // 因为是两列,所以index应该乘以2
        int index_real = index * 2;
        // temp 0 is the left cell and temp 1 the right. For row 2 of 5 rooms, index_real is 4, so
        // the left cell shows room 4 and the right cell is hidden, because index 5 equals the
        // size.
        for (int temp = 0; temp < 2; temp++) {
            if ((index_real + temp) >= rooms.size()) {
                // 因为解析的时候是按两个元素去解析的
                // 有可能是奇数个,所以最后一个index是越界了
                switch (temp) {
                case 0:
                    // INVISIBLE rather than GONE keeps the empty cell's space in the row.
                    holder.layout0.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.layout1.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
                }
            } else {
                RoomInfo info = rooms.get(index_real + temp);
                switch (temp) {
                case 0:
                    // Set back to VISIBLE because a recycled row may carry this cell hidden from
                    // an earlier odd last row.
                    holder.layout0.setVisibility(View.VISIBLE);
                    // A new listener is set on every bind, so a recycled cell opens the room it
                    // now shows, not one it showed before.
                    holder.layout0.setOnClickListener(new RoomClickListener(info));
                    if (info.getIsLive()) {
                        holder.liveTag0.setVisibility(View.VISIBLE);
                    } else {
                        holder.liveTag0.setVisibility(View.GONE);
                    }
                    // Joining with a string makes the count text; setText with a bare int would be
                    // read as a string resource id instead.
                    holder.viewerCount0.setText(info.getViewerCount()+"");
                    holder.nickName0.setText(info.getActorInfo().getUser().getNickName());
                    AppUtils.loadImage(context, holder.cover0, AppUtils.buildImageUrl(info.getPhotoUrl(), "400x400"), null);
                    break;
                case 1:
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout1.setOnClickListener(new RoomClickListener(info));
                    if (info.getIsLive()) {
                        holder.liveTag1.setVisibility(View.VISIBLE);
                    } else {
                        holder.liveTag1.setVisibility(View.GONE);
                    }
                    holder.viewerCount1.setText(info.getViewerCount()+"");
                    holder.nickName1.setText(info.getActorInfo().getUser().getNickName());
                    AppUtils.loadImage(context, holder.cover1, AppUtils.buildImageUrl(info.getPhotoUrl(), "400x400"), null);
                    break;
                default:
                    break;
                }
            }
        }

        return view;
    }

    /**
     * Views of both cells, suffix 0 for left and 1 for right, so getView can rebind a recycled row
     * without repeating findViewById.
     */
    public class RoomViewHolder {
        public FixedRatioLayout layout0;// 布局0
        public ImageView cover0;
        public TextView liveTag0;// 直播
        public TextView viewerCount0;// 浏览人数
        public TextView nickName0;// 用户名

        public FixedRatioLayout layout1;// 布局1
        public ImageView cover1;
        public TextView liveTag1;// 直播
        public TextView viewerCount1;// 浏览人数
        public TextView nickName1;// 用户名
    }

    /**
     * Holds the room captured at bind time; a click reads that room's ids, not the adapter's
     * current list.
     */
    private class RoomClickListener implements View.OnClickListener {
        private RoomInfo roomInfo;

        public RoomClickListener(RoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }

        @Override
        public void onClick(View arg0) {
            /** 判断服务器是否连接成功 **/
            if (!BaseApplication.isConnectedAlive()) {
                AppUtils.showToast(context, "连接服务器失败,请检查您的网络!");
                AppUtils.showToast("连接服务器失败,请检查您的网络!");
                return;
            }
            if (!BaseApplication.isLoginPending()) {
                // This tap starts the login and stops. A later tap opens the room once
                // isLoginPending() returns true.
                BaseApplication.initAvContext();// 登录腾讯服务器
                AppUtils.showToast("腾讯SDK登录失败！");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("userId", AppUtils.getUserId());
            bundle.putString("roomId", roomInfo.getRoomId());
            bundle.putString("recordId", roomInfo.getLiveRecordId());
            // Long.parseLong throws NumberFormatException when the room id is not a decimal
            // number, so such an id ends the click before navigation.
            bundle.putLong("relationId", Long.parseLong(roomInfo.getRoomId()));// 聊天室Id 和直播间Id一致
            bundle.putString("selfIdentifier", AppUtils.getUserId());// 自己
            ActivityNavigator.startActivitySlideLeft(context, LiveRoomActivity.class, bundle);
        }

    }
}
