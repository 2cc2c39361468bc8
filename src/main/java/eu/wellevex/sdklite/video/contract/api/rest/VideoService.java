/*
 * Lists three video services, each carrying the service name getName returns, such as VideoID.
 */
package eu.wellevex.sdklite.video.contract.api.rest;

public enum VideoService {
    VIDEO_ID("VideoID"),
    VIDEO_SCAN("VideoScan"),
    SMILE_ID("SmileID");

    private String name;

    VideoService(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
