/*
 * Hosts the capture overlay: it inflates its layout, looks up its child views, then styles or
 * hides them from the roi, face detection, notification, audio and close button configurations.
 * Callers place the region of interest with initRoi before showRoi, which animates that view and
 * moves the notification label beneath it; hideRoi undoes this. Each notification carries an
 * acknowledge callback that runs once, either when the next notification replaces it or when its
 * timed hide fires. Both paths are driven through one Handler.
 */
package eu.wellevex.sdklite.video.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import eu.wellevex.sdklite.video.R;
import eu.wellevex.sdklite.video.contract.dto.domain.Quad;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.Notification;
import eu.wellevex.sdklite.video.domain.model.Size;
import eu.wellevex.sdklite.video.ui.animation.ResizeAndMoveAnimation;
import eu.wellevex.sdklite.video.ui.animation.RunnableAnimation;
import eu.wellevex.sdklite.video.ui.config.AudioButtonConfiguration;
import eu.wellevex.sdklite.video.ui.config.CloseButtonConfiguration;
import eu.wellevex.sdklite.video.ui.config.FaceDetectionConfiguration;
import eu.wellevex.sdklite.video.ui.config.NotificationConfiguration;
import eu.wellevex.sdklite.video.ui.config.RoiConfiguration;

public class DefaultUIViewGroup extends ConstraintLayout {

    /**
     * Pixel gap between the notification label and the roi edges or, after hideRoi, the sides of
     * the view.
     */
    private static final int NOTIFICATION_MARGIN = 30;
    private Quad roiQuad;
    /**
     * These flags default to true and are overwritten by config during construction; each one
     * gates the matching show and hide methods.
     */
    private boolean showRoi = true;
    private boolean showNotification = true;
    private boolean showFaceDetection = true;
    private boolean showScanning = true;
    private TextView notificationView;
    private ConstraintLayout.LayoutParams notificationViewLayout;
    private Drawable notificationInfoDrawable;
    private Drawable notificationWarningDrawable;
    private View roiView;
    private MKLoader scanningView;
    private TickView tickView;
    private View faceDetectionView;
    private ToggleButton audioSwitch;
    private ImageView closeButton;
    private Size screenSize;
    private RunnableAnimation notificationAnimationOut;
    private Animation notificationAnimationIn;
    /**
     * Acknowledge callback of the notification currently on screen, or null once it has been run.
     */
    private Runnable pendingNotificationAck = null;
    private final Handler notificationsHandler = new Handler();
    private float previewRatio = 0;

    /**
     * Every constructor ends in init, so the child views and configuration are in place before any
     * public method can be called.
     */
    public DefaultUIViewGroup(Context context) {
        super(context);
        init(context);
    }

    public DefaultUIViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DefaultUIViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Must run after the child views are looked up, because it sets backgrounds, text styles and
     * visibility on them. A drawable id equal to the configured default leaves the layout's own
     * background in place.
     */
    private void config(Context context) {
        RoiConfiguration roiConfiguration = new RoiConfiguration(context);
        showRoi = roiConfiguration.isShow();
        if (roiConfiguration.getDrawableRoiId() != RoiConfiguration.DEFAULT_ROI_DRAWABLE) {
            roiView.setBackground(ContextCompat.getDrawable(context, roiConfiguration.getDrawableRoiId()));
        }
        showScanning = roiConfiguration.isShowScanning();

        FaceDetectionConfiguration faceDetectionConfiguration = new FaceDetectionConfiguration(context);
        showFaceDetection = faceDetectionConfiguration.isShow();
        if (faceDetectionConfiguration.getDrawableId() != FaceDetectionConfiguration.DEFAULT_DRAWABLE) {
            faceDetectionView.setBackground(ContextCompat.getDrawable(context, faceDetectionConfiguration.getDrawableId()));
        }

        NotificationConfiguration notificationConfiguration = new NotificationConfiguration(context);
        showNotification = notificationConfiguration.isShow();
        notificationInfoDrawable = ContextCompat.getDrawable(context, notificationConfiguration.getDrawableInfoId());
        notificationWarningDrawable = ContextCompat.getDrawable(context, notificationConfiguration.getDrawableWarningId());
        notificationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, notificationConfiguration.getTextSize());
        notificationView.setTextColor(notificationConfiguration.getTextColor());
        if (notificationConfiguration.getTypeface() != null) {
            notificationView.setTypeface(notificationConfiguration.getTypeface());
        }

