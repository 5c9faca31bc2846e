// Stand-in for the WebSocket client library's exception (only under this obfuscated name in
// the app): thrown by connect for a bad URI or an already open connection.
package c.b.a;

public class g extends Exception {

    public g(String message) {
        super(message);
    }
}
