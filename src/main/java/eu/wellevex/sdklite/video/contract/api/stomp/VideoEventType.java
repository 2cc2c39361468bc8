/*
 * Maps event name strings to event kinds. The static block indexes every constant by its name;
 * getValue tries an exact match first, then classifies other names by suffix, defaulting to
 * Notification.
 */
package eu.wellevex.sdklite.video.contract.api.stomp;

import java.util.HashMap;
import java.util.Map;

public enum VideoEventType {

    RectDetectionAttempted("RectDetection.Attempted"),
    FaceDetectionAttempted("FaceDetection.Attempted"),
    ScanFrameRequested("ScanFrame.Requested"),
    IceCandidateFound("IceCandidate.Found"),
    SdpAnswerGenerated("SdpAnswer.Generated"),
    RTCConnectionEstablished("RTCConnection.Established"),
    VideoConnected("Video.Connected"),
    VideoIDStarted("VideoID.Started"),
    VideoIDCompleted("VideoID.Completed"),
    VideoScanStarted("VideoScan.Started"),
    VideoScanCompleted("VideoScan.Completed"),
    SmileIDStarted("SmileID.Started"),
    SmileIDCompleted("SmileID.Completed"),
    VideoFailed(null),
    Scanning(null),
    Scanned(null),
    Notification("NotificationEvent.Show"),
    IceServers("IceServer.List"),
    FlashOn("Flash.On"),
    FlashOff("Flash.Off"),
    HighlightShow("Highlight.Show"),
    HighlightClear("Highlight.Clear"),
    StreamStatsStart("StreamStats.Start"),
    StreamStatsStop("StreamStats.Stop"),
    DocumentSideScanned("DocumentSide.Scanned"),

    NONE(null);

    /**
     * Four constants have a null name and so share the null key, each put overwriting the one
     * before; NONE is put last and stays, so getValue(null) returns NONE.
     */
    private static final Map<String, VideoEventType> NAME_TO_VALUE = new HashMap<>(values().length);

    static {
        for (VideoEventType type : VideoEventType.values()) {
            NAME_TO_VALUE.put(type.getName(), type);
        }
    }

    String name;

    VideoEventType(String name) {
        this.name = name;
    }

    public static VideoEventType getValue(String name) {
        if (NAME_TO_VALUE.containsKey(name)) {
            return NAME_TO_VALUE.get(name);
        } else if (name.endsWith("Scanning.Started")) {
            return Scanning;
        } else if (name.endsWith(".Failed")) {
            return VideoFailed;
        } else if (name.endsWith("StartScanning")) {
            return NONE;
        } else if (name.endsWith(".Scanned")) {
            return Scanned;
        }

        return Notification;
    }

    public String getName() {
        return name;
    }

}
