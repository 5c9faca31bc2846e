package com.daldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bean.CommonModel;
import com.daldeto.activity.AlbumActivity;
import com.daldeto.activity.BannerActivity;
import com.daldeto.activity.CollectionListActivity;
import com.daldeto.activity.EditorMySelfActivity;
import com.daldeto.activity.FansListActivity;
import com.daldeto.activity.MainActivity;
import com.daldeto.activity.MyGiftActivity;
import com.daldeto.activity.RechargeActivity;
import com.daldeto.activity.VisitorListActivity;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

/** The me tab of a logged-in user, editing the profile and the avatar (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshServer() throws Exception {
        server = AppHost.restartServer(server);
    }

    @After
    public void tearDown() {
        AppHost.reset();
    }

    /** Starts the main screen as the user and opens the me tab once its counts have come. */
    private MainActivity openMeTab(String userId) {
        AppHost.savedLogin(server, userId);
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        AppHost.awaitLogin();
        AppHost.run(350); // the screen refuses taps less than 300 ms apart
        main.findViewById(R.id.main_tv_3).performClick();
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheUsersValuesAndEachEntryOpensItsScreen() {
        synchronized (server.state()) {
            server.state().followed("10002").add("10001");
            server.state().visit("10001", "10003");
            server.state().giftReceived("10001", CommonModel.GiftInfo.newBuilder().setGiftid("2").setGiftNum(3)
                    .setUserUid("10003").setTimestamp(System.currentTimeMillis() / 1000).build());
        }
        MainActivity main = openMeTab("10001");
        assertTrue(AppHost.runUntil(() -> text(main, R.id.tv_gift_count).length() > 0
                && text(main, R.id.tv_photo_count).length() > 0, 10000));
        assertEquals("小雅", text(main, R.id.tv_nick_name));
        assertEquals("蜜号：13800000001", text(main, R.id.tv_id));
        assertEquals("1", text(main, R.id.tv_fans));
        assertEquals("+1", text(main, R.id.tv_new_fans));
        assertEquals("剩余2000蜜币", text(main, R.id.tv_balance));
        assertEquals("1", text(main, R.id.tv_visitor_count));
        assertEquals("今日收到3个礼物", text(main, R.id.tv_gift_count));
        assertEquals("2", text(main, R.id.tv_photo_count));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_charm_level).getVisibility());

        int[] entries = {R.id.ll_fans, R.id.ll_vistor, R.id.ll_album_top, R.id.linear_gifts, R.id.ll_favorite,
                R.id.ll_charge, R.id.ll_level_faq, R.id.editor};
        Class<?>[] screens = {FansListActivity.class, VisitorListActivity.class, AlbumActivity.class,
                MyGiftActivity.class, CollectionListActivity.class, RechargeActivity.class, BannerActivity.class,
                EditorMySelfActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // opening the fans list clears the new-fans mark
        assertEquals("", text(main, R.id.tv_new_fans));
    }
}
