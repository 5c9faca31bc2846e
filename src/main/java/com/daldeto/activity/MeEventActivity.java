/*
 * Shows a list of promotional activities loaded with one request of message type 80. onCreate
 * builds the list with both pull gestures disabled, then calls loadActivities. The reply arrives
 * asynchronously in connectMessage, which appends the activities to the list the adapter shares,
 * but only when the result code is 0. Each row shows a title, a banner image and a coloured status
 * label. Tapping a row opens either a sign-up page or a web page for the activity's URL, depending
 * on the activity's action.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.FindModel;
import com.daldeto.R;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.daldeto.util.RequestTimeout;
import com.umeng.analytics.MobclickAgent;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蜜活动
 */
public class MeEventActivity extends BaseActivity {

    private XListView listView;
    private EventAdapter adapter;
    private Dialog loadingDialog;
    private MeEventActivity activity;

    /**
     * The adapter holds this same list by reference. Replies append to it and never replace its
     * contents.
     */
    private List<FindModel.ActivityInfo> activities = new ArrayList<>();

    //请求蜜活动
    private void loadActivities(){
        // The request is built with no fields set, so no paging state is sent and every call sends
        // the same request.
        FindModel.ActivityListReq req = FindModel.ActivityListReq.newBuilder().build();
        AppUtils.log("蜜活动请求参数=" + req.toString());
        // When offline, nothing is sent and no timeout is started, so the footer and dialog are
        // left as they are.
        if (BaseApplication.isConnected()){
            try {
                byte[] requestData = HeartBeatHelper.buildPacket(80,req,false);
                // On timeout, the load-more footer is stopped and the dialog dismissed. The
                // RequestTimeout object is not kept in a field.
                new RequestTimeout(this,requestData).setListener(new RequestTimeout.TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        listView.stopLoadMore();
                        loadingDialog.dismiss();
                    }
                }).start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //添加活动到列表
    private void addActivities(List<FindModel.ActivityInfo> actorsList){
        // An empty reply switches the footer to its no-more-data state. Otherwise the entries are
        // appended and the adapter refreshed.
        if (actorsList.size() == 0){
            listView.showNoMoreData();
        }else {
            activities.addAll(actorsList);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void connectMessage(byte[] data) {
        try {
            if (data.length >= 8) {
                int msgType = AppUtils.getMessageType(data);
                Object messageBean = AppUtils.parseMessage(data);
                // Only type 80 is handled, and the bean is cast without a class check, so this
                // relies on type 80 always parsing to ActivityListRsp.
                if (msgType == 80 && messageBean != null) {
                    Log.d("MeEventAct","活动列表返回=" + messageBean.toString());
                    FindModel.ActivityListRsp rsp = (FindModel.ActivityListRsp) messageBean;
                    // A nonzero result code drops the reply: nothing is added and no message is
                    // shown.
                    if (rsp.getResultCode() == 0){
                        addActivities(rsp.getActivitiesList());
                    }
                }
            }
        } catch (IOException e) {
            AppUtils.log("解析错误=" + e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(this,"meevent_close");
        super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        activity = this;
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("示例应用活动");
        findViewById(R.id.left).setOnClickListener(this);
        loadingDialog = DialogHelper.getInstance().createProgressDialog(this,"正在读取活动");
        adapter = new EventAdapter(activities);
        listView = (XListView) findViewById(R.id.lv_common_list);
        // Both pull gestures are off, and the list is filled by the loadActivities call below.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(listener);
        listView.setAdapter(adapter);
        loadActivities();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on header or footer views are ignored. The remaining position is used
                // directly as an index into activities.
                if (listView.getHeaderViewsCount() <= position && position < listView.getCount() - listView.getFooterViewsCount()){
                    FindModel.ActivityInfo activityInfo = activities.get(position);
                    // An activity without a URL gets a toast instead of navigation.
                    if (TextUtils.isEmpty(activityInfo.getActivityUrl())){
                        AppUtils.showToast(activity,"链接网址类型");
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("activityUrl",activityInfo.getActivityUrl());
                        bundle.putString("activityName",activityInfo.getTitle());
                        ActivityNavigator.startActivitySlideLeft(activity,BannerActivity.class,bundle);
                    }
                }
            }
        });
    }

    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            MobclickAgent.onEvent(MeEventActivity.this,"meevent_refresh");
        }

        @Override
        public void onLoadMore() {
            loadActivities();
            MobclickAgent.onEvent(MeEventActivity.this,"meevent_loadmore");
        }
    };

