/*
 * Supplies list rows for a feed of posts, each backed by one FeedInfo from the shared feeds list.
 * getView asks getItemViewType twice: once to choose one of four row layouts when no recycled row
 * is given, and again to decide how many thumbnails to bind. Thumbnails are loaded through
 * AppUtils. Each row also gets its text and an image-count label, plus a date header that reads
 * today or yesterday for recent posts and day plus month otherwise. The header is hidden when the
 * post falls on the same day as the previous one, and tapping a row opens FriendPreviewActivity
 * with that row's position.
 */
package com.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.FeedModel.FeedInfo;
import com.daldeto.R;
import com.daldeto.activity.FriendPreviewActivity;
import com.daldeto.activity.MyFirendCirle;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;

import java.util.List;
import java.util.Map;

public class FriendCircleAdapter extends BaseAdapter {


    /**
     * Held by reference as passed in, not copied; getCount, getItemViewType and getView all index
     * into it, and getView also reads the entry just before the current position.
     */
    private List<FeedInfo> feeds;
    /**
     * Used as the context for inflating rows, for loading images and drawables, and as the
     * starting screen when a row is tapped.
     */
    private MyFirendCirle activity;
    private LayoutInflater inflater;

    /****
     * 构造函数
     *
     * @param activity
     * @param data
     */
    public FriendCircleAdapter(MyFirendCirle activity, List<FeedInfo> data) {
        this.activity = activity;
        this.feeds = data;
        inflater = LayoutInflater.from(activity);
    }


    /**
     * Delegates straight to List.get, so an index outside zero to size minus one throws
     * IndexOutOfBoundsException.
     */
    public FeedInfo getFeed(int feed) {
        return feeds.get(feed);
    }

    /**
     * Only notifies the list; any change to the data must already be made in feeds before this is
     * called.
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; the holder rides on
     * the row as its tag. Image fields past the layout's image count stay null, e.g. thirdImage in
     * a two-image row.
     */
    public class ViewHolder {
        public LinearLayout dateBlock;
        private LinearLayout itemLayout;
        private TextView divider;
        private TextView todayText;
        public LinearLayout dateLayout;
        private TextView dayText;
        public TextView monthText;
        private ImageView firstImage;
        private ImageView secondImage;
        private ImageView thirdImage;
        private ImageView fourthImage;
        private TextView contentText;
        private TextView countText;
    }

