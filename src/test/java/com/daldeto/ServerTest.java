package com.daldeto;

import static org.junit.Assert.assertEquals;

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

    /** Signs the app in as the user through a login saved by an earlier run. */
    protected static void signIn(String userId) {
        String cookie = "saved-" + userId;
        synchronized (server.state()) {
            server.state().cookies.put(cookie, userId);
            server.state().user(userId).cookie = cookie;
        }
        PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "is_logined", true);
        PrefsHelper.putString(RuntimeEnvironment.getApplication(), "user_cookie", cookie);
        AppHost.awaitLogin();
        assertEquals(userId, BaseApplication.userId);
    }
}