        AudioButtonConfiguration audioButtonConfiguration = new AudioButtonConfiguration(context);
        if (audioButtonConfiguration.isShow()) {
            if (audioButtonConfiguration.getDrawableId() != AudioButtonConfiguration.DEFAULT_DRAWABLE) {
                audioSwitch.setBackground(ContextCompat.getDrawable(context, audioButtonConfiguration.getDrawableId()));
            }
        } else {
            audioSwitch.setVisibility(INVISIBLE);
        }

        CloseButtonConfiguration closeButtonConfiguration = new CloseButtonConfiguration(context);
        if (closeButtonConfiguration.isShow()) {
            if (closeButtonConfiguration.getDrawableId() != CloseButtonConfiguration.DEFAULT_DRAWABLE) {
                closeButton.setBackground(ContextCompat.getDrawable(context, closeButtonConfiguration.getDrawableId()));
            }
        } else {
            closeButton.setVisibility(INVISIBLE);
        }
    }

    private void init(Context context) {
        inflate(getContext(), R.layout.default_uiview, this);

        audioSwitch = findViewById(R.id.audioToggleButton);
        closeButton = findViewById(R.id.closeButton);

        roiView = findViewById(R.id.roiView);
        faceDetectionView = findViewById(R.id.faceDetectionView);
        tickView = findViewById(R.id.tickView);
        notificationView = findViewById(R.id.notificationLabel);
        scanningView = findViewById(R.id.scanningView);
        // The scanning indicator starts removed from layout and only appears through
        // showDocumentDetection(true).
        scanningView.setVisibility(GONE);

        // This is the live LayoutParams object, so later margin changes take effect once
        // requestLayout is called.
        notificationViewLayout = (LayoutParams) notificationView.getLayoutParams();

        notificationAnimationIn = AnimationUtils.loadAnimation(context, R.anim.bounce_animation);

        notificationAnimationOut = new RunnableAnimation(notificationView, R.anim.bounce_animation);
        //Invert Interpolation
        notificationAnimationOut.getAnimation().setInterpolator(input -> Math.abs(input - 1f));

        config(context);
    }

    /**
     * Shows the squared region of interest according to the configured roi quad
     **/
    public void showRoi() {
        // Hides the scanning indicator, unless the roi is enabled and roiView is currently
        // INVISIBLE, in which case showDocumentDetection leaves the indicator unchanged.
        showDocumentDetection(false);
        if (showRoi) {
            // roiQuad comes from initRoi; without that call this line throws a
            // NullPointerException.
            final ResizeAndMoveAnimation viewCropAnimation =
                    new ResizeAndMoveAnimation(roiView, 0, roiQuad.getP1().getX(), 0, roiQuad.getP1().getY(),
                            0, roiQuad.getWidth(), 0, roiQuad.getHeight(), 200);
            roiView.startAnimation(viewCropAnimation);

            // Set notification label under the roi
            notificationViewLayout.bottomMargin = roiQuad.getP1().getY() + NOTIFICATION_MARGIN;
            notificationViewLayout.leftMargin = roiQuad.getP1().getX() + NOTIFICATION_MARGIN;
            notificationViewLayout.rightMargin = notificationViewLayout.leftMargin;

            notificationView.requestLayout();
            roiView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the squared region of interest
     **/
    public void hideRoi() {
        // Called before roiView becomes INVISIBLE, because once the roi is hidden
        // showDocumentDetection ignores the call and the scanning indicator would stay on screen.
        showDocumentDetection(false);
        // The label is hidden even when the roi is disabled, and its pending acknowledge is not
        // run.
        notificationView.setVisibility(INVISIBLE);
        if (showRoi) {
            roiView.setVisibility(INVISIBLE);

            // Collapses roiView to zero size so nothing of the old roi stays laid out.
            roiView.getLayoutParams().width = 0;
            roiView.getLayoutParams().height = 0;
            roiView.requestLayout();

            // Side margins return to the fixed gap; the bottom margin set by showRoi is left as it
            // was.
            notificationViewLayout.leftMargin = NOTIFICATION_MARGIN;
            notificationViewLayout.rightMargin = NOTIFICATION_MARGIN;
            notificationView.requestLayout();
        }
    }

    /**
     * Shows the tick view
     *
     * @param endAnimationHandler Will be executed once the tick animation finishes
     **/
    public void showTick(Runnable endAnimationHandler) {
        // When the tick is disabled the handler runs at once, so callers get their callback in
        // every case.
        if (tickView.isEnabled()) {
            tickView.setVisibility(VISIBLE);
            tickView.startAnimation(endAnimationHandler);
        } else {
            endAnimationHandler.run();
        }
    }

    /**
     * Shows the scanning view
     *
     * @param success User scanning result
     **/
    public void showDocumentDetection(boolean success) {
        // Only changes the indicator when scanning is enabled and either the roi is disabled or
        // roiView is not INVISIBLE; otherwise the call does nothing.
        if (showScanning && (!showRoi || roiView.getVisibility() != INVISIBLE)) {
            if (success) {
                scanningView.setVisibility(VISIBLE);
            } else {
                scanningView.setVisibility(INVISIBLE);
            }
        }
    }

    public void showFaceDetection(Quad faceQuad) {
        // A null quad is ignored, leaving the face box wherever it was last shown.
        if (showFaceDetection && faceQuad != null) {
            faceDetectionView.setVisibility(VISIBLE);
            final ResizeAndMoveAnimation viewCropAnimation =
                    new ResizeAndMoveAnimation(faceDetectionView, faceQuad.getP1().getX(), faceQuad.getP1().getY(), faceQuad.getWidth(), faceQuad.getHeight(), 200);
            faceDetectionView.startAnimation(viewCropAnimation);
        }
    }

    public void hideFaceDetection() {
        if (showFaceDetection) {
            faceDetectionView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows notification, running any pending acknowledge callback first
     *
     * @param notificationMessage Message to be displayed
     * @param notificationAction  Notification action
     * @param acknowledge         Callback to be executed when the notification is hidden or replaced
     * @param timeToShow          Time in milliseconds until the notification is hidden automatically
     */
    public void showNotification(String notificationMessage, Notification.NotificationAction notificationAction, Runnable acknowledge, int timeToShow) {
        // With notifications disabled, the acknowledge passed in is dropped and never run.
        if (!showNotification) {
            return;
        }

        //Runs the previous acknowledge before replacing it
        executeNotificationAck();
        // Running the previous acknowledge first means every replaced notification is acknowledged
        // before the new callback is stored. Passing null to removeCallbacksAndMessages then drops
        // every post on this Handler, so an earlier timer can no longer hide the new message or
        // run its acknowledge.
        pendingNotificationAck = acknowledge;

        //Cancels any pending automatic hide
        notificationsHandler.removeCallbacksAndMessages(null);

        notificationView.setText(notificationMessage);
        // Any action other than WARNING, including null, gets the info background.
        notificationView.setBackground(notificationAction == Notification.NotificationAction.WARNING ? notificationWarningDrawable : notificationInfoDrawable);

        if (notificationView.getVisibility() != VISIBLE) {
            notificationView.setVisibility(VISIBLE);
        }
        notificationView.startAnimation(notificationAnimationIn);

        // A zero or negative timeToShow leaves the notification up, with its acknowledge pending
        // until the next showNotification replaces it.
        if (timeToShow > 0)
            notificationsHandler.postDelayed(() -> {
                //Will execute the acknowledge call
                hideNotification();
                // The acknowledge runs after the hide animation has started, on the thread whose
                // looper the Handler was created with.
                executeNotificationAck();
            }, timeToShow);
    }

    /**
     * Runs the stored callback and then clears it, so a given acknowledge runs at most once.
     */
    private void executeNotificationAck() {
        if (pendingNotificationAck != null) {
            pendingNotificationAck.run();
            pendingNotificationAck = null;
        }
    }

    /**
     * Method invoked when it is necessary to hide the previous notification
     **/
    public void hideNotification() {
        // Only starts the reversed animation; it does not run the pending acknowledge or set
        // visibility itself.
        if (notificationView.getVisibility() == VISIBLE) {
            notificationView.startAnimation(notificationAnimationOut.getAnimation());
        }
    }

    /**
     * Disables audio toggle
     */
    public void disableAudioButton() {
        this.audioSwitch.setVisibility(INVISIBLE);
    }

    public ToggleButton getAudioSwitch() {
        return audioSwitch;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    /**
     * Must be called before showRoi, which reads this quad for the roi's position and size and for
     * the notification margins.
     */
    public void initRoi(Quad quad) {
        roiQuad = quad;
    }

    public void setScreenSize(Size screenSize) {
        this.screenSize = screenSize;
    }

}
