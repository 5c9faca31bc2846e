package com.daldeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daldeto.activity.LogoActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (not a test): does the host's part for the README's start command. It
 * launches the app from its launcher, runs the main looper with real waits, launches each
 * activity the app starts next, then prints the visible texts of the screen reached and saves a
 * screenshot. The back-end stand-in must be running and the daldeto.server setting name it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = AppHost.launch(LogoActivity.class, launcher);
        // follow the app until it has started no new screen for ten seconds
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 10000) {
            AppHost.run(250);
            Activity next = AppHost.next();
            if (next != null) {
                screen = next;
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("Screen reached: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        for (String text : AppHost.texts(root)) {
            System.out.println("  " + text);
        }
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