    /**
     * The reference is swapped before refresh so the redraw already reads the new list.
     */
    public void setFeeds(List<FeedInfo> datas) {
        this.feeds = datas;
        refresh();
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return getFeed(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same post gets a different id once items are inserted
        // above it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One count per inflated layout: the one-, two-, three- and four-image rows.
        return 4;
    }

    // View type follows the image count: 1..4+ images map to 0..3, no image gives -1
    @Override
    public int getItemViewType(int position) {
        // Worked example: a post with 7 images hits the default case and gets type 3, so it uses
        // the four-image row and only its first four images are shown.
        int imgNums = feeds.get(position).getImgUrlsCount();
        int vtype = -1;
        switch (imgNums) {
            case 0:
                vtype = -1;
                break;
            case 1:
                vtype = 0;
                break;
            case 2:
                vtype = 1;
                break;
            case 3:
                vtype = 2;
                break;
            case 4:
                vtype = 3;
                break;
            default:
                vtype = 3;
                break;
        }
        return vtype;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A fresh row is inflated only when there is no recycled one to reuse; otherwise its
        // holder comes back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Types -1 and 0 fall through to the same single-image layout, so an image-less post
            // still gets a row with one ImageView slot.
            switch (getItemViewType(position)) {
                case -1:
                case 0:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.single_circle_item_one, parent, false);
                    viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear);
                    viewHolder.dateBlock = (LinearLayout) convertView.findViewById(R.id.liner_date);
                    viewHolder.divider = (TextView) convertView.findViewById(R.id.boundary);
                    viewHolder.todayText = (TextView) convertView.findViewById(R.id.tv_date_0);
                    viewHolder.dateLayout = (LinearLayout) convertView.findViewById(R.id.line_date);
                    viewHolder.dayText = (TextView) convertView.findViewById(R.id.tv_date_1);
                    viewHolder.monthText = (TextView) convertView.findViewById(R.id.tv_date_2);
                    viewHolder.firstImage = (ImageView) convertView.findViewById(R.id.image0);
                    viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_num);
                    convertView.setTag(viewHolder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.single_circle_item_two, parent, false);
                    viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear);
                    viewHolder.dateBlock = (LinearLayout) convertView.findViewById(R.id.liner_date);
                    viewHolder.divider = (TextView) convertView.findViewById(R.id.boundary);
                    viewHolder.todayText = (TextView) convertView.findViewById(R.id.tv_date_0);
                    viewHolder.dateLayout = (LinearLayout) convertView.findViewById(R.id.line_date);
                    viewHolder.dayText = (TextView) convertView.findViewById(R.id.tv_date_1);
                    viewHolder.monthText = (TextView) convertView.findViewById(R.id.tv_date_2);
                    viewHolder.firstImage = (ImageView) convertView.findViewById(R.id.image0);
                    viewHolder.secondImage = (ImageView) convertView.findViewById(R.id.image1);
                    viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_num);
                    convertView.setTag(viewHolder);
                    break;
                case 2:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.single_circle_item_three, parent, false);
                    viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear);
                    viewHolder.dateBlock = (LinearLayout) convertView.findViewById(R.id.liner_date);
                    viewHolder.divider = (TextView) convertView.findViewById(R.id.boundary);
                    viewHolder.todayText = (TextView) convertView.findViewById(R.id.tv_date_0);
                    viewHolder.dateLayout = (LinearLayout) convertView.findViewById(R.id.line_date);
                    viewHolder.dayText = (TextView) convertView.findViewById(R.id.tv_date_1);
                    viewHolder.monthText = (TextView) convertView.findViewById(R.id.tv_date_2);
                    viewHolder.firstImage = (ImageView) convertView.findViewById(R.id.image0);
                    viewHolder.secondImage = (ImageView) convertView.findViewById(R.id.image1);
                    viewHolder.thirdImage = (ImageView) convertView.findViewById(R.id.image2);
                    viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_num);
                    convertView.setTag(viewHolder);
                    break;
                case 3:
                    convertView = LayoutInflater.from(activity).inflate(R.layout.single_circle_item_four, parent, false);
                    viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear);
                    viewHolder.dateBlock = (LinearLayout) convertView.findViewById(R.id.liner_date);
                    viewHolder.divider = (TextView) convertView.findViewById(R.id.boundary);
                    viewHolder.todayText = (TextView) convertView.findViewById(R.id.tv_date_0);
                    viewHolder.dateLayout = (LinearLayout) convertView.findViewById(R.id.line_date);
                    viewHolder.dayText = (TextView) convertView.findViewById(R.id.tv_date_1);
                    viewHolder.monthText = (TextView) convertView.findViewById(R.id.tv_date_2);
                    viewHolder.firstImage = (ImageView) convertView.findViewById(R.id.image0);
                    viewHolder.secondImage = (ImageView) convertView.findViewById(R.id.image1);
                    viewHolder.thirdImage = (ImageView) convertView.findViewById(R.id.image2);
                    viewHolder.fourthImage = (ImageView) convertView.findViewById(R.id.image3);
                    viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
                    viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_num);
                    convertView.setTag(viewHolder);
                    break;
            }
        } else {
            // The tag was set when this row was first inflated, so it already holds the child
            // views for this row's layout.
            viewHolder = (ViewHolder) convertView.getTag();
        }


        FeedInfo info = feeds.get(position);

        // Binding repeats the type lookup so it touches only the image fields that the chosen
        // layout filled in. No case matches -1, so a post without images loads no thumbnail.
        switch (getItemViewType(position)) {
            case 0:
                String id = info.getImgUrls(0);
                // Every thumbnail is requested at the same "300x300" size through
                // AppUtils.buildImageUrl.
                String imgUrl = AppUtils.buildImageUrl(id, "300x300");
                // The unload_bg drawable is passed to AppUtils.loadImage with every thumbnail
                // request in this method.
                AppUtils.loadImage(activity, viewHolder.firstImage, imgUrl,  activity.getResources().getDrawable(R.drawable.unload_bg));
                break;
            case 1:
                String fristUrl = AppUtils.buildImageUrl(info.getImgUrls(0), "300x300");
                String secondUrl = AppUtils.buildImageUrl(info.getImgUrls(1), "300x300");
                AppUtils.loadImage(activity, viewHolder.firstImage, fristUrl,  activity.getResources().getDrawable(R.drawable.unload_bg));
                AppUtils.loadImage(activity, viewHolder.secondImage, secondUrl,  activity.getResources().getDrawable(R.drawable.unload_bg));
                break;
            case 2:
                String frist = AppUtils.buildImageUrl(info.getImgUrls(0), "300x300");
                String second = AppUtils.buildImageUrl(info.getImgUrls(1), "300x300");
                String third = AppUtils.buildImageUrl(info.getImgUrls(2), "300x300");
                AppUtils.loadImage(activity, viewHolder.firstImage, frist,  activity.getResources().getDrawable(R.drawable.unload_bg));
                AppUtils.loadImage(activity, viewHolder.secondImage, second, activity.getResources().getDrawable(R.drawable.unload_bg));
                AppUtils.loadImage(activity, viewHolder.thirdImage, third, activity.getResources().getDrawable(R.drawable.unload_bg));
                break;
            case 3:
                String fristf = AppUtils.buildImageUrl(info.getImgUrls(0), "300x300");
                String secondf = AppUtils.buildImageUrl(info.getImgUrls(1), "300x300");
                String thirdf = AppUtils.buildImageUrl(info.getImgUrls(2), "300x300");
                String fourthf = AppUtils.buildImageUrl(info.getImgUrls(3), "300x300");
                AppUtils.loadImage(activity, viewHolder.firstImage, fristf, activity.getResources().getDrawable(R.drawable.unload_bg));
                AppUtils.loadImage(activity, viewHolder.secondImage, secondf, activity.getResources().getDrawable(R.drawable.unload_bg));
                AppUtils.loadImage(activity, viewHolder.thirdImage, thirdf,  activity.getResources().getDrawable(R.drawable.unload_bg));
                AppUtils.loadImage(activity, viewHolder.fourthImage, fourthf,  activity.getResources().getDrawable(R.drawable.unload_bg));
                break;
        }
        viewHolder.contentText.setText(info.getText());
        // The label shows the full image count, e.g. 7 gives "共7张", even though at most four
        // thumbnails are bound.
        viewHolder.countText.setText("共" + info.getImgUrlsCount() + "张");
        // Recent posts show the single todayText and hide the day/month block. A result of 0 days
        // ago gives the label for today and 1 gives yesterday. Any other result leaves the text as
        // it is.
        if (AppUtils.isRecentDay(info.getTimestamp())) {
            viewHolder.todayText.setVisibility(View.VISIBLE);
            viewHolder.dateLayout.setVisibility(View.GONE);
            switch (AppUtils.getDaysAgo(info.getTimestamp())) {
                case 0:
                    viewHolder.todayText.setText("今天");
                    break;
                case 1:
                    viewHolder.todayText.setText("昨天");
                    break;
                default:
                    break;
            }
        } else {
            // The map from AppUtils is read by the string keys "day" and "month", and each value
            // is cast to text. A month value of "5" is shown as "5月".
            Map map = AppUtils.getDayAndMonth(info.getTimestamp());
            viewHolder.todayText.setVisibility(View.GONE);
            viewHolder.dateLayout.setVisibility(View.VISIBLE);
            viewHolder.dayText.setText((CharSequence) map.get("day"));
            viewHolder.monthText.setText((String) map.get("month") + "月");
        }
        // The date header is shown only for the first item of each day
        if (position == 0) {
            viewHolder.dateBlock.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            if (AppUtils.isSameDay(info.getTimestamp(), feeds.get(position - 1).getTimestamp())) {
                // INVISIBLE keeps the header's space, so content stays aligned with rows that do
                // show a date. The divider is removed entirely with GONE.
                viewHolder.dateBlock.setVisibility(View.INVISIBLE);
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.dateBlock.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is set on every bind so a recycled row opens the position it now shows,
        // not the one it was first inflated for.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The tapped position is passed under the key "current" for FriendPreviewActivity
                // to read.
                bundle.putInt("current", position);
                ActivityNavigator.startActivitySlideLeft(activity, FriendPreviewActivity.class, bundle);
            }
        });
        // The same row that was inflated or recycled above is returned with its holder still
        // attached as the tag.
        return convertView;
    }


}
