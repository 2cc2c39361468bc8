/*
 * Base activity for one video session; subclasses supply the service. onCreate reads the intent
 * extras unless a subclass has already set environment, then builds the layout, audio player and
 * REST client and asks the service to load its configuration. onConfigurationLoaded then starts
 * the connection. From there the service drives the screen through the public callbacks: phase
 * start, detections, phase end with a tick, notifications and agent status. finishWithResult lets
 * only one outcome through.
 */
package eu.wellevex.sdklite.video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import eu.wellevex.sdklite.video.R;
import eu.wellevex.sdklite.video.config.Environment;
import eu.wellevex.sdklite.video.contract.api.rest.VideoService;
import eu.wellevex.sdklite.video.contract.control.Messages;
import eu.wellevex.sdklite.video.contract.control.Phase;
import eu.wellevex.sdklite.video.contract.dto.domain.Quad;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.Notification;
import eu.wellevex.sdklite.video.lite.IVideoSurfaces;
import eu.wellevex.sdklite.video.media.AudioPlayer;
import eu.wellevex.sdklite.video.network.RestClient;
import eu.wellevex.sdklite.video.service.VideoIDBaseService;
import eu.wellevex.sdklite.video.service.model.HighLightModelView;
import eu.wellevex.sdklite.video.ui.action.UIAction;
import eu.wellevex.sdklite.video.ui.config.MediaNotificationConfiguration;
import eu.wellevex.sdklite.video.ui.config.TickConfiguration;
import eu.wellevex.sdklite.video.ui.fragment.MediaNotificationFragment;
import eu.wellevex.sdklite.video.ui.view.DefaultUIViewGroup;
import eu.wellevex.sdklite.video.ui.view.HighLightsView;

import java.util.List;

/**
 * The screen of one video session: reads the session settings from the intent, shows the camera,
 * the region of interest, detections and the server's notifications, and finishes with the video
 * id ({@link #RESULT}) or with an error code and message ({@link #RESULT_ERROR_CODE},
 * {@link #RESULT_ERROR_MESSAGE}) as RESULT_CANCELED.
 * The service calls the callbacks below from its own threads; each one moves to the UI thread.
 */
public abstract class VideoBaseActivity extends FragmentActivity implements IVideoSurfaces {

    /**
     * Required extra: onCreate dereferences environment to build the REST client, so either the
     * intent or a subclass must provide it.
     */
    public static final String ENVIRONMENT = "eu.wellevex.sdk.videoid.ENVIRONMENT";
    /**
     * Optional; getStringExtra gives null when it is absent, and that null is passed on to
     * loadConfiguration.
     */
    public static final String INTENT_LANGUAGE = "eu.wellevex.sdk.videoid.INTENT_LANGUAGE";
    public static final String RESULT = "eu.wellevex.sdk.videoid.RESULT";
    public static final String RESULT_ERROR_CODE = "eu.wellevex.sdk.videoid.RESULT_ERROR_CODE";
    public static final String RESULT_ERROR_MESSAGE = "eu.wellevex.sdk.videoid.RESULT_ERROR_MESSAGE";

    private static final int FADE_DURATION = 300;
    /** The tick view ends its animation 900 ms after its duration. */
    private static final int TICK_MARGIN = 1000;

    protected VideoService videoService;
    protected Environment environment;
    protected String language;
    protected int docucmentType = -1;
    protected ImageView imageViewAux;
    protected RestClient restClient;

    /**
     * Null until onCreate assigns it from getVideoIDService, which is why onDestroy checks it.
     */
    private VideoIDBaseService service;
    private AudioPlayer audioPlayer;
    private DefaultUIViewGroup defaultUIView;
    private HighLightsView highLightsView;
    /**
     * Main-looper handler used only for the tick fallback timer, which lets onDestroy cancel it
     * with removeCallbacksAndMessages(null).
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** The first outcome (completed, error or abort) wins; later ones are dropped. */
    private volatile boolean resultSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that set environment before calling super.onCreate skips the intent extras,
        // and language then stays whatever that subclass set.
        if (environment == null) {
            setIntentProperties();
        }
        setContentView(R.layout.wel_video_activity);

        ((ViewGroup) findViewById(R.id.fullscreen_video_view)).addView(getFullVideo());
        ((ViewGroup) findViewById(R.id.pipVideoContainer)).addView(getPipVideo());
        imageViewAux = findViewById(R.id.imageViewAux);
        highLightsView = findViewById(R.id.highLightsView);
        defaultUIView = findViewById(R.id.defaultUIView);
        // Closing calls finish without setResult, so the caller gets RESULT_CANCELED with no data
        // and resultSent stays false.
        defaultUIView.getCloseButton().setOnClickListener(v -> finish());

