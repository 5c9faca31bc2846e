/*
 * Adds a header and a footer row to a ListView and drives them from touch and scroll events.
 * Pulling down at the top grows the header by a damped amount; releasing at or past refreshHeight
 * holds it there and calls onRefresh, while releasing short collapses it. The refreshing and
 * loading flags block repeat requests until stopRefresh or stopLoadMore clears them, and
 * showNoMoreData blocks loads until setPullLoadEnable runs again. The list listens to its own
 * scrolling and forwards each event to any outside listener.
 */
package com.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-to-refresh list. Its header, pulled down past its full height and released, calls
 * onRefresh(); its footer, tapped, pulled up or (with auto-load) reached by scrolling, calls
 * onLoadMore(). Each stays busy until stopRefresh()/stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Told when the user asks for a refresh or for the next page.
     */
    public interface IXListViewListener {
        /**
         * Called from the touch handling when a pulled header is released past the threshold; the
         * header stays open until stopRefresh.
         */
        void onRefresh();

        /**
         * Called at most once per load, as later requests are dropped until stopLoadMore.
         */
        void onLoadMore();
    }

    // a pull is damped, so the header grows slower than the finger moves
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    /**
     * The outside scroll listener, since the list keeps itself registered as its own.
     */
    private OnScrollListener scrollListener;

    private LinearLayout headerView;
    private TextView headerHint;
    private TextView headerTime;
    /**
     * 60 dp in px: both the pull distance that triggers a refresh and the header height during it.
     */
    private int refreshHeight;

    private LinearLayout footerView;
    private TextView footerHint;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean autoLoadEnabled;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    /**
     * -1 means no gesture in progress, so the next move starts from its own position.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setTextColor(Color.DKGRAY);
        headerTime = new TextView(context);
        headerTime.setTextColor(Color.GRAY);
        headerTime.setTextSize(12);
        headerView.addView(headerHint);
        headerView.addView(headerTime);
        // Height 0 keeps the header hidden until pulled; its layout height holds the pull state.
        headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerHint = new TextView(context);
        footerHint.setTextColor(Color.DKGRAY);
        footerHint.setGravity(Gravity.CENTER);
        footerHint.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        // Hidden until setPullLoadEnable(true).
        footerHint.setVisibility(View.GONE);
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerView.addView(footerHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addFooterView(footerView, null, false);

        // Registered through super because this class's setOnScrollListener only stores the
        // outside listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // During a refresh the header stays open, and stopRefresh collapses it later.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Re-enabling clears the no-more-data state, so loads can start again.
        noMoreData = false;
        // An ongoing load keeps its busy text.
        if (!loading) {
            footerHint.setText("查看更多");
        }
        footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * With auto-load on, scrolling to the last row loads the next page without a tap.
     */
    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    public void setRefreshTime(CharSequence time) {
        headerTime.setText(time);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        // After showNoMoreData the no-more text is kept.
        if (!noMoreData) {
            footerHint.setText("查看更多");
        }
    }

    /**
     * Ends loading and shows that the last page has come; the footer asks for no more pages until
     * setPullLoadEnable is called again.
     */
    public void showNoMoreData() {
        // stopLoadMore runs first, while noMoreData is still false, and the see-more text it sets
        // is then replaced.
        stopLoadMore();
        noMoreData = true;
        footerHint.setText("没有更多了");
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a seen down starts here with a zero delta.
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int headerHeight = headerView.getLayoutParams().height;
                // An upward drag still counts while the header is partly out, so it shrinks back,
                // never below 0.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (deltaY > 0 || headerHeight > 0)) {
                    // Damped by PULL_RATIO: a 36 px finger move adds 20 px, so at density 2 the
                    // 120 px threshold needs 216 px of drag.
                    setHeaderHeight(Math.max(0, headerHeight + (int) (deltaY / PULL_RATIO)));
                    headerHint.setText(headerView.getLayoutParams().height >= refreshHeight
                            ? "松开刷新数据" : "下拉刷新");
                    if (headerView.getLayoutParams().height > 0) {
                        // the list stays still while the header is being pulled out
                        return true;
                    }
                } else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
                    // An upward drag with the last position, the footer, in view asks for the next
                    // page; startLoadMore drops it if not allowed.
                    startLoadMore();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both end the gesture and settle the header: refresh if pulled
                // far enough, else collapse.
                lastY = -1;
                if (pullRefreshEnabled && !refreshing) {
                    if (headerView.getLayoutParams().height >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so the last position is the footer row.
        if (scrollState == SCROLL_STATE_IDLE && autoLoadEnabled
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void startRefresh() {
        refreshing = true;
        // The header stays at refreshHeight while refreshing, and pulls are ignored until
        // stopRefresh.
        setHeaderHeight(refreshHeight);
        headerHint.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Requests during a load, after the last page or with loading disabled are dropped.
        if (!pullLoadEnabled || loading || noMoreData) {
            return;
        }
        loading = true;
        footerHint.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.height = height;
        headerView.setLayoutParams(lp);
    }
}
