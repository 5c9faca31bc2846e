/*
 * Adapts a list of play bills for a ListView and draws each bill as one row: a title bar plus a
 * grid of one, four or nine room cells, chosen by the bill's display style. On first use, getView
 * inflates one of three layouts and caches its child views in a ViewHolder stored as the row's
 * tag. On every call it refills those views from the bill. The cellLayouts field is rebuilt at the
 * start of each getView call and lists that row's cells in index order, so cell i shows room i.
 * Tapping a cell passes its room to the RoomCallback after connection and login checks, and
 * tapping the "more" text opens a channel screen for the bill's class.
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
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.activity.ChannelStyleMixActivity;
import com.daldeto.activity.ChannelStyleSingleActivity;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.view.FixedRatioLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row's shape follows its bill's display style. ListView only hands back a recycled row of
 * the same view type, so getView can trust the ViewHolder it finds in the tag.
 */
public class PlayBillAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is kept by reference, not copied, so changes the caller makes show up in getCount
     * and getView; notifyDataSetChanged is what makes the list redraw.
     */
    private List<LiveModel.PlayBill> playBills;
    // Room cells of the current row, in display order
    private List<FixedRatioLayout> cellLayouts = new ArrayList<>();
    // Opens a tapped room
    private RoomCallback callback;

    /**
     * Stores the bills and callback as given and builds the inflater once. The context is also
     * used later for image loading, toasts and starting activities.
     */
    public PlayBillAdapter(Context context, List<LiveModel.PlayBill> playBills, RoomCallback callback) {
        this.context = context;
        this.playBills = playBills;
        this.callback = callback;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Delegates to List.get, so a position outside the list throws IndexOutOfBoundsException.
     */
    public LiveModel.PlayBill getPlayBill(int position){
        return playBills.get(position);
    }

    @Override
    public int getCount() {
        return playBills.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlayBill(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when bills are inserted or removed.
        return position;
    }

    /**
     * Maps the three handled display styles to view types 0, 1 and 2, matching getViewTypeCount's
     * 3; a style matched by no case leaves the result at -1.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        switch (playBills.get(position).getDisplayStyle()) {
            case DisplayStyle1:
                type = 0;
                break;
            case DisplayStyle4:
                type = 1;
                break;
            case DisplayStyle9:
                type = 2;
                break;
        }
        return type;
    }

    /**
     * Steps run in this order: reset cellLayouts, get the holder (new or from the tag), set the
     * header views, choose visible cell rows by room count, fill each cell and attach its click
     * listener, then attach the "more" listener.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // cellLayouts is shared by all calls, so it must be emptied first; otherwise cells of the
        // previously drawn row would stay in the list and be filled and bound with this bill's
        // rooms.
        cellLayouts.clear();
        ViewHolder mHolder = null;
        final LiveModel.PlayBill playBill = playBills.get(position);
        // A null convertView means no recycled row is available, so the style's layout is inflated
        // and every child view is looked up once; recycled rows skip these lookups.
        if(convertView == null){
            mHolder = new ViewHolder();
            // Each style fills only the holder fields its layout has: single gets cell 0 and no
            // row containers, four gets cells 0 to 3 and rows 0 and 1, nine gets cells 0 to 8 and
            // rows 0 to 2. Fields for absent views stay null.
            switch(playBill.getDisplayStyle()){
                case DisplayStyle1:
                    convertView = inflater.inflate(R.layout.live_play_bills_single, null);
                    mHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
                    mHolder.roomLayout0 = (FixedRatioLayout) convertView.findViewById(R.id.rela_0);
                    mHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                    mHolder.moreText = (TextView) convertView.findViewById(R.id.tv_more);
                    mHolder.photo0 = (ImageView) convertView.findViewById(R.id.image0);
                    mHolder.nick0 = (TextView) convertView.findViewById(R.id.tv_nick_name0);
                    mHolder.viewers0 = (TextView) convertView.findViewById(R.id.tv_num0);
                    mHolder.live0 = (TextView) convertView.findViewById(R.id.tv_live_0);
                    mHolder.topText = (TextView) convertView.findViewById(R.id.top);
                    break;
                case DisplayStyle4:
                    convertView = inflater.inflate(R.layout.live_play_bills_four, null);
                    mHolder.linearItem0 = (LinearLayout) convertView.findViewById(R.id.linear_item0);
                    mHolder.linearItem1 = (LinearLayout) convertView.findViewById(R.id.linear_item1);
                    mHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
                    mHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                    mHolder.moreText = (TextView) convertView.findViewById(R.id.tv_more);
                    mHolder.topText = (TextView) convertView.findViewById(R.id.top);
                    mHolder.roomLayout0 = (FixedRatioLayout) convertView.findViewById(R.id.rela_0);
                    mHolder.photo0 = (ImageView) convertView.findViewById(R.id.image0);
                    mHolder.nick0 = (TextView) convertView.findViewById(R.id.tv_nick_name0);
                    mHolder.viewers0 = (TextView) convertView.findViewById(R.id.tv_num0);
                    mHolder.live0 = (TextView) convertView.findViewById(R.id.tv_live_0);


                    mHolder.roomLayout1 = (FixedRatioLayout) convertView.findViewById(R.id.rela_1);
                    mHolder.photo1 = (ImageView) convertView.findViewById(R.id.image1);
                    mHolder.nick1 = (TextView) convertView.findViewById(R.id.tv_nick_name1);
                    mHolder.viewers1 = (TextView) convertView.findViewById(R.id.tv_num1);
                    mHolder.live1 = (TextView) convertView.findViewById(R.id.tv_live_1);

                    mHolder.roomLayout2 = (FixedRatioLayout) convertView.findViewById(R.id.rela_2);
                    mHolder.photo2 = (ImageView) convertView.findViewById(R.id.image2);
                    mHolder.nick2 = (TextView) convertView.findViewById(R.id.tv_nick_name2);
                    mHolder.viewers2 = (TextView) convertView.findViewById(R.id.tv_num2);
                    mHolder.live2 = (TextView) convertView.findViewById(R.id.tv_live_2);

                    mHolder.roomLayout3 = (FixedRatioLayout) convertView.findViewById(R.id.rela_3);
                    mHolder.photo3 = (ImageView) convertView.findViewById(R.id.image3);
                    mHolder.nick3 = (TextView) convertView.findViewById(R.id.tv_nick_name3);
                    mHolder.viewers3 = (TextView) convertView.findViewById(R.id.tv_num3);
                    mHolder.live3 = (TextView) convertView.findViewById(R.id.tv_live_3);
                    break;
                case DisplayStyle9:
                    convertView = inflater.inflate(R.layout.live_play_bills_nine, null);
                    mHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);
                    mHolder.linearItem0 = (LinearLayout) convertView.findViewById(R.id.linear_item0);
                    mHolder.linearItem1 = (LinearLayout) convertView.findViewById(R.id.linear_item1);
                    mHolder.linearItem2 = (LinearLayout) convertView.findViewById(R.id.linear_item2);
                    mHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                    mHolder.moreText = (TextView) convertView.findViewById(R.id.tv_more);
                    mHolder.topText = (TextView) convertView.findViewById(R.id.top);
                    mHolder.roomLayout0 = (FixedRatioLayout) convertView.findViewById(R.id.rela_0);
                    mHolder.photo0 = (ImageView) convertView.findViewById(R.id.image0);
                    mHolder.nick0 = (TextView) convertView.findViewById(R.id.tv_nick_name0);
                    mHolder.viewers0 = (TextView) convertView.findViewById(R.id.tv_num0);
                    mHolder.live0 = (TextView) convertView.findViewById(R.id.tv_live_0);


                    mHolder.roomLayout1 = (FixedRatioLayout) convertView.findViewById(R.id.rela_1);
                    mHolder.photo1 = (ImageView) convertView.findViewById(R.id.image1);
                    mHolder.nick1 = (TextView) convertView.findViewById(R.id.tv_nick_name1);
                    mHolder.viewers1 = (TextView) convertView.findViewById(R.id.tv_num1);
                    mHolder.live1 = (TextView) convertView.findViewById(R.id.tv_live_1);

                    mHolder.roomLayout2 = (FixedRatioLayout) convertView.findViewById(R.id.rela_2);
                    mHolder.photo2 = (ImageView) convertView.findViewById(R.id.image2);
                    mHolder.nick2 = (TextView) convertView.findViewById(R.id.tv_nick_name2);
                    mHolder.viewers2 = (TextView) convertView.findViewById(R.id.tv_num2);
                    mHolder.live2 = (TextView) convertView.findViewById(R.id.tv_live_2);

                    mHolder.roomLayout3 = (FixedRatioLayout) convertView.findViewById(R.id.rela_3);
                    mHolder.photo3 = (ImageView) convertView.findViewById(R.id.image3);
                    mHolder.nick3 = (TextView) convertView.findViewById(R.id.tv_nick_name3);
                    mHolder.viewers3 = (TextView) convertView.findViewById(R.id.tv_num3);
                    mHolder.live3 = (TextView) convertView.findViewById(R.id.tv_live_3);


                    mHolder.roomLayout4 = (FixedRatioLayout) convertView.findViewById(R.id.rela_4);
                    mHolder.photo4 = (ImageView) convertView.findViewById(R.id.image4);
                    mHolder.nick4 = (TextView) convertView.findViewById(R.id.tv_nick_name4);
                    mHolder.viewers4 = (TextView) convertView.findViewById(R.id.tv_num4);
                    mHolder.live4 = (TextView) convertView.findViewById(R.id.tv_live_4);


                    mHolder.roomLayout5 = (FixedRatioLayout) convertView.findViewById(R.id.rela_5);
                    mHolder.photo5 = (ImageView) convertView.findViewById(R.id.image5);
                    mHolder.nick5 = (TextView) convertView.findViewById(R.id.tv_nick_name5);
                    mHolder.viewers5 = (TextView) convertView.findViewById(R.id.tv_num5);
                    mHolder.live5 = (TextView) convertView.findViewById(R.id.tv_live_5);


                    mHolder.roomLayout6 = (FixedRatioLayout) convertView.findViewById(R.id.rela_6);
                    mHolder.photo6 = (ImageView) convertView.findViewById(R.id.image6);
                    mHolder.nick6 = (TextView) convertView.findViewById(R.id.tv_nick_name6);
                    mHolder.viewers6 = (TextView) convertView.findViewById(R.id.tv_num6);
                    mHolder.live6 = (TextView) convertView.findViewById(R.id.tv_live_6);


                    mHolder.roomLayout7 = (FixedRatioLayout) convertView.findViewById(R.id.rela_7);
                    mHolder.photo7 = (ImageView) convertView.findViewById(R.id.image7);
                    mHolder.nick7 = (TextView) convertView.findViewById(R.id.tv_nick_name7);
                    mHolder.viewers7 = (TextView) convertView.findViewById(R.id.tv_num7);
                    mHolder.live7 = (TextView) convertView.findViewById(R.id.tv_live_7);


                    mHolder.roomLayout8 = (FixedRatioLayout) convertView.findViewById(R.id.rela_8);
                    mHolder.photo8 = (ImageView) convertView.findViewById(R.id.image8);
                    mHolder.nick8 = (TextView) convertView.findViewById(R.id.tv_nick_name8);
                    mHolder.viewers8 = (TextView) convertView.findViewById(R.id.tv_num8);
                    mHolder.live8 = (TextView) convertView.findViewById(R.id.tv_live_8);
                    break;
            }

            // The holder travels with the view as its tag, so a recycled row brings back its
            // cached child views.
            convertView.setTag(mHolder);
        }else{
            // The cast relies on the recycled row having been built here for the same style, which
            // the view-type mapping provides.
            mHolder = (ViewHolder) convertView.getTag();
        }


        // The top view is hidden on the first row only. Visibility is set in both branches because
        // a recycled row keeps whatever its previous position left.
        if(position == 0){
            mHolder.topText.setVisibility(View.GONE);
        }else{
            mHolder.topText.setVisibility(View.VISIBLE);
        }



        mHolder.nameText.setText(playBill.getClassName());
        // When the bill reports its page end, the "more" text is hidden; otherwise it is shown
        // again, undoing any earlier hiding on a recycled row.
        if (playBill.getPageEnd()){
            mHolder.moreText.setVisibility(View.GONE);
        }else{
            mHolder.moreText.setVisibility(View.VISIBLE);
        }


        // Copied into final locals so the anonymous click listeners below can capture them.
        final String classId = playBill.getClassId();
        final String className = playBill.getClassName();


        // Per style, this switch lists the style's cells in cellLayouts in index order and decides
        // from getRoomsCount() which row containers are visible. With zero rooms the whole grid
        // container is gone.
        switch (playBill.getDisplayStyle()){
            // The single style has one cell and no row containers, so the room count only decides
            // whether the grid container shows.
            case DisplayStyle1:
                cellLayouts.add(mHolder.roomLayout0);
                if (playBill.getRoomsCount() > 0){
                    mHolder.linearLayout.setVisibility(View.VISIBLE);
                }else{
                    mHolder.linearLayout.setVisibility(View.GONE);
                }
                break;
            // Cells 0 to 3 are added in index order, two per row container.
            case DisplayStyle4:
                cellLayouts.add(mHolder.roomLayout0);
                cellLayouts.add(mHolder.roomLayout1);
                cellLayouts.add(mHolder.roomLayout2);
                cellLayouts.add(mHolder.roomLayout3);


                if (playBill.getRoomsCount() > 0){
                    mHolder.linearLayout.setVisibility(View.VISIBLE);

                    // Rows of two: with 1 or 2 rooms only the first row is shown. With 3 or more,
                    // both rows are shown.
                    if (playBill.getRoomsCount() < 3 && playBill.getRoomsCount() > 0){
                        mHolder.linearItem0.setVisibility(View.VISIBLE);
                        mHolder.linearItem1.setVisibility(View.GONE);
                    }else{
                        mHolder.linearItem0.setVisibility(View.VISIBLE);
                        mHolder.linearItem1.setVisibility(View.VISIBLE);
                    }
                }else{
                    mHolder.linearLayout.setVisibility(View.GONE);
                }
                break;
            // Rows of three. Example: 5 rooms makes rows 0 and 1 visible and row 2 gone; the fill
            // loop then fills cells 0 to 4 and makes cell 5 invisible, keeping its slot in row 1.
            case DisplayStyle9:
                cellLayouts.add(mHolder.roomLayout0);
                cellLayouts.add(mHolder.roomLayout1);
                cellLayouts.add(mHolder.roomLayout2);
                cellLayouts.add(mHolder.roomLayout3);
                cellLayouts.add(mHolder.roomLayout4);
                cellLayouts.add(mHolder.roomLayout5);
                cellLayouts.add(mHolder.roomLayout6);
                cellLayouts.add(mHolder.roomLayout7);
                cellLayouts.add(mHolder.roomLayout8);


                if (playBill.getRoomsCount() > 0){
                    mHolder.linearLayout.setVisibility(View.VISIBLE);
                    // Fewer than 4 rooms means 1 to 3, which fit in the first row.
                    if (playBill.getRoomsCount() < 4 && playBill.getRoomsCount() > 0){
                        mHolder.linearItem0.setVisibility(View.VISIBLE);
                        mHolder.linearItem1.setVisibility(View.GONE);
                        mHolder.linearItem2.setVisibility(View.GONE);
                    }

                    else if (playBill.getRoomsCount() >= 4 && playBill.getRoomsCount() <= 6){
                        // 4 to 6 rooms spill into the second row.
                        mHolder.linearItem0.setVisibility(View.VISIBLE);
                        mHolder.linearItem1.setVisibility(View.VISIBLE);
                        mHolder.linearItem2.setVisibility(View.GONE);
                    }

                    else if (playBill.getRoomsCount() > 6){
                        // 7 or more rooms need all three rows; rooms past the ninth have no cell
                        // and are not shown.
                        mHolder.linearItem0.setVisibility(View.VISIBLE);
                        mHolder.linearItem1.setVisibility(View.VISIBLE);
                        mHolder.linearItem2.setVisibility(View.VISIBLE);
                    }
                }else{
                    mHolder.linearLayout.setVisibility(View.GONE);
                }
                break;
        }



        // Walks this row's cells; cell i shows room i. Example: style four with 3 rooms fills and
        // shows cells 0 to 2 and makes cell 3 INVISIBLE, so the second row keeps its layout with
        // one empty slot.
        for(int i = 0; i < cellLayouts.size(); i++){
            // A fresh local is made on each pass because the click listener below captures it; the
            // loop variable i changes, so the anonymous class cannot capture it.
            int index = i;
            // Cells beyond the room count go to the else branch. INVISIBLE rather than GONE keeps
            // their space, so the grid stays aligned.
            if (index < playBill.getRoomsCount()) {
                cellLayouts.get(i).setVisibility(View.VISIBLE);
                // Each case writes to the holder fields with its own number, so case k must line
                // up with roomLayoutk at index k of cellLayouts; the order the cells were added
                // above keeps that true.
                switch(i) {
                    case 0:
                        // Writes the same class name already set on the title above, so the title
                        // does not depend on which cells are filled.
                        mHolder.nameText.setText(className);
                        mHolder.nick0.setText(playBill.getRooms(index).getActorInfo().getUser().getNickName());
                        // The count is turned into text by concatenating with an empty string, so
                        // setText gets a string rather than an int, which it would treat as a
                        // resource id.
                        mHolder.viewers0.setText("" + playBill.getRooms(index).getViewerCount());
                        // The live badge is set in both branches so a recycled cell does not keep
                        // the badge of its previous room.
                        if (playBill.getRooms(index).getIsLive()){
                            mHolder.live0.setVisibility(View.VISIBLE);
                        }else{
                            mHolder.live0.setVisibility(View.GONE);
                        }

                        // For cells 0 to 3 the image size follows the style: 800x800 for the
                        // single cell, 400x400 in the four grid, and 200x200 otherwise, which here
                        // means the nine grid.
                        if (playBill.getDisplayStyle() == LiveModel.PlayBill.DisplayStyle.DisplayStyle1){
                            AppUtils.loadImage(context, mHolder.photo0, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "800x800"), null);
                        }
                        else if (playBill.getDisplayStyle() == LiveModel.PlayBill.DisplayStyle.DisplayStyle4){
                            AppUtils.loadImage(context, mHolder.photo0, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "400x400"), null);
                        }else{
                            AppUtils.loadImage(context, mHolder.photo0, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "200x200"), null);
                        }
                        break;
                    case 1:
                        mHolder.nameText.setText(className);
                        mHolder.nick1.setText(playBill.getRooms(index).getActorInfo().getUser().getNickName());
                        mHolder.viewers1.setText("" + playBill.getRooms(index).getViewerCount());

                        if (playBill.getDisplayStyle() == LiveModel.PlayBill.DisplayStyle.DisplayStyle1){
                            AppUtils.loadImage(context, mHolder.photo1, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "800x800"), null);
                        }
                        else if (playBill.getDisplayStyle() == LiveModel.PlayBill.DisplayStyle.DisplayStyle4){
                            AppUtils.loadImage(context, mHolder.photo1, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "400x400"), null);
                        }else{
                            AppUtils.loadImage(context, mHolder.photo1, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "200x200"), null);
                        }

                        if (playBill.getRooms(index).getIsLive()){
                            mHolder.live1.setVisibility(View.VISIBLE);
                        }else{
                            mHolder.live1.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        mHolder.nameText.setText(className);
                        mHolder.nick2.setText(playBill.getRooms(index).getActorInfo().getUser().getNickName());
                        mHolder.viewers2.setText("" + playBill.getRooms(index).getViewerCount());

                        if (playBill.getDisplayStyle() == LiveModel.PlayBill.DisplayStyle.DisplayStyle1){
                            AppUtils.loadImage(context, mHolder.photo2, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "800x800"), null);
                        }
                        else if (playBill.getDisplayStyle() == LiveModel.PlayBill.DisplayStyle.DisplayStyle4){
                            AppUtils.loadImage(context, mHolder.photo2, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "400x400"), null);
                        }else{
                            AppUtils.loadImage(context, mHolder.photo2, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "200x200"), null);
                        }

                        if (playBill.getRooms(index).getIsLive()){
                            mHolder.live2.setVisibility(View.VISIBLE);
                        }else{
                            mHolder.live2.setVisibility(View.GONE);
                        }

                        break;
                    case 3:
                        mHolder.nameText.setText(className);
                        mHolder.nick3.setText(playBill.getRooms(index).getActorInfo().getUser().getNickName());
                        mHolder.viewers3.setText("" + playBill.getRooms(index).getViewerCount());
                        if (playBill.getDisplayStyle() == LiveModel.PlayBill.DisplayStyle.DisplayStyle1){
                            AppUtils.loadImage(context, mHolder.photo3, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "800x800"), null);
                        }
                        else if (playBill.getDisplayStyle() == LiveModel.PlayBill.DisplayStyle.DisplayStyle4){
                            AppUtils.loadImage(context, mHolder.photo3, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "400x400"), null);
                        }else{
                            AppUtils.loadImage(context, mHolder.photo3, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "200x200"), null);
                        }

                        if (playBill.getRooms(index).getIsLive()){
                            mHolder.live3.setVisibility(View.VISIBLE);
                        }else{
                            mHolder.live3.setVisibility(View.GONE);
                        }

                        break;
                    case 4:
                        mHolder.nameText.setText(className);
                        mHolder.nick4.setText(playBill.getRooms(index).getActorInfo().getUser().getNickName());
                        mHolder.viewers4.setText("" + playBill.getRooms(index).getViewerCount());
                        // Cells 4 to 8 exist only in the nine layout, and each requests a 400x400
                        // image without looking at the style.
                        AppUtils.loadImage(context, mHolder.photo4, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "400x400"), null);
                        if (playBill.getRooms(index).getIsLive()){
                            mHolder.live4.setVisibility(View.VISIBLE);
                        }else{
                            mHolder.live4.setVisibility(View.GONE);
                        }
                        break;
                    case 5:
                        mHolder.nameText.setText(className);
                        mHolder.nick5.setText(playBill.getRooms(index).getActorInfo().getUser().getNickName());
                        mHolder.viewers5.setText("" + playBill.getRooms(index).getViewerCount());
                        AppUtils.loadImage(context, mHolder.photo5, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "400x400"), null);
                        if (playBill.getRooms(index).getIsLive()){
                            mHolder.live5.setVisibility(View.VISIBLE);
                        }else{
                            mHolder.live5.setVisibility(View.GONE);
                        }
                        break;
                    case 6:
                        mHolder.nameText.setText(className);
                        mHolder.nick6.setText(playBill.getRooms(index).getActorInfo().getUser().getNickName());
                        mHolder.viewers6.setText("" + playBill.getRooms(index).getViewerCount());
                        AppUtils.loadImage(context, mHolder.photo6, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "400x400"), null);
                        if (playBill.getRooms(index).getIsLive()){
                            mHolder.live6.setVisibility(View.VISIBLE);
                        }else{
                            mHolder.live6.setVisibility(View.GONE);
                        }
                        break;
                    case 7:
                        mHolder.nameText.setText(className);
                        mHolder.nick7.setText(playBill.getRooms(index).getActorInfo().getUser().getNickName());
                        mHolder.viewers7.setText("" + playBill.getRooms(index).getViewerCount());
                        AppUtils.loadImage(context, mHolder.photo7, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "400x400"), null);
                        if (playBill.getRooms(index).getIsLive()){
                            mHolder.live7.setVisibility(View.VISIBLE);
                        }else{
                            mHolder.live7.setVisibility(View.GONE);
                        }
                        break;
                    case 8:
                        mHolder.nameText.setText(className);
                        mHolder.nick8.setText(playBill.getRooms(index).getActorInfo().getUser().getNickName());
                        mHolder.viewers8.setText("" + playBill.getRooms(index).getViewerCount());
                        AppUtils.loadImage(context, mHolder.photo8, AppUtils.buildImageUrl(playBill.getRooms(index).getPhotoUrl(), "400x400"), null);
                        if (playBill.getRooms(index).getIsLive()){
                            mHolder.live8.setVisibility(View.VISIBLE);
                        }else{
                            mHolder.live8.setVisibility(View.GONE);
                        }
                        break;
                }
            }else{
                // A hidden cell keeps the text and image from its previous binding; only its
                // visibility changes.
                cellLayouts.get(i).setVisibility(View.INVISIBLE);
            }

            // A new listener replaces the cell's old one on every call, including cells just made
            // invisible, so a recycled cell never opens a room from the bill it showed before.
            cellLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run at tap time, not bind time: first the server connection, then
                    // the login state. Either failure shows a toast and stops before the callback.
                    if (!BaseApplication.isConnectedAlive()) {
                        AppUtils.showToast(context, "连接服务器失败,请检查您的网络!");
                        return;
                    }
                    // When the login check returns false, the toast reports an SDK login failure
                    // and initAvContext is called before returning, so a later tap is needed to
                    // reach the room.
                    if(!BaseApplication.isLoginPending())
                    {
                        AppUtils.showToast(context, "腾讯SDK登录失败");
                        BaseApplication.initAvContext();
                        return ;
                    }

                    // The callback opens the tapped cell's room.
                    callback.onRoomSelected(playBill.getRooms(index));
                }
            });
        }


        // Replaced on each bind like the cell listeners; it captures this bill's class id and name
        // and the bill itself.
        mHolder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BaseApplication.isConnectedAlive()) {
                    AppUtils.showToast(context, "连接服务器失败,请检查您的网络!");
                    return;
                }
                // The class name is sent under the key "roomName" and the class id under "roomId".
                Bundle data = new Bundle();
                data.putString("roomName", className);
                data.putString("roomId", classId);
                // Only the single channel style opens the single-style screen; every other channel
                // style opens the mixed one.
                if (playBill.getChannelStyle() == LiveModel.PlayBill.ChannelStyle.ChannelStyleSingle) {
                    ActivityNavigator.startActivitySlideLeft(context, ChannelStyleSingleActivity.class, data);
                }else{
                    ActivityNavigator.startActivitySlideLeft(context, ChannelStyleMixActivity.class, data);
                }
            }
        });


        // The same view, new or recycled, is returned after being fully refilled for this
        // position.
        return convertView;
    }

    /**
     * Must equal the number of distinct types getItemViewType returns for handled styles (0, 1,
     * 2); ListView keeps a separate recycling pool for each type.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Implemented by whoever owns the adapter. It receives the RoomInfo of the tapped cell, and
     * only after both the connection and login checks pass.
     */
    public static interface RoomCallback {
        public void onRoomSelected(LiveModel.RoomInfo selectedRoom);
    }

    /**
     * Holds every child view any of the three layouts can have. A given row's holder only has the
     * fields its style looked up and the rest are null, so code that reads a field must know the
     * row's style first.
     */
    public class ViewHolder{
        public LinearLayout linearLayout,linearItem0,linearItem1,linearItem2;
        public TextView nameText, moreText,topText;
        public FixedRatioLayout roomLayout0,roomLayout1,roomLayout2,roomLayout3,roomLayout4,roomLayout5,roomLayout6,roomLayout7,roomLayout8;
        public ImageView photo0,photo1,photo2,photo3,photo4,photo5,photo6,photo7,photo8;
        public TextView nick0,nick1,nick2,nick3,nick4,nick5,nick6,nick7,nick8;
        public TextView viewers0,viewers1,viewers2,viewers3,viewers4,viewers5,viewers6,viewers7,viewers8;
        public TextView live0,live1,live2,live3,live4,live5,live6,live7,live8;

    }
}
