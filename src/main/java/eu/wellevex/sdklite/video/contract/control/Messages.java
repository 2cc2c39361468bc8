/*
 * Translates notification and error keys, such as the constants declared here, into display text
 * through the shared static MESSAGES dictionary. Both lookups work alike: empty text while
 * MESSAGES is unset, the mapped text when the key has one, otherwise the key itself.
 */
package eu.wellevex.sdklite.video.contract.control;

import eu.wellevex.sdklite.video.contract.dto.rest.response.compose.MessagesDictionary;

public class Messages {

    public final static String USER_ABORTED = "User.Aborted";
    public static final String WEB_RTC_NOT_AVAILABLE = "RTCConnection.Error";
    public static final String WEB_RTC_ICE_ERROR = "[ICE]";
    public static final String WEB_RTC_PEER_ERROR = "[PEER]";
    public static final String WEB_RTC_SDK_ERROR = "[SDK]";
    public static final String WEB_RTC_RENDERED_ERROR = "[RENDERER]";
    public static final String CONNECTION_LOST = "Connection.Lost";
    public static final String CAMERA_REQUIREMENTS_NOT_SATISFIED = "Camera.InvalidRequeriments";

    public static final String NOTIFICATION_WAITING_AGENT = "User.WaitingAgent";
    public static final String NOTIFICATION_CONNECTING = "Connection.Establishing";
    public static final String NOTIFICATION_SAVING = "VideoID.Finishing";

    public static MessagesDictionary MESSAGES;

    public static String getNotificationMessage(String text) {
        if (MESSAGES != null) {

            if (MESSAGES.getNotifications() != null && MESSAGES.getNotifications().get(text) != null) {
                text = MESSAGES.getNotifications().get(text);
            }

        } else {
            text = "";
        }

        return text;
    }

    public static String getErrorMessage(String text) {
        if (MESSAGES != null) {

            // A key mapped to null counts as absent, so getErrorMessage(CONNECTION_LOST) returns
            // Connection.Lost when no text is stored for it.
            if (MESSAGES.getErrors() != null && MESSAGES.getErrors().get(text) != null) {
                text = MESSAGES.getErrors().get(text);
            }

        } else {
            text = "";
        }

        return text;
    }

}
