/*
 * Shows a friend's feed comments in a list, one row per comment. getView inflates
 * friend_details_item only when no recycled row is passed in. It caches the row's child views in a
 * holder kept as the view's tag, then binds the nickname, the formatted time, the avatar and the
 * smiley-parsed text. The first row is styled differently from the rest, and every row except the
 * last shows a separator line. setComments swaps the backing list and triggers a redraw; a null
 * list gives zero rows.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.FeedModel;
import com.daldeto.R;
import com.daldeto.activity.FriendDetailsActivity;
import com.daldeto.util.AppUtils;

import java.util.Date;
import java.util.List;

public class FriendDetailsCommentAdapter extends BaseAdapter {

    private FriendDetailsActivity activity;
    private LayoutInflater inflater;
    /**
     * May be null; getCount treats null as an empty list, but getComment and getView assume it
     * holds the requested position.
     */
    private List<FeedModel.FeedComment> comments;

    public FriendDetailsCommentAdapter(List<FeedModel.FeedComment> mData, FriendDetailsActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.comments = mData;
    }

    public FeedModel.FeedComment getComment(int position) {
        return comments.get(position);
    }

    /**
     * Stores the given list reference and calls notifyDataSetChanged so the ListView re-queries
     * getCount and rebinds visible rows.
     */
    public void setComments(List<FeedModel.FeedComment> mDat) {
        this.comments = mDat;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay only as stable as the list order.
        return position;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    private static class FriendDetailsHolder {
        public TextView nick, text, time, line;
        public ImageView icon, image;
        public LinearLayout bg;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendDetailsHolder holder;
        if (convertView == null) {
            holder = new FriendDetailsHolder();
            convertView = inflater.inflate(R.layout.friend_details_item, parent, false);
            holder.bg = (LinearLayout) convertView.findViewById(R.id.linear_bg);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.line = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (FriendDetailsHolder) convertView.getTag();
        }
        FeedModel.FeedComment comment = comments.get(position);
        // Both branches set visibility and background because a recycled row may previously have
        // been position 0 and must be reset.
        if(position== 0){
            holder.image.setVisibility(View.VISIBLE);
            holder.bg.setBackgroundResource(R.drawable.feed_list_bg);
        }else{
            holder.image.setVisibility(View.INVISIBLE);
            holder.bg.setBackgroundResource(R.drawable.feed_list_bg_);
        }
        // With 3 comments, positions 0 and 1 show the separator and position 2 hides it.
        if(position+1<comments.size()){
            holder.line.setVisibility(View.VISIBLE);
        }else{
            holder.line.setVisibility(View.GONE);
        }
        holder.nick.setText(comment.getNickName());
        // The timeline value goes straight into Date, so it is read as milliseconds.
        holder.time.setText(AppUtils.formatTime(new Date(comment.getTimeline())));
        // head_def is shown as the placeholder until the avatar URL loads.
        AppUtils.loadImage(activity, holder.icon, comment.getIconUrl(), activity.getResources().getDrawable(R.drawable.head_def));
        AppUtils.setSmileText(activity, holder.text, comment.getText());
        return convertView;
    }

}