    /**
     * Adapter with one row per activity, reading the activity's shared list directly.
     */
    private class EventAdapter extends BaseAdapter{

        List<FindModel.ActivityInfo> activities;//活动列表
        LayoutInflater inflater;

        public EventAdapter(List<FindModel.ActivityInfo> activities){
            this.activities = activities;
            inflater = LayoutInflater.from(MeEventActivity.this);
        }

        @Override
        public int getCount() {
            return activities.size();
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
            ViewHolder holder ;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.litem_me_event,null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_state);
                holder.banner = (ImageView) convertView.findViewById(R.id.image_0);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Title, banner and status are all set on every bind, so recycled rows never show
            // stale values.
            FindModel.ActivityInfo activityInfo = activities.get(position);
            holder.titleView.setText(activityInfo.getTitle());
            AppUtils.loadImage(MeEventActivity.this,holder.banner,activityInfo.getBanner(),R.drawable.notice_li_bg);
            // These start as an empty label and zero colours, and every branch below sets the text
            // colour. In the default case the label stays empty and the background stays 0, which
            // as an ARGB colour is fully transparent.
            String status = "";
            int backColor = 0;
            int textColor = 0;
            switch (activityInfo.getStatus()){
                // Not-started and underway both use the orange resource background with opaque
                // white text. Ended uses grey text on a grey background.
                case NOT_BEGIN:
                    backColor = getResources().getColor(R.color.orange);
                    textColor = 0xffffffff;
                    status = "未开始";
                    break;
                case UNDERWAY:
                    backColor = getResources().getColor(R.color.orange);
                    textColor = 0xffffffff;
                    status = "进行中";
                    break;
                case ENDED:
                    backColor = 0xffcacaca;
                    textColor = 0xff686868;
                    status = "已结束";
                    break;
                default:
                    textColor = 0xff686868;
                    break;
            }
            holder.statusView.setText(status);
            holder.statusView.setTextColor(textColor);
            holder.statusView.setBackgroundColor(backColor);

            // The listener is rebuilt on each bind so the row acts on the activity it currently
            // shows.
            convertView.setOnClickListener(new EventClickListener(activityInfo));
            return convertView;
        }

        private class EventClickListener implements View.OnClickListener{
            private FindModel.ActivityInfo activityInfo;//映射列表的实体

            public EventClickListener(FindModel.ActivityInfo activityInfo){
                this.activityInfo = activityInfo;
            }

            @Override
            public void onClick(View v) {
                // An empty URL shows a toast and records no analytics event.
                if (TextUtils.isEmpty(activityInfo.getActivityUrl())){
                    AppUtils.showToast(MeEventActivity.this.activity,"链接为空");
                }else {
                    //友盟统计。点击蜜活动
                    Map<String,String> map = new HashMap<>();
                    map.put("eventId",activityInfo.getActivityId());
                    MobclickAgent.onEvent(MeEventActivity.this,"meevent_click",map);
                    //判断事件是否是报名类型。是的话打开报名页面
                    if (activityInfo.hasAction() && activityInfo.getAction() == CommonModel.ActionType.EnterFor){
                        ActivityNavigator.startActivitySlideLeft(activity,RecruitActivity.class,null);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putString("activityName",activityInfo.getTitle());
                        bundle.putString("activityUrl",activityInfo.getActivityUrl());
                        // The web page opens with sharing hidden, and the activity id is passed as
                        // meEventId alongside the title and URL.
                        bundle.putBoolean("hideShare",true);
                        bundle.putString("meEventId",activityInfo.getActivityId());
                        ActivityNavigator.startActivitySlideLeft(MeEventActivity.this,BannerActivity.class,bundle);
                    }

                }
            }
        }

        /**
         * Caches the row's views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView titleView;
            TextView statusView;
            ImageView banner;
        }
    }
}
