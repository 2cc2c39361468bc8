/*
 * Declares the camera start, stop and switch operations and the close operation of a peer
 * connection client.
 */
package eu.wellevex.sdk.video.streaming;

public interface PeerConnectionClient
{

    void stopVideoSource();
    void startVideoSource();
    void switchCamera(Runnable onSwitched);

    void close();
}
