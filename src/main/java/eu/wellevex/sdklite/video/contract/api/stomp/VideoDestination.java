/*
 * Builds STOMP destination strings for video messaging. The start, finish, resume and ack
 * destinations join the shared static VIDEO_PREFIX, which updatePrefix sets from a VideoService,
 * with a fixed action name. The frame, control, conference and ICE server destinations are
 * constants. VIDEO_PREFIX is one value for the whole process, so the last updatePrefix call
 * decides every later destination.
 */
package eu.wellevex.sdklite.video.contract.api.stomp;

import eu.wellevex.sdklite.video.contract.api.rest.VideoService;

public class VideoDestination {

    /**
     * REQUEST DESTS.
     */

    public static String VIDEO_PREFIX;
    public static final String VIDEO_ADD_FRAME = "/videoId.frame";
    public static final String CONTROL = "/videoId.control";

    /**
     * KEYS TO GET THE PROPERTIES.
     */
    private static final String KURENTO_PREFIX = "/conference.";
    public static final String KURENTO_CONNECT = KURENTO_PREFIX + "connectUser";
    public static final String KURENTO_ADD_ICE_CANDIDATE = KURENTO_PREFIX + "addIceCandidate";
    public static final String ICE_SERVERS = "/iceServer.list";

    private static final String VIDEO_ID_PREFIX = "/videoId.";
    private static final String VIDEO_SCAN_PREFIX = "/videoScan.";
    private static final String SMILE_ID_PREFIX = "/smileId.";

    public static final String VIDEO_ID_SETTINGS_PREFIX = "videoid";
    public static final String VIDEO_SCAN_SETTINGS_PREFIX = "videoscan";

    /**
     * RESPONSE DESTS.
     */
    public static final String VIDEO_EVENT = "/user/videoId.event";

    private static final String USER_PREFIX = "/user";

    /**
     * METHODS TO FIND QUEUE ENDPOINTS
     **/

    public static String getVideoStart() {
        // After updatePrefix(VIDEO_SCAN) this returns /videoScan.startScanning.
        return VIDEO_PREFIX + "startScanning";
    }

    public static String getVideoFinish() {
        return VIDEO_PREFIX + "stopScanning";
    }

    public static String getVideoResume() {
        return VIDEO_PREFIX + "resume";
    }

    public static String getVideoAck() {
        return VIDEO_PREFIX + "ack";
    }

    public static void updatePrefix(VideoService service) {
        switch (service) {
            case VIDEO_ID:
                VIDEO_PREFIX = VIDEO_ID_PREFIX;
                break;
            case VIDEO_SCAN:
                VIDEO_PREFIX = VIDEO_SCAN_PREFIX;
                break;
            case SMILE_ID:
                VIDEO_PREFIX = SMILE_ID_PREFIX;
            default:
                break;
        }
    }

}