        audioPlayer = new AudioPlayer(this);
        // The switch is checked before its listener is attached, so no setAudio call happens here.
        defaultUIView.getAudioSwitch().setChecked(true);
        defaultUIView.getAudioSwitch().setOnCheckedChangeListener((button, checked) -> audioPlayer.setAudio(checked));

        restClient = new RestClient(environment.getRestURL(), environment.getAuthorizationToken(), null);
        // Must return a non-null service, because it is used on the next line and in every
        // callback.
        service = getVideoIDService();
        // No consent extra is passed to this screen, so the terms say it was not given.
        service.loadConfiguration(language, false);
    }

    /**
     * Reads the session's environment (REST address and token) and the language of its texts.
     */
    protected void setIntentProperties() {
        // The cast throws ClassCastException when the extra holds another type; a missing extra
        // yields null.
        environment = (Environment) getIntent().getSerializableExtra(ENVIRONMENT);
        language = getIntent().getStringExtra(INTENT_LANGUAGE);
    }

    protected abstract VideoIDBaseService getVideoIDService();

    @Override
    protected void onDestroy() {
        // Removes the pending tick fallback so its next step cannot run after teardown.
        uiHandler.removeCallbacksAndMessages(null);
        if (service != null) {
            service.destroy();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onDestroy();
    }

    /*
     * Session callbacks
     */

    public void onConfigurationLoaded(boolean withAudioFeedback) {
        // Runs on the UI thread so the audio change and the button update happen before the
        // connection starts.
        runOnUiThread(() -> {
            if (!withAudioFeedback) {
                audioPlayer.setAudio(false);
                defaultUIView.disableAudioButton();
            }
            service.startConnection();
        });
    }

    /**
     * API failures and server-reported errors take the same path and differ only in the code and
     * message passed on.
     */
    public void onErrorApiCall(String errorCode, String errorMessage) {
        onError(errorCode, errorMessage);
    }

    public void onErrorReportedByBack(String errorCode, String errorMessage) {
        onError(errorCode, errorMessage);
    }

    public void onError(String errorCode, String errorMessage) {
        finishWithResult(RESULT_CANCELED, new Intent()
                .putExtra(RESULT_ERROR_CODE, errorCode)
                .putExtra(RESULT_ERROR_MESSAGE, errorMessage));
    }

    /**
     * Sends RESULT_OK with the video id, unless an earlier error has already claimed the result.
     */
    public void onCompleted(String videoId) {
        finishWithResult(RESULT_OK, new Intent().putExtra(RESULT, videoId));
    }

    /**
     * The flag is set on the calling thread before anything is posted, so a later call returns at
     * once even while the first finish is still queued.
     */
    private void finishWithResult(int resultCode, Intent data) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        runOnUiThread(() -> {
            setResult(resultCode, data);
            finish();
        });
    }

    public void onStarted(Quad roi) {
        runOnUiThread(() -> defaultUIView.initRoi(roi));
    }

    /**
     * Document sides are framed by the region of interest; capture starts once it is shown.
     */
    public void onPhaseStarting(Phase phase, Runnable startCapture) {
        runOnUiThread(() -> {
            // Face capture needs no document frame, so only FACE hides the region and every other
            // phase shows it.
            if (phase == Phase.FACE) {
                defaultUIView.hideRoi();
            } else {
                defaultUIView.showRoi();
            }
            // Capture starts on the UI thread just after the region is toggled, never before.
            startCapture.run();
        });
    }

    public void onPhaseStarted(Phase phase) {
        // Every phase start resets the document-detected indicator to not found, whatever the
        // phase.
        runOnUiThread(() -> defaultUIView.showDocumentDetection(false));
    }

    /**
     * The tick confirms the side; the next step runs once, when its animation ends, or when its
     * time is up if the tick is not drawn (the screen is off, for instance).
     */
    public void onPhaseFinished(Phase phase, Runnable nextStep) {
        runOnUiThread(() -> {
            // Both overlays are removed so the tick is drawn alone.
            defaultUIView.hideRoi();
            defaultUIView.hideFaceDetection();
            // One UIAction instance goes to both the tick and the timer; with a null nextStep it
            // does nothing.
            final UIAction next = new UIAction() {
                @Override
                protected void uiRun() {
                    if (nextStep != null) {
                        nextStep.run();
                    }
                }
            };
            defaultUIView.showTick(next);
            // The delay is the tick duration plus TICK_MARGIN: for a 1000 ms tick the timer fires
            // at 2000 ms, 100 ms after the tick's own end at 1900 ms.
            uiHandler.postDelayed(next, new TickConfiguration(this).getDurationTime() + TICK_MARGIN);
        });
    }

    public void onDetection(Phase phase, Quad quad) {
        runOnUiThread(() -> {
            // A face gets a box drawn from the quad, or hidden when the quad is null; a document
            // only shows found or not found.
            if (phase == Phase.FACE) {
                if (quad != null) {
                    defaultUIView.showFaceDetection(quad);
                } else {
                    defaultUIView.hideFaceDetection();
                }
            } else {
                defaultUIView.showDocumentDetection(quad != null);
            }
        });
    }

    /**
     * Text notifications show on the label; those with media or that need an answer open the
     * full-screen notification.
     */
    public void onNotification(Notification notification) {
        runOnUiThread(() -> {
            // Images, videos and any notification expecting feedback or input go to the fragment,
            // even plain-text ones.
            final boolean media = notification.getType() == Notification.NotificationType.IMAGE
                    || notification.getType() == Notification.NotificationType.VIDEO
                    || notification.getAction() == Notification.NotificationAction.FEEDBACK
                    || notification.getAction() == Notification.NotificationAction.INPUT;
            final int ttl = notification.getTtl() != null ? notification.getTtl() : 0;
            if (media) {
                final MediaNotificationFragment fragment = MediaNotificationFragment.newInstance(
                        new MediaNotificationConfiguration(this), audioPlayer);
                fragment.setData(notification);
                // Copies the switch state once; later toggles do not go through this call.
                fragment.setAudioEnabled(audioPlayer.isAudioEnabled());
                fragment.setTimeToShow(ttl);
                // Each media notification joins the back stack under its name, so back removes it;
                // commitAllowingStateLoss still commits after the state has been saved.
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.bounce_animation, R.anim.slide_out_left,
                                R.anim.bounce_animation, R.anim.slide_out_left)
                        .add(R.id.notificationContainer, fragment)
                        .addToBackStack(notification.getName())
                        .commitAllowingStateLoss();
            } else {
                // A null message or text becomes an empty label instead of a crash.
                final String text = notification.getMessage() != null ? notification.getMessage().getText() : null;
                defaultUIView.showNotification(text != null ? text : "", notification.getAction(), notification::ack, ttl);
                if (notification.getMessage() != null && notification.getMessage().getAudio() != null) {
                    // onErrorComplete turns a playback error into completion, so a failed clip
                    // just stays silent.
                    audioPlayer.play(notification.getMessage().getAudio(), null).onErrorComplete().subscribe();
                }
            }
        });
    }

    public void onAgentConnecting() {
        showText(Messages.getNotificationMessage(Messages.NOTIFICATION_CONNECTING));
    }

    public void onAgentConnected() {
        runOnUiThread(() -> {
            defaultUIView.hideNotification();
            findViewById(R.id.pipVideoContainer).setVisibility(View.VISIBLE);
        });
    }

    public void setCustomWaitingNotification() {
        showText(Messages.getNotificationMessage(Messages.NOTIFICATION_WAITING_AGENT));
    }

    public void onVideoSaving(int percentage) {
        // For 45 the label reads the saving text followed by " 45%".
        showText(Messages.getNotificationMessage(Messages.NOTIFICATION_SAVING) + " " + percentage + "%");
    }

    private void showText(String text) {
        runOnUiThread(() -> defaultUIView.showNotification(text, Notification.NotificationAction.INFO, null, 0));
    }

    public void drawHighLights(List<HighLightModelView> highLights) {
        runOnUiThread(() -> highLightsView.drawHighLight(highLights));
    }

    public void clearHighLights() {
        runOnUiThread(() -> highLightsView.clearHighLight());
    }

    public void fadeInAnimation(Runnable onEnd) {
        fade(1f, onEnd);
    }

    public void fadeOutAnimation(Runnable onEnd) {
        fade(0f, onEnd);
    }

    /**
     * Animates from the view's current alpha to 1 or 0 over FADE_DURATION; onEnd, if given, runs
     * on the UI thread when the animation ends.
     */
    private void fade(float alpha, Runnable onEnd) {
        runOnUiThread(() -> findViewById(R.id.fullscreen_video_view).animate()
                .alpha(alpha)
                .setDuration(FADE_DURATION)
                .withEndAction(() -> {
                    if (onEnd != null) {
                        onEnd.run();
                    }
                }));
    }
}
