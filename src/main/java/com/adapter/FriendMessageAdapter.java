/*
 * Lists notices about comments on a friend's feed. Each notice carries a comment and the image of
 * the feed it refers to. getView binds the commenter's avatar and nickname, the feed's image, the
 * formatted comment time, and the comment text with smiley codes turned into image spans. Rows are
 * recycled through a holder stored as the view tag. setNotices replaces the list and notifies so
 * the list redraws, and a null list counts as empty.
 */
package com.adapter;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.FeedModel;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.daldeto.R;
import com.daldeto.activity.FriendMessagesActivity;
import com.daldeto.util.AppUtils;

import java.util.Date;
import java.util.List;

public class FriendMessageAdapter extends BaseAdapter {

    private FriendMessagesActivity activity;
    private LayoutInflater inflater;
    /**
     * May be null; only getCount guards against that.
     */
    private List<FeedModel.FeedCommentNotice> notices;

    public FriendMessageAdapter(List<FeedModel.FeedCommentNotice> mData, FriendMessagesActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.notices = mData;
    }

    public FeedModel.FeedCommentNotice getNotice(int position) {
        return notices.get(position);
    }

    /**
     * Keeps the passed reference and calls notifyDataSetChanged so visible rows rebind to the new
     * notices.
     */
    public void setNotices(List<FeedModel.FeedCommentNotice> mDat) {
        this.notices = mDat;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public Object getItem(int position) {
        return getNotice(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * header holds the commenter's avatar; image holds the picture of the commented feed.
     */
    private static class FriendMessageHolder {
        public TextView nick, text, time;
        public ImageView header, image;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendMessageHolder holder;
        if (convertView == null) {
            holder = new FriendMessageHolder();
            convertView = inflater.inflate(R.layout.friend_message_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.nick = (TextView) convertView.findViewById(R.id.nick);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.header = (ImageView) convertView.findViewById(R.id.header);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (FriendMessageHolder) convertView.getTag();
        }

        FeedModel.FeedCommentNotice notice = notices.get(position);
        AppUtils.loadImage(activity, holder.header, notice.getComment().getIconUrl(), activity.getResources().getDrawable(R.drawable.head_def));
        holder.nick.setText(notice.getComment().getNickName());
        // The feed image also falls back to the head_def drawable while it loads or if loading
        // fails.
        AppUtils.loadImage(activity, holder.image, notice.getFeedImgUrl(), activity.getResources().getDrawable(R.drawable.head_def));
        // SmileUtils turns smiley codes in the text into image spans before the text is set.
        Spannable span = SmileUtils.getSmiledText(activity, notice.getComment().getText());
        // The comment timeline is passed to Date unchanged, that is, as milliseconds.
        holder.time.setText(AppUtils.formatTime(new Date(notice.getComment().getTimeline())));
        //设置内容
        holder.text.setText(span, TextView.BufferType.SPANNABLE);
        return convertView;
    }

}
