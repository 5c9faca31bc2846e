/*
 * Shows a paged list of visitor records for one user. onCreate sets up the list and sends the
 * first request. requestVisitRecords sends a request for the current pageIndex through
 * RequestTimeout, and the reply arrives later in connectMessage, which hands accepted pages to
 * appendRecords. The records list is shared by reference with the adapter, so appending and
 * notifying is all it takes to show a new page. Load-more at the bottom of the list repeats the
 * request for the next page.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.RequestTimeout;
import com.daldeto.util.UserInfoViewHolder;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VisitorListActivity extends BaseActivity {

    private String userId;
    private TextView titleView;
    private RequestTimeout request;
    private XListView listView;
    private Dialog loadingDialog;
    private VisitRecordAdapter adapter;

    /**
     * Next page to request. It starts at 0 and advances only when a non-empty page is appended, so
     * a rejected reply or a timeout leaves it unchanged and the next load-more asks for the same
     * page again.
     */
    private int pageIndex;
    private int pageSize = 5;
    /**
     * Backing list handed to the adapter by reference. It only grows, one page at a time.
     */
    private List<UserModel.VisitRecord> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);

        // The list shows the user named by the "userId" intent extra, or BaseApplication.userId
        // when the extra is absent.
        userId = getIntent().getStringExtra("userId");
        if (userId == null) {
            userId = BaseApplication.userId;
        }

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("来访记录");
        findViewById(R.id.left).setOnClickListener(this);

        loadingDialog = DialogHelper.getInstance().createProgressDialog(context, "正在获取来访记录...");
        loadingDialog.setCancelable(false);

        listView = (XListView) findViewById(R.id.lv_common_list);
        // Only load-more is enabled and pull-to-refresh is off, so the list can extend but never
        // reload from page 0.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        adapter = new VisitRecordAdapter(context, records);
        listView.setAdapter(adapter);
        listView.setXListViewListener(refreshListener);

        requestVisitRecords();
    }

    private void requestVisitRecords() {
        // When offline, nothing is sent and the loading dialog is not shown.
        if (BaseApplication.isConnected()) {
            loadingDialog.show();
            UserModel.VisitRecordReq req = UserModel.VisitRecordReq.newBuilder()
                    .setUserId(userId)
                    .setPageIndex(pageIndex)
                    .setPageSize(pageSize)
                    .build();

            AppUtils.log("访客请求参数=" + req.toString());
            // The same number 86 is what connectMessage matches as the reply type. Each call
            // overwrites the request field, so a later cancel reaches only the newest
            // RequestTimeout.
            request = new RequestTimeout(context, 86, req, false);
            request.setListener(new RequestTimeout.TimeOutListener() {
                @Override
                public void onTimeOut() {
                    // On timeout the dialog and load-more footer are reset, so the user can pull
                    // again for the same page.
                    loadingDialog.dismiss();
                    listView.stopLoadMore();
                }
            }).start();
        }
    }

    private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            requestVisitRecords();
        }
    };

    private void appendRecords(List<UserModel.VisitRecord> list) {
        // The footer spinner is stopped first so it ends whether or not the page had rows. A null
        // list is treated as empty, which shows the no-more-data state instead of throwing.
        listView.stopLoadMore();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list.size() == 0) {
            listView.showNoMoreData();
        } else {
            // Example: with pageSize 5, after page 0 returns 5 rows, pageIndex becomes 1 and
            // records holds 5 items, so the next load-more asks for page 1.
            pageIndex += 1;
            records.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void connectMessage(byte[] message) {
        try {
            // Messages shorter than 8 bytes are logged and dropped before the type and payload are
            // read.
            if (message.length >= 8) {
                int type = AppUtils.getMessageType(message);
                Object obj = AppUtils.parseMessage(message);
                switch (type) {
                    case 86:
                        UserModel.VisitRecordRsp rsp = (UserModel.VisitRecordRsp) obj;
                        AppUtils.log("VisitorListAct", "访客列表,返回：" + rsp.toString());
                        // The dialog closes on every type-86 reply. Only a reply with result code
                        // 0 whose page index equals the current pageIndex calls request.cancel()
                        // and is appended. A late duplicate of page 0 that arrives after pageIndex
                        // has reached 1 is ignored, so its rows are not added twice.
                        loadingDialog.dismiss();
                        if (rsp.getResultCode() == 0 && rsp.getPageIndex() == pageIndex) {
                            request.cancel();
                            appendRecords(rsp.getRecordsList());
                        }
                        break;
                }
            } else {
                AppUtils.log("数据错误,长度小于8");
            }
        } catch (IOException e) {
            AppUtils.log("解析错误=" + e.toString());
        }
    }

    /**
     * Renders each VisitRecord as a user row plus a visit time, reusing row views through
     * ViewHolder tags.
     */
    private class VisitRecordAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<UserModel.VisitRecord> items;

        public VisitRecordAdapter(Context context, List<UserModel.VisitRecord> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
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

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.litem_me_you, parent, false);
                holder.nickText = (TextView) convertView.findViewById(R.id.user_name);
                holder.signatureText = (TextView) convertView.findViewById(R.id.user_sign);
                holder.timeView = (TextView) convertView.findViewById(R.id.user_time);
                holder.avatarImage = (ImageView) convertView.findViewById(R.id.user_head);
                holder.charmBadge = (ImageView) convertView.findViewById(R.id.iv_charm);
                holder.wealthBadge = (ImageView) convertView.findViewById(R.id.iv_wealth);
                holder.actorBadge = (ImageView) convertView.findViewById(R.id.iv_actor_v);
                holder.sexBackground = convertView.findViewById(R.id.ll_gender);
                holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
                holder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CommonModel.UserInfo data = items.get(position).getUserInfo();
            CommonModel.BaseUserInfo userInfo = data.getUser();
            // A new listener holding this row's user id is attached on every bind, so a recycled
            // view opens the user it currently shows.
            convertView.setOnClickListener(new UserClickListener(userInfo.getId()));

            // 设置展示数据
            UserInfoViewHolder.bindUserInfo(context, holder, data);

            long ms = items.get(position).getTimestamp();
            // The timestamp is multiplied by 1000 before the Date is built, so it is read as
            // seconds: for example, 1500 becomes 1,500,000 ms.
            String dateText = AppUtils.formatDate(new Date(ms * 1000));
            holder.timeView.setText(dateText);

            return convertView;
        }

        class UserClickListener implements View.OnClickListener {

            private String userId;

            public UserClickListener(String userId) {
                this.userId = userId;
            }

            @Override
            public void onClick(View v) {
                OtherUserActivity.start(context, userId);
            }
        }

        /**
         * Adds the time field to the shared user-info holder that bindUserInfo fills.
         */
        private class ViewHolder extends UserInfoViewHolder {
            TextView timeView;
        }
    }
}
