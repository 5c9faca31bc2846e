package com.daldeto;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.base.BaseApplication;
import com.daldeto.util.PrefsHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Server;

/**
 * A test of the app against the back-end stand-in: one server per test class on a free loopback
 * port, and the app's process-wide state ended after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void resetApp() {
        AppHost.reset();
    }

    /** The user's coins on the server. */
    protected static int coins(String userId) {
        synchronized (server.state()) {
            return server.state().user(userId).coins;
        }
    }

    /** Saves a login of the user as an earlier run would have (the cookie the server knows). */
    protected static void saveLogin(String userId) {
        String cookie = "cookie-of-" + userId;
        synchronized (server.state()) {
            server.state().cookies.put(cookie, userId);
            server.state().user(userId).cookie = cookie;
        }
        Context app = RuntimeEnvironment.getApplication();
        PrefsHelper.putBoolean(app, "is_logined", true);
        PrefsHelper.putString(app, "user_cookie", cookie);
    }

    /** Signs the app in as the user through a saved login. */
    protected static void signIn(String userId) {
        saveLogin(userId);
        AppHost.awaitLogin();
        assertEquals(userId, BaseApplication.userId);
    }
}
