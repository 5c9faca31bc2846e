package com.daldeto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.BaseApplication;
import com.bean.LoginModel;
import com.daldeto.util.AppUtils;
import com.daldeto.util.HeartBeatHelper;
import com.google.protobuf.AbstractMessage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.Server;

/**
 * The host's part, for the tests and the start example: the back-end stand-in on a free loopback
 * port, the main looper run with real waits (replies come over the socket), and the activities
 * that the app starts next, launched as Android would.
 */
public final class AppHost {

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
        return Robolectric.buildActivity(type, intent).setup().get();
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

    /**
     * Runs the looper until the app starts the running activity's screen again, and hands that
     * intent to its onNewIntent, as Android does for a singleTask screen already in the task.
     */
    public static Intent deliver(Activity running, long timeoutMs) {
        final Intent[] found = new Intent[1];
        runUntil(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (running.getClass().getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, timeoutMs);
        if (found[0] == null) {
            throw new AssertionError("the app did not start " + running.getClass().getSimpleName() + " again");
        }
        ReflectionHelpers.callInstanceMethod(running, "onNewIntent", ClassParameter.from(Intent.class, found[0]));
        return found[0];
    }

    /**
     * A second connection to the server, as the app on another device: logged in to an account,
     * it sends requests and waits for packets, framed as the app frames them.
     */
    public static final class Client extends WebSocketClient {
        /** The server's reply to its login. */
        public LoginModel.LoginRsp login;
        private final List<byte[]> received = Collections.synchronizedList(new ArrayList<byte[]>());

        Client(URI uri) {
            super(uri);
        }

        public void send(int number, AbstractMessage message) {
            try {
                send(HeartBeatHelper.buildPacket(number, message, false));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        /** Runs the looper until a packet of that number comes; its message as the app parses it. */
        public Object await(int number, long timeoutMs) {
            final byte[][] found = new byte[1][];
            runUntil(() -> {
                synchronized (received) {
                    for (byte[] packet : received) {
                        if (AppUtils.getMessageType(packet) == number) {
                            received.remove(packet);
                            found[0] = packet;
                            return true;
                        }
                    }
                }
                return false;
            }, timeoutMs);
            if (found[0] == null) {
                throw new AssertionError("no packet " + number + " came");
            }
            try {
                return AppUtils.parseMessage(found[0]);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            byte[] packet = new byte[bytes.remaining()];
            bytes.get(packet);
            received.add(packet);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    /** Connects a second client to the server and logs it in to the account (login holds the reply). */
    public static Client secondClient(String account, String password) {
        Client client = new Client(URI.create("ws://" + System.getProperty("daldeto.server") + "/logic"));
        try {
            if (!client.connectBlocking(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the second client did not connect");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        client.send(2, LoginModel.LoginReq.newBuilder().setUsername(account)
                .setPassword(AppUtils.encodePassword(password)).setGuid(UUID.randomUUID().toString()).build());
        client.login = (LoginModel.LoginRsp) client.await(2, 10000);
        return client;
    }


    /** Puts the images on the device, as the media store lists them. */
    public static void deviceImages(File... images) {
        final MatrixCursor rows = new MatrixCursor(new String[] {"_id", "_data", "bucket_display_name"});
        for (int i = 0; i < images.length; i++) {
            rows.addRow(new Object[] {i + 1, images[i].getPath(), "Camera"});
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return rows;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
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
        BaseApplication.clearLoginState();
        BaseApplication.messageListeners.clear();
        BaseApplication.userInfo = null;
        BaseApplication.kickedOut = false;
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    /** Waits until the app is logged in to the server (as a guest or a user). */
    public static void awaitLogin() {
        if (!runUntil(() -> BaseApplication.guestId.length() > 0 || BaseApplication.userId.length() > 0, 20000)) {
            throw new AssertionError("the app did not log in");
        }
    }
}
