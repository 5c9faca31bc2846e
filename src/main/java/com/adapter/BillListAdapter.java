package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bean.LiveModel.RoomInfo;
import com.daldeto.innhoo.live.LiveRoomAdapter;

import java.util.List;

/**
 * The rooms of one play bill, two to a row as in {@link LiveRoomAdapter}. A tapped room goes to
 * the callback, which decides whether and how to open it.
 */
public class BillListAdapter extends LiveRoomAdapter {

    private List<RoomInfo> rooms;
    private PlayBillAdapter.RoomCallback callback;

    /**
     * @param classId the class the bill's rooms belong to; the rooms come already filtered by it
     */
    public BillListAdapter(Context context, List<RoomInfo> rooms, String classId,
                           PlayBillAdapter.RoomCallback callback) {
        super(context, rooms);
        this.rooms = rooms;
        this.callback = callback;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        view = super.getView(index, view, parent);
        RoomViewHolder holder = (RoomViewHolder) view.getTag();
        // Cells past the end are hidden by the base class and keep no listener worth replacing.
        bindRoom(holder.layout0, index * 2);
        bindRoom(holder.layout1, index * 2 + 1);
        return view;
    }

    private void bindRoom(View cell, int roomIndex) {
        if (roomIndex >= rooms.size()) {
            return;
        }
        final RoomInfo room = rooms.get(roomIndex);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onRoomSelected(room);
            }
        });
    }
}
