/*
 * Shows a live room's audience: a header with the top three of the contribution ranking, and a
 * paged list of room users below it. Requests go out as packets on BaseApplication.mConnection,
 * type 17 for the ranking and type 69 for a user page. The replies come back later through
 * connectMessage, which routes them by the same numbers. The pageIndex field is shared between
 * sending and receiving: it names the page to ask for next, and a value of 0 when a user page
 * arrives makes that page replace the list. Pull-to-refresh reloads both from page 0, and
 * load-more asks for the next page.
 */
package com.daldeto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.adapter.UserAdapter;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.CommonModel;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.activity.LiveRoomActivity;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.view.CircleImageView;
import com.xlistview.XListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来展示观众列表的Fragment
 */
public class AudienceFragment extends BaseFragment implements XListView.IXListViewListener {

    private View rootView;
    private XListView listView;
    private UserAdapter adapter;
    private LayoutInflater inflater;
    private FragmentActivity activity;

    /**
     * Next user page to request. A value of 0 also means the next user-list reply replaces the
     * list instead of adding to it.
     */
    private int pageIndex = 0;
    private List<CommonModel.UserInfo> users = new ArrayList<>();
    /**
     * Latest ranking entries, replaced whole by each type-17 reply. Only the first three are
     * shown.
     */
    private List<LiveModel.ContributionInfo> contributions = new ArrayList<>();

    private View headerView;
    private CircleImageView firstAvatar, secondAvatar, thirdAvatar;
    private TextView firstName, secondName, thirdName, firstCredit, secondCredit, thirdCredit;

