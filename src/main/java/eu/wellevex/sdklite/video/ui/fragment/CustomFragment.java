package eu.wellevex.sdklite.video.ui.fragment;

import androidx.fragment.app.Fragment;

import eu.wellevex.sdklite.video.contract.control.Phase;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.Notification;
import eu.wellevex.sdklite.video.service.VideoIDBaseService;

import java.util.Objects;

/**
 * Base for host-supplied notification screens; setNotificationData must be called before any
 * getter or onDestroy runs, since every getter dereferences notificationData without a null check.
 */
public abstract class CustomFragment extends Fragment {
    public enum NotificationType {
        FEEDBACK, CAPTCHA, AUDIO_CAPTCHA, HOLOGRAM, VIEW
    }

    public enum InputType {
        TEXT, NUMBER, NONE
    }

    private Notification notificationData;
    private VideoIDBaseService videoIDService;
    private String ackData = "";

    /**
     * Gets the notification title received from the backend
     *
     * @return the notification title if not exists returns an empty string
     */
    protected String getTitle() {
        return notificationData.getTitle() != null? notificationData.getTitle(): "";
    }

    /**
     * Gets the notification message received from the backend
     *
     * @return the notification message if not exists returns an empty string
     */
    protected String getMessage() {
        // A present message whose text is null still yields null here, not the empty string.
        return notificationData.getMessage() != null? notificationData.getMessage().getText(): "";
    }

    /**
     * Gets the image url received from the backend
     *
     * @return the image url if not exists returns an empty string
     */
    protected String getImageURL() {
        return notificationData.getMessage() != null && notificationData.getMessage().getImage() != null? notificationData.getMessage().getImage(): "";
    }

    /**
     * Gets the video url received from the backend
     *
     * @return the video url if not exists returns an empty string
     */
    protected String getVideoURL() {
        return notificationData.getMessage() != null && notificationData.getMessage().getVideo() != null? notificationData.getMessage().getVideo(): "";
    }

    /**
     * Gets the audio url received from the backend
     *
     * @return the audio url if not exists returns an empty string
     */
    protected String getAudioURL() {
        return notificationData.getMessage() != null && notificationData.getMessage().getAudio() != null? notificationData.getMessage().getAudio(): "";
    }

    /**
     * Gets the title action received from the backend
     *
     * @return the title action if not exists returns an empty string
     */
    protected String getActionTitle() {
        // Like getMessage, a present message with a null action returns null, so the empty-string
        // fallback covers only a missing message.
        return notificationData.getMessage() != null? notificationData.getMessage().getAction(): "";
    }

    /**
     * Gets the time to live received from the backend
     *
     * @return the ttl number or -1 if not exists
     */
    protected int getTtl() {
        // The boxed ttl is unwrapped with intValue, so a value beyond int range is truncated; -1
        // marks an absent ttl.
        return notificationData.getTtl() != null ? notificationData.getTtl().intValue() : -1 ;
    }

    /**
     * Gets the notification fragment type
     *
     * @return {@link NotificationType} type
     */
    protected NotificationType getNotificationType() {
        // Name checks come first so audio captcha and hologram screens win over the generic action
        // mapping; an INPUT notification named "AudioCaptcha.Validate" is reported as
        // AUDIO_CAPTCHA, not CAPTCHA.
        if (notificationData.getName().equals("AudioCaptcha.Validate")) {
            return NotificationType.AUDIO_CAPTCHA;
        } else if (notificationData.getName().equals("Hologram.Help")) {
            return NotificationType.HOLOGRAM;
        } else if (notificationData.getAction() == Notification.NotificationAction.FEEDBACK) {
            return NotificationType.FEEDBACK;
        } else if (notificationData.getAction() == Notification.NotificationAction.INPUT) {
            return NotificationType.CAPTCHA;
        } else {
            return NotificationType.VIEW;
        }
    }

    /**
     * Gets the user input data type
     *
     * @return {@link InputType} type
     */
    protected InputType getInputType() {
        if (notificationData.getAction() == Notification.NotificationAction.INPUT) {
            // A missing input descriptor is treated as STRING, so the result is TEXT; any
            // non-STRING type maps to NUMBER.
            Notification.InputType type = notificationData.getInput() != null? notificationData.getInput().getType() : Notification.InputType.STRING;
            return type == Notification.InputType.STRING? InputType.TEXT : InputType.NUMBER;
        } else {
            return InputType.NONE;
        }
    }

    /**
     * Gets SDK phase
     *
     * @return {@link Phase} state
     */
    protected Phase getPhase() {
        return videoIDService.getPhase();
    }

    /**
     * Call this method to finish the current fragment.
     */
    protected void finish() {
        // Popping the back stack on a finishing or destroyed activity can throw, so the call is
        // skipped then and any remaining exception is swallowed.
        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            try {
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
            } catch (Exception e) {}
        }
    }

    /**
     * @hide
     */
    @Override
    public void onDestroy() {
        // Every notification with an action is acknowledged exactly when the fragment is
        // destroyed; audio captcha input is acked without the collected text, other input acks
        // carry ackData, which stays "" unless setAckData was called.
        if (notificationData.getAction() != null) {
            if (notificationData.getAction() == Notification.NotificationAction.INPUT && !notificationData.getName().equals("AudioCaptcha.Validate")) {
                notificationData.ack(ackData);
            } else {
                notificationData.ack();
            }
        }
        super.onDestroy();
    }

    protected void setAckData(String data) {
        ackData = data;
    }

    /**
     * @hide
     */
    public void setNotificationData(Notification notificationData) {
        this.notificationData = notificationData;
    }

    /**
     * @hide
     */
    public void setVideoService(VideoIDBaseService videoIDService) {
        this.videoIDService = videoIDService;
    }
}
