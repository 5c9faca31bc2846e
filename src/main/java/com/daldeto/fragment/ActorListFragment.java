/*
 * Shows the actors of the current live room, taken from the static LiveRoomActivity.roomActorList,
 * in a list with pull-to-refresh and load-more disabled. onCreateView clears the list, builds the
 * adapter in initViews and then copies the static list in loadUsers. onDetach clears the support
 * Fragment's private child manager field by reflection.
 */
package com.daldeto.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.UserAdapter;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.CommonModel;
import com.daldeto.R;
import com.daldeto.activity.LiveRoomActivity;
import com.daldeto.util.AppUtils;
import com.xlistview.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示主播列表的Fragment
 */
public class ActorListFragment extends BaseFragment implements XListView.IXListViewListener {

    private View rootView;
    private XListView listView;
    private UserAdapter adapter;
    private FragmentActivity activity;
    private LayoutInflater inflater;
    private List<CommonModel.UserInfo> users = new ArrayList<>();

    public static ActorListFragment newInstance(Bundle args) {
        ActorListFragment fragment = new ActorListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadUsers() {
        // Appends rather than replaces, so it relies on onCreateView having cleared users first.
        // The adapter is not notified when the copy leaves the list empty.
        users.addAll(LiveRoomActivity.roomActorList);
        if (users.size() > 0)
            adapter.notifyDataSetChanged();
    }

    private void initViews() {
        listView = (XListView) rootView.findViewById(R.id.xListView);
        // The adapter shares users by reference, so loadUsers only needs to notify it.
        adapter = new UserAdapter(activity, users, true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        users.clear();
        this.inflater = inflater;
        activity = getActivity();
        rootView = inflater.inflate(R.layout.actor_fragment, container, false);

        // initViews must run before loadUsers, because loadUsers calls notifyDataSetChanged on the
        // adapter that initViews creates. The users field outlives a recreated view, which is why
        // it is cleared above; without that, loadUsers would append the actors a second time.
        initViews();
        loadUsers();

        return rootView;
    }

    @Override
    public void onRefresh() {
        BaseApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        BaseApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.log("结束onDestroy" + this.getClass().getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the support Fragment's private mChildFragmentManager field to null after detaching.
        // If the field is absent in the library in use, the lookup fails and onDetach throws a
        // RuntimeException.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
