// Stand-in for the WebSocket client library's connection class (only under this obfuscated name
// in the app), handing on to the Java-WebSocket client. Like the library it replaces, it calls
// the handler on the main thread.
package c.b.a;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class e_2 implements d_2 {

    private static final String TAG = "WebSocketConnection";

    private volatile Client client;

    @Override
    public void a(String uri, f_2 handler, i options) throws g {
        if (c()) {
            throw new g("already connected");
        }
        URI target;
        try {
            target = new URI(uri);
        } catch (URISyntaxException e) {
            throw new g("invalid WebSockets URI: " + uri);
        }
        if (!"ws".equals(target.getScheme()) && !"wss".equals(target.getScheme())) {
            throw new g("unsupported scheme for WebSockets URI: " + uri);
        }
        final Client connecting = new Client(target, handler, options.connectTimeout);
        client = connecting;
        connecting.connect();
        final long wait = options.connectTimeout + options.readTimeout;
        if (options.readTimeout > 0) {
            Thread watchdog = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!connecting.settled.await(wait, TimeUnit.MILLISECONDS)) {
                            connecting.closeConnection(CloseFrame.NEVER_CONNECTED, "handshake timed out");
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
            }, "WebSocketConnectTimeout");
            watchdog.setDaemon(true);
            watchdog.start();
        }
    }

    @Override
    public void a(byte[] payload) {
        Client current = client;
        try {
            if (current != null && current.isOpen()) {
                current.send(payload);
                return;
            }
        } catch (WebsocketNotConnectedException ignored) {
        }
        Log.w(TAG, "not connected, message dropped");
    }

    @Override
    public void b() {
        Client current = client;
        if (current != null) {
            current.closedByUs = true;
            current.close();
        }
    }

    @Override
    public boolean c() {
        Client current = client;
        return current != null && current.isOpen();
    }

    private static final class Client extends WebSocketClient {

        final f_2 handler;
        final Handler main = new Handler(Looper.getMainLooper());
        final CountDownLatch settled = new CountDownLatch(1);
        volatile boolean opened;
        volatile boolean closedByUs;

        Client(URI uri, f_2 handler, int connectTimeout) {
            super(uri, new Draft_6455(), null, connectTimeout);
            this.handler = handler;
            // the library replaced here sends no pings; the app runs its own heartbeat
            setConnectionLostTimeout(0);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened = true;
            settled.countDown();
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.a();
                }
            });
        }

        @Override
        public void onMessage(final String text) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.a(text);
                }
            });
        }

        @Override
        public void onMessage(ByteBuffer bytes) {
            final byte[] binary = new byte[bytes.remaining()];
            bytes.get(binary);
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.a(binary);
                }
            });
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            settled.countDown();
            final int closeCode = !opened ? 2 : closedByUs ? 1 : 3;
            final String text = reason == null || reason.isEmpty()
                    ? (closeCode == 2 ? "cannot connect" : closeCode == 1 ? "closed" : "connection lost") : reason;
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.a(closeCode, text);
                }
            });
        }

        @Override
        public void onError(Exception ex) {
            Log.w(TAG, "error: " + ex);
        }
    }
}
