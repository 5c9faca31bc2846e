/*
 * Shows a paged list of friends and a search box for finding a user by account name. onCreate sets
 * up the dialogs and the XListView, then loadFriendList sends a page request as message type 66,
 * and searchUser sends a search as type 68; both go through RequestTimeout, whose timeout only
 * closes the matching dialog. Replies arrive in connectMessage, which appends a page to the shared
 * attentions list or opens OtherUserActivity for a matching search result. searchName links the
 * search request, its reply and the search dialog's dismiss listener. The search cover view is
 * shown while the search field has focus or the keyboard looks open, and tapping it hides the
 * keyboard.
 */
package com.daldeto.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseActivity;
import com.base.BaseApplication;
import com.bean.CommonModel;
import com.bean.LiveModel;
import com.bean.UserModel;
import com.daldeto.R;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.RequestTimeout;
import com.daldeto.util.UserInfoViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 密友界面
 */
public class MeYouActivity extends BaseActivity {
    /**
     * Set to this in onCreate and used as the context for toasts, navigation and row binding.
     */
    private MeYouActivity activity;
    private XListView listView;
    private EditText searchEdit;
    private ImageButton searchButton;
    private View searchCover;
    private Dialog loadingDialog, searchDialog;

    /**
     * Both requests are kept so that connectMessage can cancel their timeouts once the matching
     * reply arrives.
     */
    private RequestTimeout friendListRequest;
    private RequestTimeout searchRequest;

    private MeYouAdapter adapter;
    /**
     * Account name of the search in flight. A reply opens a user page only if its account equals
     * this, ignoring case, so it is cleared after navigating and whenever the search dialog is
     * dismissed.
     */
    private String searchName;
    private final int pageSize = 20;
    /**
     * Index of the next page to request, starting at 0. It advances only when a non-empty page
     * arrives, so after two non-empty replies the next request asks for page 2, and an empty reply
     * leaves it unchanged.
     */
    private int pageIndex = 0;
    /**
     * The adapter holds this same list object, so adding to it and calling notifyDataSetChanged is
     * enough to refresh the rows.
     */
    private List<CommonModel.AttentionInfo> attentions = new ArrayList<CommonModel.AttentionInfo>();

    /**
     * Returns with only a toast when offline; otherwise shows the cancelable search dialog,
     * records the name and sends the request as message type 68.
     */
    private void searchUser(String searchName) {
        if (!BaseApplication.isConnected()) {
            AppUtils.showToast(activity, "没有连接上服务器!");
            return;
        }
        searchDialog.show();
        this.searchName = searchName;
        UserModel.SearchUserReq req = UserModel.SearchUserReq.newBuilder()
                .setUserName(searchName)
                .build();
        AppUtils.log("请求参数=" + req.toString());
        searchRequest = new RequestTimeout(this,
                68, req, false)
                .setListener(new RequestTimeout.TimeOutListener() {

                    @Override
                    public void onTimeOut() {
                        searchDialog.dismiss();
                    }
                });
        searchRequest.start();
    }

    /**
     * 添加好友列表
     *
     * @param attens
     */
    private void appendAttentions(List<CommonModel.AttentionInfo> attens) {
        // A non-empty page moves pageIndex forward and extends the list. An empty page marks the
        // end of the list and leaves the index as it is.
        if (attens.size() > 0) {
            pageIndex++;
            this.attentions.addAll(attens);
            adapter.notifyDataSetChanged();
        } else {
            listView.showNoMoreData();
            AppUtils.showToast(activity, "已到最后");
        }
    }

    private void bindViews() {
        searchEdit = (EditText) findViewById(R.id.et_meyou_search);
        searchButton = (ImageButton) findViewById(R.id.ibtn_search);
        searchCover = findViewById(R.id.search_cover);
        // Focus drives the cover: gaining focus shows it, and losing focus, for example through
        // clearFocus in submitSearch, hides it.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchCover.setVisibility(View.VISIBLE);
                } else {
                    searchCover.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchCover.setOnClickListener(this);
        // The IME Done action submits the search. Returning false leaves the editor's default
        // action handling in place.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:
                        submitSearch();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The window token comes from whichever view has focus; with no focused view nothing is
     * hidden.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Clearing focus first hides the cover through the focus listener. A blank or whitespace-only
     * entry sets an error on the field instead of searching.
     */
    private void submitSearch() {
        searchEdit.clearFocus();
        String key = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            searchEdit.setError("不能为空");
        } else {
            searchUser(key);
        }
    }