    public static AudienceFragment newInstance(Bundle args) {
        AudienceFragment fragment = new AudienceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载用户列表数据
     */
    private void handleRoomUserList(LiveModel.RoomUserListRsp rsp) {
        // Example with page size 10: on page 0, a non-final reply clears users, adds 10 rows and
        // sets pageIndex to 1. Load-more then sends page 1. If that reply is marked final, its
        // rows are appended, load-more is switched off and pageIndex returns to 0, so the next
        // user-list reply starts the list over.
        if (pageIndex == 0)
            users.clear();
        List<CommonModel.UserInfo> usersTemp = rsp.getUsersList();
        // Pull-to-refresh stays on in both branches; only load-more depends on whether more pages
        // exist.
        if (rsp.getPageEnd()) {
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(false);
            pageIndex = 0;
        } else {
            listView.setPullRefreshEnable(true);
            listView.setPullLoadEnable(true);
            pageIndex++;
        }
        users.addAll(usersTemp);
        adapter.notifyDataSetChanged();
    }

    /**
     * 请求房间用户列表
     */
    private void requestRoomUsers(int pageIndex) throws IOException {
        // Nothing is sent unless a user id or guest id is set and the connection is up. Otherwise
        // the list keeps its current contents.
        if (!TextUtils.isEmpty(BaseApplication.userId)
                || !TextUtils.isEmpty(BaseApplication.guestId)) {
            LiveModel.RoomUserListReq req = LiveModel.RoomUserListReq.newBuilder()
                    .setRoomId(LiveRoomActivity.roomId)
                    .setLiveRecordId(LiveRoomActivity.recordId)
                    .setPageIndex(pageIndex)
                    .setPageSize(10)
                    .build();

            AppUtils.log("请求参数房间用户列表=" + req.toString());
            if (BaseApplication.isConnected()) {
                // The packet is built with type 69, the same number connectMessage matches for the
                // reply.
                byte[] bytes = HeartBeatHelper.buildPacket(69, req, false);
                BaseApplication.mConnection.a(bytes);
            }
        }
    }

    /**
     * 请求贡献榜数据
     */
    private void requestContributions() throws IOException {
        if (!TextUtils.isEmpty(BaseApplication.userId)
                || !TextUtils.isEmpty(BaseApplication.guestId)) {
            LiveModel.ContributionReq req = LiveModel.ContributionReq.newBuilder()
                    .setRoomid(LiveRoomActivity.roomId)
                    .build();

            AppUtils.log("请求参数贡献榜=" + req.toString());
            if (BaseApplication.isConnected()) {
                // The packet is built with type 17, the same number connectMessage matches for the
                // ranking reply.
                byte[] bytes = HeartBeatHelper.buildPacket(17, req, false);
                BaseApplication.mConnection.a(bytes);
            }
        }
    }

    private void initViews() {
        listView = (XListView) rootView.findViewById(R.id.xListView);
        // The header gets AbsListView layout params because it sits in the list as a header row.
        // It is added before the adapter is set.
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(headerView);
        // The adapter shares users by reference, so handleRoomUserList only needs to notify it.
        adapter = new UserAdapter(activity, users, false);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setRefreshTime(AppUtils.getCurrentTime());
        // Refresh starts enabled and load-more disabled. handleRoomUserList turns load-more on
        // once a reply says more pages exist.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);

        // 前3名用户
        firstAvatar = (CircleImageView) headerView.findViewById(R.id.head_0);
        firstName = (TextView) headerView.findViewById(R.id.tv_nick_name_0);
        firstCredit = (TextView) headerView.findViewById(R.id.tv_contribution_0);
        firstAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contributions.size() >= 1) {
                }
            }
        });
        secondAvatar = (CircleImageView) headerView.findViewById(R.id.head_1);
        secondName = (TextView) headerView.findViewById(R.id.tv_nick_name_1);
        secondCredit = (TextView) headerView.findViewById(R.id.tv_contribution_1);
        secondAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contributions.size() >= 2) {
                }
            }
        });
        thirdAvatar = (CircleImageView) headerView.findViewById(R.id.head_2);
        thirdName = (TextView) headerView.findViewById(R.id.tv_nick_name_2);
        thirdCredit = (TextView) headerView.findViewById(R.id.tv_contribution_2);
        thirdAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contributions.size() >= 3) {
                }
            }
        });
    }

    /**
     * 展示贡献榜前3名用户数据
     */
    private void showTopContributors() {
        // With one to three entries, only that many slots are filled, with credits passed through
        // AppUtils.formatNumber; an empty list fills nothing. Slots beyond the current count keep
        // what they showed before: after shrinking from three entries to one, slots two and three
        // still show the earlier users.
        if (contributions.size() <= 3) {
            switch (contributions.size()) {
                case 1:
                    AppUtils.loadImage(activity, firstAvatar, contributions.get(0).getUserIconUrl(), null);
                    firstName.setText(contributions.get(0).getUserName());
                    firstCredit.setText(AppUtils.formatNumber(contributions.get(0).getCredit()));
                    break;
                case 2:
                    AppUtils.loadImage(activity, firstAvatar, contributions.get(0).getUserIconUrl(), null);
                    firstName.setText(contributions.get(0).getUserName());
                    firstCredit.setText(AppUtils.formatNumber(contributions.get(0).getCredit()));
                    AppUtils.loadImage(activity, secondAvatar, contributions.get(1).getUserIconUrl(), null);
                    secondName.setText(contributions.get(1).getUserName());
                    secondCredit.setText(AppUtils.formatNumber(contributions.get(1).getCredit()));
                    break;
                case 3:
                    AppUtils.loadImage(activity, firstAvatar, contributions.get(0).getUserIconUrl(), null);
                    firstName.setText(contributions.get(0).getUserName());
                    firstCredit.setText(AppUtils.formatNumber(contributions.get(0).getCredit()));
                    AppUtils.loadImage(activity, secondAvatar, contributions.get(1).getUserIconUrl(), null);
                    secondName.setText(contributions.get(1).getUserName());
                    secondCredit.setText(AppUtils.formatNumber(contributions.get(1).getCredit()));
                    AppUtils.loadImage(activity, thirdAvatar, contributions.get(2).getUserIconUrl(), null);
                    thirdName.setText(contributions.get(2).getUserName());
                    thirdCredit.setText(AppUtils.formatNumber(contributions.get(2).getCredit()));
                    break;
            }
        } else {
            // With more than three entries, the first three are shown and their credits are
            // written as plain numbers by string concatenation rather than through formatNumber.
            AppUtils.loadImage(activity, firstAvatar, contributions.get(0).getUserIconUrl(), null);
            firstName.setText(contributions.get(0).getUserName());
            firstCredit.setText(contributions.get(0).getCredit() + "");
            AppUtils.loadImage(activity, secondAvatar, contributions.get(1).getUserIconUrl(), null);
            secondName.setText(contributions.get(1).getUserName());
            secondCredit.setText(contributions.get(1).getCredit() + "");
            AppUtils.loadImage(activity, thirdAvatar, contributions.get(2).getUserIconUrl(), null);
            thirdName.setText(contributions.get(2).getUserName());
            thirdCredit.setText(contributions.get(2).getCredit() + "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        pageIndex = 0;
        // This clear and the pageIndex reset above both matter because the fields outlive a
        // recreated view. Without them, the first reply could be appended to old rows, or page 0
        // could be skipped.
        users.clear();
        this.inflater = inflater;
        activity = getActivity();
        rootView = inflater.inflate(R.layout.audience_fragment, container, false);
        // The header must be inflated before initViews, which attaches it to the list and looks up
        // its three slots.
        headerView = inflater.inflate(R.layout.audience_header, container, false);
        initViews();

        // The ranking request is sent before the first user page. An exception from either is only
        // printed, and the view is still returned.
        try {
            requestContributions();
            requestRoomUsers(pageIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * The argument is a mode, not a page. Mode 0 resets pageIndex and reloads the ranking and the
     * first user page. Mode 1 requests the page held in the pageIndex field. Any other value only
     * stops the indicators.
     */
    protected void loadPage(int pageIndex) {
        // Both indicators are stopped immediately, before any reply arrives.
        listView.stopRefresh();
        listView.stopLoadMore();
        try {
            switch (pageIndex) {
                case 0:
                    this.pageIndex = 0;
                    requestContributions();
                    requestRoomUsers(0);
                    break;
                case 1:
                    requestRoomUsers(this.pageIndex);
                    break;
            }
        } catch (IOException e) {
            // 请求失败时不做处理
        }
    }

    @Override
    public void onRefresh() {
        // Each refresh or load-more waits 2000 ms on the shared application handler before calling
        // loadPage.
        BaseApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPage(0);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        BaseApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPage(1);
            }
        }, 2000);
    }

    @Override
    public void connectMessage(byte[] message) {
        try {
            // Messages under 8 bytes, and those that parse to null, are dropped without logging.
            if (message.length >= 8) {
                int type = AppUtils.getMessageType(message);
                Object obj = AppUtils.parseMessage(message);
                if (obj == null) {
                    return;
                }
                switch (type) {
                    case 69:
                        handleRoomUserList((LiveModel.RoomUserListRsp) obj);
                        break;
                    case 17:
                        LiveModel.ContributionRsp rsp = (LiveModel.ContributionRsp) obj;
                        contributions.clear();
                        // The ranking is replaced, not merged, and then the header is redrawn from
                        // it.
                        contributions.addAll(rsp.getItemsList());
                        showTopContributors();
                        break;
                }
            }
        } catch (IOException e) {
            AppUtils.log("解析错误=" + e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.log("结束onDestroy" + this.getClass().getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private mChildFragmentManager field by reflection after
        // detaching. A missing field or denied access makes onDetach throw a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
