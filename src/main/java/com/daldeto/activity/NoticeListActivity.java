/*
 * Shows the stored system notifications as a static list, newest first, with a back button in the
 * title bar. onCreate loads the notifications once through AppUtils, keeps only the SystemNoti
 * entries, reverses them, and then either reveals the error layout or hands the list to
 * NoticeAdapter. The adapter binds each row's title, text and optional image. It also attaches a
 * BannerLinkListener that opens BannerActivity with that row's link and title, with sharing
 * hidden.
 */
package com.daldeto.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.bean.FindModel;
import com.bean.MessageModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoticeListActivity extends BaseActivity {

    private XListView listView;
    private List<MessageModel.NotificationInfo> notices;
    private NoticeAdapter adapter;
    /**
     * Alias for this activity, used inside the adapter and listener classes, where plain this
     * would refer to those inner objects.
     */
    NoticeListActivity self = this;

    /**
     * Description: 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);

        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleText.setText("通知");
        // The activity itself is the click listener, and its onClick only reacts to this back
        // button.
        findViewById(R.id.left).setOnClickListener(this);
        listView = (XListView) findViewById(R.id.lv_common_list);
        notices = new ArrayList<MessageModel.NotificationInfo>();
        try {
            // Loading and filtering share one try block. If an exception is thrown, notices keeps
            // whatever was added before it, unreversed, and the empty check below still runs.
            List<MessageModel.NotificationInfo> notiList = AppUtils.loadNotifications(this);
            for (MessageModel.NotificationInfo info : notiList) {
                if (info.getType() == MessageModel.NotificationInfo.NotiType.SystemNoti) {
                    notices.add(info);
                }
            }
            // Reversing puts the last loaded entry first: a loaded order of A, B, C is shown as C,
            // B, A.
            Collections.reverse(notices);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When there are no system notifications, no adapter is set and only the error layout is
        // made visible.
        if (notices.size() == 0) {
            findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
        } else {
            adapter = new NoticeAdapter(notices);
            // Both pull gestures are turned off because the list is built once in onCreate and
            // never reloaded.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(false);
            listView.setAdapter(adapter);
        }
    }

    private class NoticeAdapter extends BaseAdapter {
        private List<MessageModel.NotificationInfo> notices;
        private LayoutInflater inflater;

        public NoticeAdapter(List<MessageModel.NotificationInfo> notices) {
            inflater = LayoutInflater.from(NoticeListActivity.this);
            this.notices = notices;
        }

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled. A new view gets a ViewHolder stored as its tag, and a reused view
            // takes its holder back from the tag instead of looking up its children again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.litem_notice_list, parent, false);
                holder.container = convertView.findViewById(R.id.rl_image);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_0);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageModel.NotificationInfo notiItem = notices.get(position);
            String imgUrl,externUrl,title;
            // Each branch sets the title and collects the image URL, link and title used further
            // down. Only the SysNotification branch sets the content text.
            if (notiItem.getType() == MessageModel.NotificationInfo.NotiType.SystemNoti) {
                MessageModel.SysNotification sysNoti = notiItem.getSysNoti();
                holder.titleView.setText(sysNoti.getTitle());
                holder.contentView.setText(sysNoti.getComment());
                imgUrl = sysNoti.getImgUrl();
                externUrl = sysNoti.getExternUrl();
                title = sysNoti.getTitle();
            } else {
                FindModel.ActivityInfo activityInfo = notiItem.getActNoti();
                holder.titleView.setText(activityInfo.getTitle());
                imgUrl = activityInfo.getBanner();
                externUrl = activityInfo.getActivityUrl();
                title = activityInfo.getTitle();
            }
            // Both branches set visibility because a recycled row may still have its image area
            // hidden or shown from an earlier item.
            if (TextUtils.isEmpty(imgUrl)) {
                holder.container.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);
                // notice_li_bg is passed as the placeholder drawable for this image load.
                AppUtils.loadImage(self,holder.imageView,imgUrl,R.drawable.notice_li_bg);
            }
            // A new listener is attached on every bind, so a recycled row opens the link of the
            // item it now shows, not the previous one.
            convertView.setOnClickListener(new BannerLinkListener(externUrl, title));
            return convertView;
        }

        class ViewHolder {
            View container;
            TextView titleView;
            TextView contentView;
            ImageView imageView;
        }

        /**
         * Holds one row's link and title and opens them in BannerActivity when the row is tapped.
         */
        private class BannerLinkListener implements View.OnClickListener {
            private String url;
            private String title;

            public BannerLinkListener(String url, String title) {
                this.url = url;
                this.title = title;
            }

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("activityName", title);
                bundle.putString("activityUrl", url);
                // hideShare is always true here and travels in the same bundle as the name and
                // URL.
                bundle.putBoolean("hideShare",true);
                ActivityNavigator.startActivitySlideLeft(self, BannerActivity.class, bundle);
            }
        }
    }
}
