/*
 * Hosts the live screen: a tab strip of four labels with underline views, a search-type panel, a
 * pull-to-refresh XListView and a non-swipeable ViewPager that pages between two child fragments.
 * onCreateView builds the child fragment list before initViews, so the pager adapter sees both
 * pages, and initViews wires every tab and search button to this fragment's onClick. Tab clicks
 * move the pager, and its page listener repaints the tab strip through updateTabState. A pull
 * refresh waits two seconds, sends a play-bill request over the application's shared connection,
 * then resets the list six seconds later whether or not anything came back.
 */
package com.daldeto.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.FragmentListAdapter;
import com.adapter.PlayBillAdapter;
import com.base.BaseActivity;
import com.base.BaseApplication;
import com.base.BaseFragment;
import com.bean.LiveModel;
import com.daldeto.R;
import com.daldeto.activity.MainActivity;
import com.daldeto.innhoo.personal.TeacherListActivity;
import com.daldeto.innhoo.view.NoScrollViewPager;
import com.daldeto.util.ActivityNavigator;
import com.daldeto.util.AppUtils;
import com.daldeto.util.DialogHelper;
import com.daldeto.util.HeartBeatHelper;
import com.xlistview.XListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class LiveFragment extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Host activity, cast and stored in onCreateView; every resource lookup in updateTabState and
     * every toast goes through it.
     */
    private BaseActivity activity;
    private LinearLayout searchTypeLayout;

    private View rootView;
    private PlayBillAdapter listAdapter;

    /**
     * Created with the fragment and cancelled in onDestroy; a cancelled Timer cannot schedule
     * again, so this instance must not be reused after destruction.
     */
    private Timer timer = new Timer();

    private int pageIndex = 0;
    // 频道切换ViewPager
    private NoScrollViewPager viewPager;
    private FragmentListAdapter pagerAdapter;
    /**
     * Pager pages in list order: position 0 is the live home fragment, position 1 the channel bill
     * fragment.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private LiveHomeFragment liveListFragment;
    private ChannelBillFragment liveFeedFragment;
    // 频道显示
    private TextView liveTab, showTab01, showTab02, showTab03;
    private TextView liveTabBottom, showTab01Bottom, showTab02Bottom, showTab03Bottom;
    private XListView listView;
    private LinearLayout searchLayout;
    private LinearLayout titleLayout ,xlistLayout;
    private Button searchButton1,searchButton2,closeSearchButton;
    private Dialog loadingDialog;

    /**
     * Factory that attaches the given bundle as the fragment's arguments so it can be read back
     * with getArguments.
     */
    public static LiveFragment newInstance(Bundle bundle) {
        LiveFragment liveFragment = new LiveFragment();
        liveFragment.setArguments(bundle);
        return liveFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {

        activity = (BaseActivity) getActivity();
        // Cleared first because onCreateView can run again for the same instance; without it each
        // view rebuild would append two more pages.
        fragmentList.clear();
        // Fresh child fragments are made on every view creation and handed to the pager adapter
        // built in initViews.
        liveListFragment = LiveHomeFragment.newInstance(null);
        liveFeedFragment = ChannelBillFragment.newInstance(null);
        fragmentList.add(liveListFragment);
        fragmentList.add(liveFeedFragment);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        loadingDialog = DialogHelper.getInstance().createProgressDialog(activity, "获取最热信息,请稍后...");

        // The layout must be inflated before initViews, which looks up every view from rootView.
        rootView = inflater.inflate(R.layout.my_new_live_fragment, container, false);
        initViews();
        return rootView;
    }

    /**
     * 请求信息。
     * @param isReload
     * @throws IOException
     */
    private void requestPlayBill(boolean isReload) throws IOException {
        // The request is built with no fields set, so every call sends the same empty request.
        LiveModel.PlayBillReq playbillreq = LiveModel.PlayBillReq.newBuilder().build();
        AppUtils.log("请求参数a1=" + playbillreq.toString());
        // When disconnected, no packet is built and only a reconnect is started; the caller still
        // posts its six-second timeout, so the list is reset either way.
        if(BaseApplication.isConnected()) {
            // The packet is built by HeartBeatHelper with code 93 and passed to
            // BaseApplication.mConnection.a.
            byte[] buf = HeartBeatHelper.buildPacket(93, playbillreq, false);
            BaseApplication.mConnection.a(buf);
        } else {
            BaseApplication.reconnect();
        }
    }

    /**
     * Highlights exactly one of the four tabs: the chosen label gets the on colour and a visible
     * underline, the other three get the off colour and an INVISIBLE underline, which keeps their
     * space so the strip does not shift. For example, 2 lights showTab02 and dims liveTab,
     * showTab01 and showTab03; any index outside 0 to 3 leaves all tabs as they were.
     */
    private void updateTabState(int tabIndex) {
        switch (tabIndex) {
            case 0:
                liveTab.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_on));
                liveTabBottom.setVisibility(View.VISIBLE);

                showTab01.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                showTab01Bottom.setVisibility(View.INVISIBLE);
                showTab02.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                showTab02Bottom.setVisibility(View.INVISIBLE);
                showTab03.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                showTab03Bottom.setVisibility(View.INVISIBLE);

                break;
            case 1:
                liveTab.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                liveTabBottom.setVisibility(View.INVISIBLE);

                showTab01.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_on));
                showTab01Bottom.setVisibility(View.VISIBLE);

                showTab02.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                showTab02Bottom.setVisibility(View.INVISIBLE);
                showTab03.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                showTab03Bottom.setVisibility(View.INVISIBLE);

                break;
            case 2:
                liveTab.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                liveTabBottom.setVisibility(View.INVISIBLE);

                showTab01.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                showTab01Bottom.setVisibility(View.INVISIBLE);
                showTab02.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_on));
                showTab02Bottom.setVisibility(View.VISIBLE);
                showTab03.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                showTab03Bottom.setVisibility(View.INVISIBLE);
                break;
            case 3:
                liveTab.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                liveTabBottom.setVisibility(View.INVISIBLE);

                showTab01.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                showTab01Bottom.setVisibility(View.INVISIBLE);
                showTab02.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_off));
                showTab02Bottom.setVisibility(View.INVISIBLE);
                showTab03.setTextColor(activity.getResources().getColor(R.color.mg_pg1_text_on));
                showTab03Bottom.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void initViews() {

        titleLayout =  (LinearLayout) rootView.findViewById(R.id.linear_title);

        liveTab = (TextView) rootView.findViewById(R.id.tv_live);
        // This fragment is the click listener for the tabs and search buttons; onClick tells them
        // apart by view id.
        liveTab.setOnClickListener(this);
        liveTabBottom = (TextView) rootView.findViewById(R.id.tv_live_0);

        showTab01 = (TextView) rootView.findViewById(R.id.tv_show_01);
        showTab01.setOnClickListener(this);
        showTab01Bottom = (TextView) rootView.findViewById(R.id.tv_show_01_bottom);
        showTab02 = (TextView) rootView.findViewById(R.id.tv_show_02);
        showTab02.setOnClickListener(this);
        showTab02Bottom = (TextView) rootView.findViewById(R.id.tv_show_02_bottom);
        showTab03 = (TextView) rootView.findViewById(R.id.tv_show_03);
        showTab03.setOnClickListener(this);
        showTab03Bottom = (TextView) rootView.findViewById(R.id.tv_show_03_bottom);

    //二个搜索提示框
        searchTypeLayout = (LinearLayout) rootView.findViewById(R.id.searchtype);
        searchButton1 = (Button) rootView.findViewById(R.id.btn_search1);
        searchButton2 = (Button) rootView.findViewById(R.id.btn_search2);
        closeSearchButton = (Button) rootView.findViewById(R.id.cls_search);
        searchButton1.setOnClickListener(this);
        searchButton2.setOnClickListener(this);
        closeSearchButton.setOnClickListener(this);

    //XListView
        xlistLayout = (LinearLayout) rootView.findViewById(R.id.linear_xlist);
        listView = (XListView) rootView.findViewById(R.id.xListView);

        // The XListView reports pull and load gestures back to onRefresh and onLoadMore through
        // the listener set on the next line.
        listView.setAdapter(listAdapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);    // 可在这里设置开关
        listView.setPullLoadEnable(false);      // 可在这里设置开关
        listView.setAutoLoadEnable(true);       // 可在这里设置开关
        // 下拉点击刷新的时间初始化
        listView.setRefreshTime(AppUtils.getCurrentTime());


    // ViewPager
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.vp);
        viewPager.setNoScroll(true); //禁止viewpager左右滑动
        // The child fragment manager is used so the pages are nested inside this fragment;
        // onDetach later clears it by reflection.
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener(null);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        updateTabState(0);
                        break;
                    case 1:
                        updateTabState(1);
                        break;
                    case 2:
                        updateTabState(2);
                        break;
                    case 3:
                        updateTabState(3);
                        break;
                    default:
                        break;
                }
            }
        });

        // Starts on the first page, the live home fragment.
        viewPager.setCurrentItem(0);
    }


    @Override
    public void onRefresh() {
        // Delays the request by 2000 ms on the application-wide handler so the refresh header
        // stays visible before loadData runs.
        BaseApplication.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadData(0);
            }
        }, 2000);
    }

    /**
     * Only 0 starts a request; any other value, including the 1 sent by onLoadMore, returns
     * without touching the list.
     */
    protected void loadData(final int now) {
        switch (now) {
            case 0:
                try {
                    requestPlayBill(false);

                    // The check is posted only after requestPlayBill returns. If building or
                    // sending throws, the catch below skips it and ends the refresh
                    // itself.
                    BaseApplication.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Six seconds after the send, the list is reset whether or not a reply
                            // came. The timeout toast shows only when listView.isRefreshing()
                            // returns true.
                            if(listView.isRefreshing()) {
                                AppUtils.showToast(activity, "请求超时");
                            }
                            // Both the header and the footer are reset so the list leaves
                            // whichever loading state it was in.
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        }
                    }, 6000L);

                } catch (Exception e) {
                    // 请求失败时结束刷新
                    AppUtils.log("请求失败=" + e);
                    AppUtils.showToast(activity, "请求失败");
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }

                break;
            default:
                break;
        }
    }

    // 搜索框显示、隐藏
    public void setSearchVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden panel also gives up its layout space.
        if (visible) {
            searchTypeLayout.setVisibility(View.VISIBLE);
        } else {
            searchTypeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // Same two-second delay as onRefresh, but loadData(1) matches no case, so a load-more
        // gesture ends without a request.
        BaseApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(1);
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // Made on every click but only filled and passed on by the two search buttons.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.tv_live:
                // Moving the pager fires onPageSelected, which repaints the tab strip, so the tab
                // state is not set here directly.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_show_01:
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_search1:
                // Casts the host to MainActivity to read its search text; hosting this fragment in
                // any other activity makes these branches throw ClassCastException.
                bundle.putString("keyword", ((MainActivity) getActivity()).getSearchText());
                // Both search buttons open the same TeacherListActivity with the same keyword;
                // only searchtype differs, "1" here and "2" for the second button.
                bundle.putString("searchtype", "1");
                ActivityNavigator.startActivitySlideLeft(getActivity(), TeacherListActivity.class, bundle);
                break;
            case R.id.btn_search2:
                bundle.putString("keyword", ((MainActivity) getActivity()).getSearchText());
                bundle.putString("searchtype", "2");
                ActivityNavigator.startActivitySlideLeft(getActivity(), TeacherListActivity.class, bundle);
                break;
            case R.id.cls_search:
                ((MainActivity) getActivity()).clearSearch();
                searchTypeLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Passed on to BaseFragment after the local handling, for every view id including ones
        // this switch ignores.
        super.onClick(v);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer's background thread with the fragment; runnables already posted to
        // BaseApplication.handler are not removed here.
        timer.cancel();
        AppUtils.log("结束onDestroy=" + this.getClass().getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to null the support Fragment's private child fragment manager after
            // detach, so a later getChildFragmentManager call builds a new manager instead of
            // keeping the one tied to the detached host.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // If the support library has no field by this name or refuses access, detaching fails
            // with a RuntimeException rather than continuing silently.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
