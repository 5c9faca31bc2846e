/*
 * Builds a two-row XListView whose listener only counts onRefresh and onLoadMore calls, lays it
 * out at 480 by 800 pixels, then drives it with drags, footer clicks and scroll-state calls. The
 * assertions fix when each callback may fire: once per pull or click until the matching stop call,
 * and never while it is disabled or after showNoMoreData.
 */
package com.xlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pull-to-refresh list's callbacks and stop calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

    private XListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        list = new XListView(app);
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // Measuring and laying out by hand makes the list build its child views, which the footer
        // test reads with getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Drags the list down by dp and lets go. */
    private void pull(int dp) {
        // The drag goes down at y 100, then moves and releases dp density-scaled pixels lower, so
        // at density 1 pull(200) drags 200 px.
        float y = 100 + dp * list.getResources().getDisplayMetrics().density;
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void pullPastTheHeaderRefreshesOnceUntilStopped() {
        // A 20 dp pull is expected to fall short and not refresh.
        pull(20);
        assertEquals(0, refreshes);
        pull(200);
        assertEquals(1, refreshes);
        assertTrue(list.isRefreshing());
        // While a refresh is running, another full pull must not call onRefresh again.
        pull(200);
        assertEquals(1, refreshes);
        list.stopRefresh();
        assertFalse(list.isRefreshing());
        pull(200);
        assertEquals(2, refreshes);
        list.stopRefresh();
        // Stopping first means refreshes stays at 2 only because pulling is disabled.
        list.setPullRefreshEnable(false);
        pull(200);
        assertEquals(2, refreshes);
    }

    @Test
    public void footerLoadsOnePageAtATimeUntilNoMoreData() {
        // The footer is taken to be the list's last child, and its text view that child's first
        // child.
        TextView footer = (TextView) ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
        footer.performClick();
        assertEquals(0, loads);
        list.setPullLoadEnable(true);
        // Two clicks give one load, because the second click comes while the first load is still
        // running.
        footer.performClick();
        footer.performClick();
        assertEquals(1, loads);
        list.stopLoadMore();
        list.setAutoLoadEnable(true);
        // With auto-load on, a list that comes to rest is expected to load by itself, without a
        // click.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads);
        list.showNoMoreData();
        footer.performClick();
        assertEquals(2, loads);
        assertEquals("没有更多了", footer.getText().toString());
        // No stopLoadMore follows the auto load, yet this click must load, so showNoMoreData and
        // re-enabling between them end the running load.
        list.setPullLoadEnable(true);
        footer.performClick();
        assertEquals(3, loads);
    }
}
