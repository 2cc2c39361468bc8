// Stand-in for the STOMP client library the video identification SDK was built with (not served by
// any registry): the connection's lifecycle as StompClient.lifecycle() reports it.
package eu.wellevex.stomp.dto;

public enum LifecycleEvent {
    /** The server accepted the CONNECT frame; subscriptions may be made. */
    OPENED,
    /** The connection failed on this side (network error, missed server heart-beats) and no reconnect is left. */
    CLIENT_DISCONNECT,
    /** The server closed the connection or answered with an ERROR frame. */
    SERVER_DISCONNECT
}
