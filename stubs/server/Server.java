// Stand-in for the app's back-end server, which can't be had: a plain Java program on 127.0.0.1.
// One port serves both the app's WebSocket (relayed to an internal Java-WebSocket server) and its
// plain HTTP (uploads, files, pages, pay). Requests are framed as HeartBeatHelper.buildPacket
// writes them and dispatched by number to the handlers that the areas (AccountHandlers,
// GiftHandlers, HttpHandlers...) register; all state is in memory (State), seeded from a data file.
//
//     java -cp <classpath> server.Server <port> [data file]     (port 0 takes a free one)
package server;

import com.google.protobuf.AbstractMessage;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class Server {

    /** The data file read when none is given. */
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    /** Handles one request (its protobuf body) that came on a session. */
    public interface Handler {
        void handle(Session session, byte[] body) throws IOException;
    }

    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final Map<String, Http.Handler> routes = new LinkedHashMap<>();
    private final List<Consumer<Session>> closeListeners = new ArrayList<>();
    private final Set<Session> sessions = new LinkedHashSet<>();
    private final ServerSocket listener;
    private final Endpoint endpoint;
    private final State state;

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the data file (null = default). */
    public static Server start(int port, String dataFile) throws IOException {
        Server server = new Server(port, dataFile == null ? DEFAULT_DATA : dataFile);
        // each area registers its request numbers and HTTP paths
        new AccountHandlers(server);
        new RegisterHandlers(server);
        new GiftHandlers(server);
        new GiftPresentHandlers(server);
        new UserHandlers(server);
        new UserLiveHandlers(server);
        new ProfileHandlers(server);
        new LiveHandlers(server);
        new VoteHandlers(server);
        new DiscoverHandlers(server);
        new ChatHandlers(server);
        new HttpHandlers(server);
        new FeedHandlers(server);
        server.listen();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("server listening on " + server.address());
        System.out.flush();
        synchronized (server) {
            while (!server.listener.isClosed()) {
                try {
                    server.wait();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    private Server(int port, String dataFile) throws IOException {
        endpoint = new Endpoint();
        endpoint.start();
        try {
            if (!endpoint.started.await(10, TimeUnit.SECONDS)) {
                throw new IOException("WebSocket endpoint did not start");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        listener = new ServerSocket();
        try {
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            state = new State(dataFile, address());
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
    }

    public int port() {
        return listener.getLocalPort();
    }

    /** host:port of this server, as the app's daldeto.server setting names it. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    /** An http URL on this server for the path (starting with '/'). */
    public String url(String path) {
        return "http://" + address() + path;
    }

    /** The in-memory state. Handlers and HTTP routes run holding its lock; so should readers. */
    public State state() {
        return state;
    }

    public void stop() {
        closeQuietly(listener);
        try {
            endpoint.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            notifyAll();
        }
    }

    /** Registers the handler of request number n; gives the one it replaces, or null. */
    public Handler on(int number, Handler handler) {
        return handlers.put(number, handler);
    }

    /** Registers an HTTP route: an exact path, or a path prefix ending in '/'. */
    public void onHttp(String path, Http.Handler handler) {
        routes.put(path, handler);
    }

    /** Registers something to do when a session's connection closes. */
    public void onClose(Consumer<Session> listener) {
        closeListeners.add(listener);
    }

    /** The open sessions (a copy); call it holding the state's lock. */
    public List<Session> sessions() {
        return new ArrayList<>(sessions);
    }

    /** The open sessions signed in as the user. */
    public List<Session> sessionsOf(String userId) {
        List<Session> found = new ArrayList<>();
        for (Session session : sessions) {
            if (userId != null && userId.equals(session.userId)) {
                found.add(session);
            }
        }
        return found;
    }

    /** Pushes a message to every session of the user. */
    public void push(String userId, int number, AbstractMessage message) {
        for (Session session : sessionsOf(userId)) {
            session.send(number, message);
        }
    }

    public static void log(String message) {
        System.out.println("[server] " + message);
    }

    /** A packet as HeartBeatHelper.buildPacket writes it: length (body + 4), type, body. */
    static byte[] frame(int number, int direction, AbstractMessage message) {
        byte[] body = message == null ? new byte[0] : message.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(8 + body.length);
        buffer.putInt(body.length + 4);
        buffer.putInt(number << 8 | direction);
        buffer.put(body);
        return buffer.array();
    }

    private void dispatch(Session session, ByteBuffer data) {
        while (data.remaining() >= 8) {
            int length = data.getInt();
            int type = data.getInt();
            if (length < 4 || length - 4 > data.remaining()) {
                log("bad packet length " + length + ", dropped");
                return;
            }
            byte[] body = new byte[length - 4];
            data.get(body);
            int number = type >> 8;
            Handler handler = handlers.get(number);
            if (handler == null) {
                log("no handler for request " + number + ", ignored");
                continue;
            }
            synchronized (state) {
                try {
                    handler.handle(session, body);
                } catch (IOException | RuntimeException e) {
                    log("request " + number + " failed: " + e);
                }
            }
        }
    }

    private void listen() {
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!listener.isClosed()) {
                    try {
                        final Socket socket = listener.accept();
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "server-connection");
                        thread.setDaemon(true);
                        thread.start();
                    } catch (IOException e) {
                        if (!listener.isClosed()) {
                            log("accept failed: " + e);
                        }
                    }
                }
            }
        }, "server-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Relays a WebSocket upgrade to the endpoint; answers plain HTTP itself. */
    private void serve(Socket socket) {
        boolean relayed = false;
        try {
            socket.setTcpNoDelay(true);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            Http.Request request = Http.readHead(in);
            if (request == null) {
                return;
            }
            if ("websocket".equalsIgnoreCase(request.header("upgrade"))) {
                relayed = true;
                relay(socket, in, request.head);
                return;
            }
            Http.readBody(in, request);
            Http.Response response = route(request);
            OutputStream out = socket.getOutputStream();
            response.writeTo(out, !"HEAD".equals(request.method));
            out.flush();
        } catch (IOException e) {
            log("connection failed: " + e);
        } finally {
            if (!relayed) {
                closeQuietly(socket);
            }
        }
    }

    private Http.Response route(Http.Request request) {
        Http.Handler handler = routes.get(request.path);
        if (handler == null) {
            String best = null;
            for (String path : routes.keySet()) {
                if (path.endsWith("/") && request.path.startsWith(path)
                        && (best == null || path.length() > best.length())) {
                    best = path;
                }
            }
            handler = best == null ? null : routes.get(best);
        }
        if (handler == null) {
            log("no route for " + request.method + " " + request.path);
            return Http.Response.notFound();
        }
        synchronized (state) {
            try {
                return handler.handle(request);
            } catch (IOException | RuntimeException e) {
                log(request.method + " " + request.path + " failed: " + e);
                return new Http.Response(500, "text/plain; charset=utf-8", Http.utf8(e.toString()));
            }
        }
    }

    private void relay(final Socket client, final InputStream in, byte[] head) throws IOException {
        final Socket inner = new Socket(InetAddress.getLoopbackAddress(), endpoint.getPort());
        inner.setTcpNoDelay(true);
        inner.getOutputStream().write(head);
        Thread up = new Thread(new Runnable() {
            @Override
            public void run() {
                pump(in, inner, client);
            }
        }, "server-relay");
        up.setDaemon(true);
        up.start();
        pump(inner.getInputStream(), client, inner);
    }

    private static void pump(InputStream from, Socket to, Socket other) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
            // one side closed: close both
        }
        closeQuietly(to);
        closeQuietly(other);
    }

    static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The internal WebSocket server, on a private loopback port the relay connects to. */
    private final class Endpoint extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        Endpoint() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 1);
            setReuseAddr(true);
            setDaemon(true);
            // the app runs its own heartbeat (request 4)
            setConnectionLostTimeout(0);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            Session session = new Session(conn);
            conn.setAttachment(session);
            synchronized (state) {
                sessions.add(session);
            }
            log("session " + session.number + " opened " + handshake.getResourceDescriptor());
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            Session session = conn.getAttachment();
            if (session == null) {
                return;
            }
            synchronized (state) {
                sessions.remove(session);
                for (Consumer<Session> listener : closeListeners) {
                    listener.accept(session);
                }
            }
            log("session " + session.number + " closed");
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            log("text message ignored: " + message);
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            Session session = conn.getAttachment();
            if (session != null) {
                dispatch(session, message);
            }
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            log("websocket error: " + ex);
            if (conn == null) {
                started.countDown();
            }
        }
    }
}
