package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldeto.R;
import com.daldeto.util.AppUtils;

import java.util.List;

public class UserImageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * getCount tolerates null here, but getViewKind calls size() directly.
     */
    private List<String> paths;

    public UserImageAdapter(List<String> data, Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        paths = data;
    }

    /**
     * Returns 0 only when exactly one path is present; 0, 2 or more paths all give 1.
     */
    public int getViewKind() {
        return paths.size() == 1 ? 0 : 1;
    }

    /**
     * Indexes straight into the list, so an out-of-range index throws.
     */
    public String getPath(int idx) {
        return paths.get(idx);
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class UserImageHolder {
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserImageHolder holder;
        if (convertView == null) {
            // The layout is picked only when a new row is inflated; recycled rows keep whichever
            // layout they were created with.
            if (getViewKind() == 0) {
                holder = new UserImageHolder();
                convertView = inflater.inflate(R.layout.user_img_item_single, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_user_img);
                convertView.setTag(holder);
            } else {
                holder = new UserImageHolder();
                convertView = inflater.inflate(R.layout.user_img_item, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_user_img);
                convertView.setTag(holder);
            }
        } else {
            holder = (UserImageHolder) convertView.getTag();
        }

        String curPath = paths.get(position);
        if (getViewKind() == 0) {
            // A single image is loaded at its own size, with no resize.
            AppUtils.loadImage(context, holder.image, curPath, context.getResources().getDrawable(R.drawable.unload_bg));
        } else if (curPath.startsWith("http://")) {
            curPath = AppUtils.buildImageUrl(curPath, "300x300");
            AppUtils.loadImage(context, holder.image, curPath, context.getResources().getDrawable(R.drawable.unload_bg));
        } else {
            AppUtils.loadImage(context, holder.image, curPath, context.getResources().getDrawable(R.drawable.unload_bg));
        }
        return convertView;
    }
}
