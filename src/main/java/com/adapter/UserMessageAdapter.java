/*
 * Shows comments as a nickname above the comment text, with emoji codes turned into spans by
 * EmojiParser. Rows are recycled through a holder stored as the view tag. A separator line shows
 * under every row except the last. The list is set only at construction, and a null list counts as
 * empty.
 */
package com.adapter;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.FeedModel;
import com.daldeto.R;
import com.daldeto.util.EmojiParser;

import java.util.List;

public class UserMessageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Possibly null; getCount returns 0 then, while getComment and getView index it directly.
     */
    private List<FeedModel.FeedComment> comments;

    public UserMessageAdapter(List<FeedModel.FeedComment> list, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.comments = list;
    }

    public FeedModel.FeedComment getComment(int position){
        return comments.get(position);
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
        return position;
    }

    /**
     * Caches the three row views for reuse when the row is recycled.
     */
    private static class UserMessageHolder {
        public TextView text, nick, line;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserMessageHolder holder;
        if (convertView == null) {
            holder = new UserMessageHolder();
            convertView = inflater.inflate(R.layout.user_msg_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.line = (TextView) convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (UserMessageHolder) convertView.getTag();
        }
        FeedModel.FeedComment comment = comments.get(position);
        // With 4 comments only position 3 hides the line; both branches set visibility because
        // recycled rows keep their old state.
        if(position+1 == comments.size()){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.nick.setText(comment.getNickName());
        // EmojiParser converts emoji codes in the raw text into spans before the text is set on
        // the view.
        Spannable span = EmojiParser.toSpannable(context, comment.getText());
        //设置内容
        holder.text.setText(span, TextView.BufferType.SPANNABLE);
        return convertView;
    }
}
