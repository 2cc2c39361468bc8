/*
 * Callback interface through which a WebRTC peer connection hands its local session description,
 * ICE candidates, errors, ICE disconnection and statistics reports to a listener.
 */
package eu.wellevex.sdk.video.streaming.utils;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;

public interface PeerConnectionEvents {

    void onLocalDescription(final SessionDescription sdp);

    void onIceCandidate(final IceCandidate candidate);

    void onPeerConnectionError(final String description);

    void onIceDisconnected();

    // Callback fired once statistics are generated.
    void onPeerConnectionStatsReady(final StatsReport[] reports);
}
