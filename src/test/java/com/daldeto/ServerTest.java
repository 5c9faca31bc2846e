package com.daldeto;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