    /**
     * The dialog text is reset on each call because the same dialog is reused for every page. When
     * offline, nothing is sent and no dialog appears.
     */
    private void loadFriendList() {
        DialogHelper.setDialogText(loadingDialog, "正在获取密友列表。。。");
        if (BaseApplication.isConnected()) {
            loadingDialog.show();
            LiveModel.UserListReq req = LiveModel.UserListReq.newBuilder()
                    .setPageIndex(pageIndex)
                    .setPageSize(pageSize)
                    .build();
            AppUtils.log("请求参数=" + req.toString());
            friendListRequest = new RequestTimeout(this,
                    66, req, false)
                    .setListener(new RequestTimeout.TimeOutListener() {

                        @Override
                        public void onTimeOut() {
                            loadingDialog.dismiss();
                        }
                    });
            friendListRequest.start();
        }
    }

    /**
     * On every layout pass the content height is compared with the root view height. A gap over
     * 100 pixels is taken as an open keyboard; for example, root 1920 and content 1100 give 820,
     * so the cover is shown.
     */
    public void listenKeyboard() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                AppUtils.log("MeYouAct", heightDiff + "");
                if (heightDiff > 100) {
                    searchCover.setVisibility(View.VISIBLE);
                } else {
                    searchCover.setVisibility(View.GONE);
                }
            }

        });
    }

    @Override
    public void connectMessage(byte[] result) {
        try {
            if (result.length < 8)
                return;
            int msgType = AppUtils.getMessageType(result);
            Object build = AppUtils.parseMessage(result);
            // A type 66 reply is handled only if it parsed to UserListRsp. A type 68 reply is cast
            // directly to SearchUserRsp.
            if (msgType == 66 && build instanceof LiveModel.UserListRsp) {
                AppUtils.log("密友列表。返回信息=" + build.toString());
                LiveModel.UserListRsp resUser = (LiveModel.UserListRsp) build;
                // Cancelling stops the pending timeout from firing after the reply has already
                // been handled.
                if (friendListRequest != null)
                    friendListRequest.cancel();
                loadingDialog.dismiss();
                appendAttentions(resUser.getAttensList());
            } else if (msgType == 68) {
                UserModel.SearchUserRsp rsp = (UserModel.SearchUserRsp) build;
                searchRequest.cancel();
                searchDialog.dismiss();
                Log.d("MeYouAct", "搜索好友：返回=" + build);
                // A result code of 0 means a user was found. An empty account ends handling, and
                // any other code shows the server message.
                if (rsp.getResultCode() == 0) {
                    String userAcc = rsp.getUserInfo().getUser().getAccount();
                    if (TextUtils.isEmpty(userAcc))
                        return;
                    if (userAcc.equalsIgnoreCase(searchName)) {
                        // Clearing the name first keeps a repeated reply from opening the same
                        // page again.
                        searchName = "";
                        OtherUserActivity.start(activity, rsp.getUserInfo().getUser().getId());
                    }
                } else {
                    AppUtils.showToast(activity, rsp.getResultMsg());
                }
            }
        } catch (IOException e) {
            AppUtils.log("解析错误=" + e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Records an analytics event before the default back handling.
        MobclickAgent.onEvent(this, "meyou_close");
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                onBackPressed();
                break;
            case R.id.et_meyou_search:
                searchCover.setVisibility(View.VISIBLE);
                break;
            case R.id.ibtn_search:
                submitSearch();
                break;
            // Tapping the cover closes search mode: it hides the cover, drops focus and hides the
            // keyboard.
            case R.id.search_cover:
                searchCover.setVisibility(View.GONE);
                searchEdit.clearFocus();
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_you);
        this.activity = this;
        loadingDialog = DialogHelper.getInstance().createProgressDialog(this,
                "正在获取密友列表。。。");
        // The loading dialog cannot be cancelled by the user; it closes only on reply or timeout.
        loadingDialog.setCancelable(false);
        searchDialog = DialogHelper.getInstance().createProgressDialog(this,
                "搜索中。。。");
        searchDialog.setCancelable(true);
        // Clearing searchName when the search dialog closes means a late reply no longer matches
        // and opens nothing.
        searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                searchName = "";
            }
        });
        ((TextView) findViewById(R.id.title)).setText("密友");
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(
                R.color.title_text));
        findViewById(R.id.left).setOnClickListener(this);
        listView = (XListView) findViewById(R.id.lv_common_list);
        // Only load-more paging is used; pull-to-refresh is disabled.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        // The adapter is given the activity's attentions list itself, not a copy.
        adapter = new MeYouAdapter(this, attentions);
        listView.setAdapter(adapter);
        listView.setXListViewListener(refreshListener);
        loadFriendList();
        bindViews();
        listenKeyboard();
    }

    private class MeYouAdapter extends BaseAdapter {
        private List<CommonModel.AttentionInfo> items;
        private LayoutInflater inflater;

        public MeYouAdapter(Context context, List<CommonModel.AttentionInfo> items) {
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
            // Row views are inflated once and their holder is stored as the tag, so recycled views
            // reuse the looked-up children.
            AttentionViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new AttentionViewHolder();
                convertView = inflater.inflate(R.layout.litem_me_you, parent, false);
                viewHolder.nickText = (TextView) convertView.findViewById(R.id.user_name);
                viewHolder.signatureText = (TextView) convertView.findViewById(R.id.user_sign);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.user_time);
                viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.user_head);
                viewHolder.charmBadge = (ImageView) convertView.findViewById(R.id.iv_charm);
                viewHolder.wealthBadge = (ImageView) convertView.findViewById(R.id.iv_wealth);
                viewHolder.actorBadge = (ImageView) convertView.findViewById(R.id.iv_actor_v);
                viewHolder.sexBackground = convertView.findViewById(R.id.ll_gender);
                viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_gender);
                viewHolder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (AttentionViewHolder) convertView.getTag();
            }
            CommonModel.AttentionInfo item = items.get(position);
            CommonModel.UserInfo uInfo = item.getUser();
            CommonModel.BaseUserInfo baseInfo = uInfo.getUser();
            // A new listener is attached on each bind so that a recycled row opens the user it
            // currently shows.
            convertView.setOnClickListener(new UserClickListener(baseInfo.getId()));
            UserInfoViewHolder.bindUserInfo(activity, viewHolder, uInfo);
            String timeShow = "";
            if (baseInfo.getIsOnline()) {
                timeShow = "在线";
            } else {
                // The later of the last login and logout times is shown, multiplied by 1000 as if
                // it were in seconds; for example, 1500000000 becomes 1500000000000 ms for the
                // Date.
                long timeNum = Math.max(baseInfo.getLastLoginTime(), baseInfo.getLastLogoutTime());
                timeShow = AppUtils.formatTime(new Date(timeNum * 1000));
            }
            viewHolder.timeView.setText(timeShow);
            return convertView;
        }

        /**
         * Carries one row's user id and opens that user's page after logging an analytics event.
         */
        class UserClickListener implements View.OnClickListener {
            private String userId;

            public UserClickListener(String userId) {
                this.userId = userId;
            }

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MeYouActivity.this, "meyou_click");
                OtherUserActivity.start(MeYouActivity.this, userId);
            }
        }

        // 实体类中包含有该布局的所有组件，用于在getView()方法中给行布局中的组件赋值
        private class AttentionViewHolder extends UserInfoViewHolder {
            /**
             * Adds the last-seen or online label to the shared user info views.
             */
            TextView timeView;
        }
    }

    //刷新监听
    private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            MobclickAgent.onEvent(MeYouActivity.this, "meyou_refresh");
        }

        @Override
        public void onLoadMore() {
            // This only sends the next page request; the load-more indicator is stopped at once,
            // and the loading dialog covers the wait for the reply.
            loadFriendList();
            MobclickAgent.onEvent(MeYouActivity.this, "meyou_loadmore");
            listView.stopLoadMore();
        }
    };
}
