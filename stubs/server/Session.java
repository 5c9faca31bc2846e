// Part of the back-end stand-in (see Server): one WebSocket connection of the app and who is
// signed in on it (a user, a guest, or nobody yet).
package server;

import com.google.protobuf.AbstractMessage;

import org.java_websocket.WebSocket;

public class Session {

    private static int count;

    final int number;
    private final WebSocket connection;
    /** The signed-in user's id, or null. */
    public String userId;
    /** The guest id when signed in as a guest, or null. */
    public String guestId;
    public long lastHeartbeat;

    Session(WebSocket connection) {
        this.connection = connection;
        synchronized (Session.class) {
            number = ++count;
        }
    }

    /** Sends a reply or a push: both carry type number << 8 | 2. */
    public void send(int number, AbstractMessage message) {
        if (connection.isOpen()) {
            connection.send(Server.frame(number, 2, message));
        }
    }

    public boolean isUser() {
        return userId != null;
    }
}
