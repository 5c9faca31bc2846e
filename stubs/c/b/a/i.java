// Stand-in for the WebSocket client library's connection options (only under this obfuscated
// name in the app): the socket-read timeout and the connect timeout, in milliseconds (0: none).
package c.b.a;

public class i {

    int readTimeout;
    int connectTimeout;

    /** Socket-read timeout: here the longest wait for the server's handshake reply. */
    public void a(int millis) {
        readTimeout = millis;
    }

    /** TCP connect timeout. */
    public void b(int millis) {
        connectTimeout = millis;
    }
}
