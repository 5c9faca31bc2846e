package com.daldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.adapter.FriendsCircleAdapter;
import com.daldeto.activity.FriendsterActivity;
import com.daldeto.activity.MainActivity;
import com.daldeto.util.PrefsHelper;
import com.xlistview.XListView;

import java.io.IOException;
import java.util.Collections;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Server;

/** The friends circle: the feed, publishing, comments and deletes, one user's circle, comment notices (issue 16). */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() throws IOException {
        AppHost.reset();
        // each job starts from the seeded feeds, on the same address
        int port = server.port();
        server.stop();
        server = Server.start(port, null);
    }

    /** The app's saved login of the user, as a login on this device leaves it. */
    private static void signIn(String userId, String... follows) {
        synchronized (server.state()) {
            server.state().cookies.put("cookie-" + userId, userId);
            server.state().user(userId).cookie = "cookie-" + userId;
            Collections.addAll(server.state().followed(userId), follows);
        }
        Context app = RuntimeEnvironment.getApplication();
        PrefsHelper.putBoolean(app, "is_logined", true);
        PrefsHelper.putString(app, "user_cookie", "cookie-" + userId);
    }

    /** Signs in, opens the main screen's find tab and from it the circle. */
    private static ActivityController<FriendsterActivity> openCircle(String userId, String... follows) {
        signIn(userId, follows);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        AppHost.awaitLogin();
        AppHost.run(350);
        main.findViewById(R.id.main_tv_1).performClick();
        AppHost.run(100);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.line_me_circle).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FriendsterActivity.class, intent).setup();
    }

    private static FriendsCircleAdapter feeds(FriendsterActivity circle) {
        ListView list = (ListView) circle.findViewById(R.id.xListView);
        return (FriendsCircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Drags the list down well past its refresh header and lets go. */
    private static void pull(View list) {
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 700, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 700, 0));
    }

    @Test
    public void circleShowsPagesOfTenThenMoreThenRefreshesAndKeepsTheFirstPage() {
        ActivityController<FriendsterActivity> controller = openCircle("10003", "10001", "10002");
        FriendsterActivity circle = controller.get();
        assertTrue(AppHost.runUntil(() -> feeds(circle).getCount() == 10, 10000));
        assertEquals("f1", feeds(circle).getFeed(0).getFeedId());
        assertEquals(5, feeds(circle).getFeed(0).getCommentsCount());
        assertEquals(7, feeds(circle).getFeed(0).getTotalCommentNum());

        XListView list = (XListView) circle.findViewById(R.id.xListView);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        View more = ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0);
        more.performClick();
        assertTrue(AppHost.runUntil(() -> feeds(circle).getCount() == 15, 10000));
        assertEquals("f15", feeds(circle).getFeed(14).getFeedId());
        assertEquals(View.GONE, more.getVisibility());

        pull(list);
        assertTrue(AppHost.runUntil(() -> feeds(circle).getCount() == 10, 10000));

        // coming back shows the stored first page before the server answers
        controller.pause().stop().destroy();
        FriendsterActivity again = AppHost.launch(FriendsterActivity.class, controller.getIntent());
        assertEquals(10, feeds(again).getCount());
        assertEquals("f1", feeds(again).getFeed(0).getFeedId());
    }
}
