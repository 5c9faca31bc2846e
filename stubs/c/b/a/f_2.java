// Stand-in for the WebSocket client library's connection handler (only under this obfuscated
// name in the app). Close codes keep the library's sense: 1 normal (closed by this side),
// 2 cannot connect, 3 connection lost.
package c.b.a;

public interface f_2 {

    /** The connection is open. */
    void a();

    /** A text message arrived. */
    void a(String text);

    /** A binary message arrived. */
    void a(byte[] binary);

    /** The connection closed, or never opened. */
    void a(int code, String reason);
}
