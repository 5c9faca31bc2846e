// Stand-in for the WebSocket client library's connection interface (only under this obfuscated
// name in the app): connect, send binary, disconnect, connected. Implemented by e_2.
package c.b.a;

public interface d_2 {

    /** Connects to a ws:// URI; the handler hears open, messages and close. */
    void a(String uri, f_2 handler, i options) throws g;

    /** Sends one binary message. */
    void a(byte[] payload);

    /** Disconnects. */
    void b();

    /** Whether the connection is open. */
    boolean c();
}
