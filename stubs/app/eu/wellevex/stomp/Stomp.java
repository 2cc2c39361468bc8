// Stand-in for the STOMP client library the video identification SDK was built with (not served by
// any registry): the factory of STOMP clients.
package eu.wellevex.stomp;

import java.util.Map;

public class Stomp {

    /**
     * The WebSocket implementation under the client; here it is always OkHttp's WebSocket.
     */
    public enum ConnectionProvider {
        JWS
    }

    /**
     * @param url     the ws:// or wss:// address of the STOMP endpoint
     * @param headers HTTP headers of the WebSocket handshake (cookies for sticky sessions), or null
     * @param debug   logs every frame sent and received
     */
    public static StompClient over(ConnectionProvider provider, String url, Map<String, String> headers, boolean debug) {
        return new StompClient(url, headers, debug);
    }
}
