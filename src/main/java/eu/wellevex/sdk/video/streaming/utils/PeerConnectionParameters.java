/*
 * Holds fixed values set once by a constructor whose arguments follow the field order. The client
 * reads videoWidth, videoHeight and videoFps for the camera, the output fields for the scaled
 * stream, and videoCodecHwAcceleration when it builds its encoder factory.
 */
package eu.wellevex.sdk.video.streaming.utils;

/**
 * Settings of one WebRTC call: capture size and rate, the scaled output the encoder gets, codecs.
 */
public class PeerConnectionParameters {
    public final boolean videoCallEnabled;
    public final boolean loopback;
    public final int videoWidth;
    public final int videoHeight;
    /**
     * 0 or less means capture runs at outputFps; for example, videoFps 0 with outputFps 15
     * captures at 15.
     */
    public final int videoFps;
    /**
     * The output size and rate reach only a CustomCamera1Capturer, while other capturers run at
     * videoWidth by videoHeight.
     */
    public final int outputWidth;
    public final int outputHeight;
    public final int outputFps;
    public final int videoMaxBitrate;
    public final String videoCodec;
    public final String audioCodec;
    public final boolean videoCodecHwAcceleration;

    public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, int videoWidth, int videoHeight,
                                    int videoFps, int outputWidth, int outputHeight, int outputFps,
                                    int videoMaxBitrate, String videoCodec, String audioCodec,
                                    boolean videoCodecHwAcceleration) {
        this.videoCallEnabled = videoCallEnabled;
        this.loopback = loopback;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFps = videoFps;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.outputFps = outputFps;
        this.videoMaxBitrate = videoMaxBitrate;
        this.videoCodec = videoCodec;
        this.audioCodec = audioCodec;
        this.videoCodecHwAcceleration = videoCodecHwAcceleration;
    }
}
