package com.daldeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldeto.activity.BottomMenuActivity;
import com.daldeto.activity.MainActivity;
import com.daldeto.innhoo.personal.SettingActivity;
import com.view.menu.MenuSettingItemView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Changing the avatar; the album: adding, paging, viewing and deleting photos (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class AvatarAlbumTest {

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
    public void tearDown() {
        AppHost.reset();
    }

    /** The width of the picture the image view shows, or 0. */
    private static int shownWidth(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a picture in the gallery that the bottom menu opens; in crop mode, the crop hands back a square. */
    private static void pickPicture(BottomMenuActivity menu, boolean crop) {
        menu.findViewById(R.id.tv_xc).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        if (crop) {
            ShadowActivity.IntentForResult cropping = shadowOf(menu).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", cropping.intent.getAction());
            Bitmap square = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
            square.eraseColor(Color.BLUE);
            shadowOf(menu).receiveResult(cropping.intent, Activity.RESULT_OK, new Intent().putExtra("data", square));
        }
    }

    @Test
    public void newAvatarShowsInTheSideMenuAndOnTheMeTab() {
        AppHost.withMemoryCard();
        AppHost.savedLogin(server, "10002");
        MainActivity main = AppHost.launch(MainActivity.class, new Intent());
        AppHost.awaitLogin();
        ImageView menuAvatar = (ImageView) main.findViewById(R.id.title_bar_left_menu);
        menuAvatar.performClick();
        find(main.getWindow().getDecorView(), MenuSettingItemView.class).performClick();
        SettingActivity settings = AppHost.follow(SettingActivity.class, 5000);
        settings.findViewById(R.id.but1).performClick();
        BottomMenuActivity menu = AppHost.follow(BottomMenuActivity.class, 5000);
        pickPicture(menu, true);
        assertTrue(menu.isFinishing());
        AppHost.back(menu, settings);
        assertTrue(AppHost.runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        String url;
        synchronized (server.state()) {
            url = server.state().user("10002").info.getUser().getIconUrl();
        }
        assertTrue(url.endsWith(".png"));

        settings.findViewById(R.id.ll_back).performClick();
        AppHost.back(settings, main);
        assertTrue(AppHost.runUntil(() -> shownWidth(menuAvatar) == 160, 10000));
        AppHost.run(350); // the screen refuses taps less than 300 ms apart
        main.findViewById(R.id.main_tv_3).performClick();
        assertTrue(AppHost.runUntil(() -> shownWidth((ImageView) main.findViewById(R.id.head)) == 160, 10000));
    }
}
