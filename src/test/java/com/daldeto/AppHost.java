package com.daldeto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BaseApplication;
import com.daldeto.util.PrefsHelper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.Server;

/**
 * The host's part, for the tests and the start example: the back-end stand-in on a free loopback
 * port, the main looper run with real waits (replies come over the socket), and the activities
 * that the app starts next, launched as Android would.
 */
public final class AppHost {

    /** The activities launched here, to move them through their lifecycle as Android would. */
    private static final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();

    private AppHost() {
    }

    /** Starts stubs/server on a free loopback port and points the app's setting at it. */
    public static Server startServer() throws IOException {
        Server server = Server.start(0, null);
        System.setProperty("daldeto.server", server.address());
        return server;
    }

    /** Runs the main looper for ms milliseconds of real time, moving its clock along. */
    public static void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Runs the main looper until the condition holds (true) or timeoutMs passes (false). */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the activity with the intent: created, started, resumed and visible. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * As Android does once an activity that another started has finished: the caller gets its
     * result and comes back to the front (paused and resumed), and the finished one is destroyed.
     */
    public static void back(Activity finished, Activity caller) {
        ActivityController<?> done = controllers.remove(finished);
        if (done != null) {
            done.pause();
        }
        // a result goes back only to a start for a result (request code 0 or more)
        Object instrumentation = Shadow.extract(ReflectionHelpers.callInstanceMethod(
                RuntimeEnvironment.getActivityThread(), "getInstrumentation"));
        Object started = ReflectionHelpers.callInstanceMethod(instrumentation, "getTargetAndRequestCodeForIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, finished.getIntent()));
        if (ReflectionHelpers.<Integer>getField(started, "requestCode") >= 0) {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
        ActivityController<?> front = controllers.get(caller);
        if (front != null) {
            front.pause().resume();
        }
        if (done != null) {
            done.stop().destroy();
        }
    }

    /** Launches the activity that the app started last, as Android would; null when none. */
    @SuppressWarnings("unchecked")
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the looper until the app starts an activity of that type, and launches it. */
    public static <T extends Activity> T follow(Class<T> type, long timeoutMs) {
        final Activity[] started = new Activity[1];
        runUntil(() -> {
            Activity next = next();
            while (next != null && !type.isInstance(next)) {
                next = next();
            }
            started[0] = next;
            return next != null;
        }, timeoutMs);
        if (started[0] == null) {
            throw new AssertionError("the app did not start " + type.getSimpleName());
        }
        return type.cast(started[0]);
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Ends the app's process-wide state after a test, as a new process would start clean: the
     * connection, the login, the listeners and Picasso's singleton (each test makes a new app).
     */
    public static void reset() {
        controllers.clear();
        BaseApplication.clearLoginState();
        BaseApplication.messageListeners.clear();
        BaseApplication.userInfo = null;
        BaseApplication.kickedOut = false;
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    /**
     * Makes the app sign in as the user when it connects, as a saved login does: a cookie the
     * server gave out, kept in the app's preferences.
     */
    public static void savedLogin(Server server, String userId) {
        String cookie = "cookie-" + userId;
        synchronized (server.state()) {
            server.state().user(userId).cookie = cookie;
            server.state().cookies.put(cookie, userId);
        }
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "is_logined", true);
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "user_cookie", cookie);
    }

    /**
     * Gives the app a device with a memory card, as the phones it was written for have: the
     * card is mounted and the app makes its folders there again (it looked when it started).
     */
    public static void withMemoryCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BaseApplication.getInstance().initDirs();
    }

    /** Waits until the app is logged in to the server (as a guest or a user). */
    public static void awaitLogin() {
        if (!runUntil(() -> BaseApplication.guestId.length() > 0 || BaseApplication.userId.length() > 0, 20000)) {
            throw new AssertionError("the app did not log in");
        }
    }
}
