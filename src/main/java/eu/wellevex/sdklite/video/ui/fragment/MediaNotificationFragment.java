/*
 * Shows one backend notification with an optional image or video, optional audio and optional text
 * or PIN input, and acknowledges it when the fragment's exit animation ends. newInstance supplies
 * the styling configuration and audio player, and setData must run before the view is created
 * because onCreateView reads the notification and the fields it copies. onCreate creates the
 * disposable container; onCreateView styles and wires the views and subscribes loadResource
 * followed by audio playback into it; onDestroy disposes it. Swipes, buttons and a completed PIN
 * all close the fragment by popping the back stack, and the acks are sent from the listener that
 * onCreateAnimation puts on the exit animation.
 */
package eu.wellevex.sdklite.video.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chaos.view.PinView;

import eu.wellevex.sdklite.video.R;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.Notification;
import eu.wellevex.sdklite.video.media.AudioPlayer;
import eu.wellevex.sdklite.video.ui.config.CloseButtonConfiguration;
import eu.wellevex.sdklite.video.ui.config.MediaNotificationConfiguration;
import eu.wellevex.sdklite.video.ui.listener.OnSwipeTouchListener;
import eu.wellevex.sdklite.video.ui.view.CircularFrameLayout;
import eu.wellevex.sdklite.video.ui.view.MKLoader;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;

import java.util.Objects;

public class MediaNotificationFragment extends Fragment {
    private static final String TAG = MediaNotificationFragment.class.getName();
    private Notification notification;

    /**
     * Created in onCreate and holding the media-then-audio subscription from onCreateView;
     * onDestroy disposes it.
     */
    private CompositeDisposable disposable;

    private MKLoader loader;
    private ImageView closeButton;

    private VideoView videoView;
    private EditText inputText;
    private PinView pinView;

    private MediaNotificationConfiguration configuration;
    private AudioPlayer audioPlayer;

    /**
     * Filled by setData: message, action and action2 fall back to an empty string when the message
     * is absent, the three URLs fall back to null, and title is copied as is and may be null.
     */
    private String title, message, action, action2, imageURL, videoURL, audioURL;
    /**
     * True for FEEDBACK and INPUT notices; it turns off swipe dismissal and allows the accept
     * button to show.
     */
    private boolean feedbackRequired = false;
    /**
     * -1 after a left swipe, 1 after a right swipe, 0 otherwise; onCreateAnimation reads it to
     * pick the slide-out animation, and onStart resets it.
     */
    private int animationDirection = 0;
    /**
     * Ack payload sent when the secondary button closed the fragment.
     */
    private static final String ACTION_2 = "action2";

    /**
     * Sets the video player's volume when the video is prepared: 1 when true, 0 when false.
     */
    private boolean audioEnabled = true;

    /**
     * Runs the delayed auto-close that follows media loading; it uses the looper of the thread
     * that constructs the fragment.
     */
    private final Handler handler = new Handler();

    /**
     * Auto-close delay in milliseconds, counted from the end of the media and audio chain; zero or
     * less turns auto-close off.
     */
    private long timeToShow = 0;

    /**
     * Set when the secondary button is clicked and read by the exit animation listener; the INPUT
     * path clears it after sending the ack.
     */
    private boolean postAction2 = false;

    /**
     * @hide
     */
    public static MediaNotificationFragment newInstance(final MediaNotificationConfiguration configuration, final AudioPlayer audioPlayer) {
        // The configuration and player go straight into fields, not into an arguments Bundle.
        final MediaNotificationFragment mediaNotificationFragment = new MediaNotificationFragment();
        mediaNotificationFragment.configuration = configuration;
        mediaNotificationFragment.audioPlayer = audioPlayer;
        return mediaNotificationFragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(layoutInflater, container, savedInstanceState);

        final View rootView = layoutInflater.inflate(R.layout.notification_uiview, container, false);

        // Without both a configuration and a player the plain inflated layout is returned: nothing
        // is styled, wired or loaded.
        if (configuration != null && audioPlayer != null) {
            // Only notices that need no answer can be swiped away; feedbackRequired is only
            // correct if setData ran first.
            if (!feedbackRequired) {
                rootView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
                    @Override
                    public void onSwipeLeft() {
                        // The direction is stored before the immediate pop because the pop runs
                        // synchronously and builds the exit animation, which needs to see it.
                        animationDirection = -1;
                        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            // Any exception thrown by the pop is ignored, so a swipe cannot crash
                            // the host activity.
                            try {
                                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStackImmediate();
                            } catch (Exception e) { }
                        }
                    }

                    @Override
                    public void onSwipeRight() {
                        animationDirection = 1;
                        if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                            try {
                                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStackImmediate();
                            } catch (Exception e) { }
                        }
                    }
                    @Override public void onSwipeDown() { }
                    @Override public void onSwipeUp() { }
                });
            }

            final TextView titleNotificationTextView = (TextView) rootView.findViewById(R.id.notificationTitleView);
            final TextView notificationTextView = (TextView) rootView.findViewById(R.id.notificationTextView);
            inputText = rootView.findViewById(R.id.notificationInputTextView);
            pinView = rootView.findViewById(R.id.pinView);
            loader = rootView.findViewById(R.id.notificationViewLoader);
            closeButton = rootView.findViewById(R.id.closeButton);
            final Button notificationCloseButton = rootView.findViewById(R.id.notificationCloseButton);
            final LinearLayout layoutView = rootView.findViewById(R.id.layout_view);

            // The accept button uses an asynchronous pop; the typed text is acked later, when the
            // exit animation ends.
            notificationCloseButton.setOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack());

            // The image background colour is used whenever an image URL exists, and the video
            // colour otherwise, even when no video is set.
            rootView.setBackgroundColor(imageURL != null ? configuration.getImageBackgroundColor() : configuration.getVideoBackgroundColor());

            notificationCloseButton.setBackground(ContextCompat.getDrawable(getContext(),configuration.getDrawableAcceptId()));

            titleNotificationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, configuration.getTitleTextSize());
            titleNotificationTextView.setTextColor(configuration.getTitleTextColor());
            if (configuration.getTitleTypeface() != null) {
                titleNotificationTextView.setTypeface(configuration.getTitleTypeface());
            }

            notificationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, configuration.getMessageTextSize());
            notificationTextView.setTextColor(configuration.getMessageTextColor());
            if (configuration.getMessageTypeface() != null) {
                notificationTextView.setTypeface(configuration.getMessageTypeface());
            }

            notificationCloseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, configuration.getButtonTextSize());
            notificationCloseButton.setTextColor(configuration.getButtonTextColor());
            if (configuration.getButtonTypeface() != null) {
                notificationCloseButton.setTypeface(configuration.getButtonTypeface());
            }

            // setData does not default the title to an empty string, so only a missing title hides
            // the view; an empty title leaves an empty view shown.
            if (title == null) {
                titleNotificationTextView.setVisibility(View.GONE);
            } else {
                titleNotificationTextView.setText(title);
            }

            // With no image the loader is hidden here; in the video case it stays visible until
            // playback starts.
            if (imageURL == null) {
                final ImageView imageView = (ImageView)rootView.findViewById(R.id.notificationImageView);
                imageView.setVisibility(View.GONE);
                loader.setVisibility(View.GONE);
            }

            // Stays 0 for notices without input, and the accept-button check below treats 0 the
            // same way as free text.
            int inputLenght = 0;

            pinView.setCursorColor(configuration.getCaptchaCursorColor());
            pinView.setTextColor(configuration.getCaptchaTextColor());
            pinView.setLineColor(configuration.getCaptchaLineColor());

            if (notification.getAction() == Notification.NotificationAction.INPUT) {
                // The close button is made INVISIBLE rather than GONE when hidden, so it keeps its
                // space in the layout.
                final CloseButtonConfiguration closeButtonConfiguration = new CloseButtonConfiguration(getActivity());

                if (closeButtonConfiguration.isShow()) {
                    closeButton.setVisibility(View.VISIBLE);
                    if (closeButtonConfiguration.getDrawableId() != CloseButtonConfiguration.DEFAULT_DRAWABLE) {
                        closeButton.setBackground(ContextCompat.getDrawable(getActivity(), closeButtonConfiguration.getDrawableId()));
                    }
                } else {
                    closeButton.setVisibility(View.INVISIBLE);
                }
                // Closing goes through the activity's back handling, not a direct pop.
                closeButton.setOnClickListener(v -> getActivity().onBackPressed());

                // The declared length picks the widget: 1 to 6 gives a PIN view with that many
                // cells, while 0 or more than 6 gives a free-text field.
                inputLenght = notification.getInput().getLength();

                // A STRING input, or a missing input description, gets a text keyboard; every
                // other type gets a numeric one.
                final Notification.InputType type = notification.getInput() != null? notification.getInput().getType() : Notification.InputType.STRING;
                if (type == Notification.InputType.STRING) {
                    pinView.setInputType(InputType.TYPE_CLASS_TEXT);
                    inputText.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    pinView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }

                if (inputLenght == 0 || inputLenght > 6) { // free-text input
                    // Disabled at first; the watcher below enables it.
                    notificationCloseButton.setEnabled(false);

                    layoutView.setGravity(Gravity.CENTER);
                    pinView.setVisibility(View.GONE);
                    inputText.setVisibility(View.VISIBLE);

                    inputText.addTextChangedListener(new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                        @Override
                        public void afterTextChanged(Editable s) {
                            // Needs at least three characters: "ab" keeps the button disabled and
                            // "abc" enables it.
                            notificationCloseButton.setEnabled(s.toString().length() > 2);
                        }
                    });

                    // The keyboard is requested for whichever widget is visible for this input
                    // length.
                    showSoftKeyboard(inputText);
                } else {
                    layoutView.setGravity(Gravity.CENTER_HORIZONTAL);
                    showSoftKeyboard(pinView);

                    // The cell count equals the declared length, e.g. 4 cells for a length of 4.
                    pinView.setItemCount(inputLenght);
                    pinView.setVisibility(View.VISIBLE);
                    inputText.setVisibility(View.GONE);

                    final int finalInputLenght = inputLenght;
                    pinView.addTextChangedListener(new TextWatcher() {
                        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                        @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

                        @Override
                        public void afterTextChanged(final Editable s) {
                            // When the last cell is filled, for example the 4th character of a
                            // 4-digit PIN, the fragment closes itself, and the exit animation acks
                            // the PIN text.
                            if (s.toString().length()  == finalInputLenght) {
                                // The pop is posted instead of run inline, so it happens after
                                // this text-change callback returns.
                                new Handler().postAtTime(() -> getActivity().getSupportFragmentManager().popBackStack(), 100);
                            }
                        }
                    });
                }
            } else {
                inputText.setVisibility(View.GONE);
            }

            notificationTextView.setText(message);

            // The accept button is for FEEDBACK notices and for free-text INPUT; PIN input closes
            // itself, so it gets no button. The label is action, which is empty when there is no
            // message.
            if (feedbackRequired && (inputLenght == 0 || inputLenght > 6)) {
                notificationCloseButton.setText(action);
                notificationCloseButton.setVisibility(View.VISIBLE);
            } else {
                notificationCloseButton.setVisibility(View.GONE);
            }

            final Button notificationOptionalCloseButton = rootView.findViewById(R.id.notificationOptionalCloseButton);
            // The layout may lack this button, so it is looked up and null-checked.
            if (notificationOptionalCloseButton != null) {
                notificationOptionalCloseButton.setBackground(ContextCompat.getDrawable(getContext(),configuration.getDrawableAcceptId()));

                notificationOptionalCloseButton.setOnClickListener(v -> {
                    // The flag is set after the immediate pop, but the ack is sent only when the
                    // exit animation ends on a later frame, so the listener still sees it.
                    Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStackImmediate();
                    postAction2 = true;
                });

                // The button is shown only when action2 has text; otherwise it keeps its
                // visibility from the layout.
                if (action2 != null && !action2.isEmpty()) {
                    notificationOptionalCloseButton.setText(action2);
                    notificationOptionalCloseButton.setVisibility(View.VISIBLE);
                }
            }

            // The image or video is loaded first, then the audio URL is played. Success and
            // failure take the same path: with timeToShow at 3000 the fragment pops itself 3 s
            // after the chain ends, so a failed load still closes automatically.
            disposable.add(loadResource(rootView)
                    .concatWith(audioPlayer.play(audioURL, null))
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            if (timeToShow > 0) {
                                handler.postDelayed(() -> {
                                    // Checked again when the delay runs, since the activity may
                                    // have finished in the meantime.
                                    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                                        try {
                                            Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStackImmediate();
                                        } catch (Exception e) { }
                                    }
                                }, timeToShow);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (timeToShow > 0) {
                                handler.postDelayed(() -> {
                                    if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                                        try {
                                            Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStackImmediate();
                                        } catch (Exception e1) { }
                                    }
                                }, timeToShow);
                            }
                        }
                    })
            );
        }

        return rootView;
    }

    /**
     * Completes once the chosen media is shown or has failed. Every path calls onComplete and none
     * signals an error, so the audio that follows is always reached. An image takes precedence
     * over a video when both URLs are set.
     */
    private Completable loadResource(final View rootView) {
        return Completable.create(emitter -> {
            // Read when subscribed, which is during onCreateView.
            final int orientation = getResources().getConfiguration().orientation;
            if (imageURL != null) {
                final CircularFrameLayout circularFrameLayout = (CircularFrameLayout)rootView.findViewById(R.id.notificationCircularFrameLayout);

                final ImageView imageView = (ImageView)rootView.findViewById(R.id.notificationImageView);
                // A "Phone.Request" notice in portrait hides the whole circular frame and skips
                // loading the image.
                if (notification.getName().equals("Phone.Request") && orientation == Configuration.ORIENTATION_PORTRAIT) {
                    circularFrameLayout.setVisibility(View.GONE);
                    emitter.onComplete();
                } else {
                    imageView.setVisibility(View.VISIBLE);

                    // A failed load shows the broken-image drawable. Both listener methods return
                    // false, so Glide still puts the result or the error drawable into the view,
                    // and both hide the loader and complete the emitter.
                    Glide.with(getContext())
                            .load(imageURL)
                            .apply(new RequestOptions().error(R.drawable.ic_broken_image_black_24dp).fitCenter())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    loader.setVisibility(View.INVISIBLE);
                                    emitter.onComplete();
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    loader.setVisibility(View.INVISIBLE);
                                    emitter.onComplete();
                                    return false;
                                }
                            }).into(imageView);
                }
            } else if (videoURL != null) {
                videoView = rootView.findViewById(R.id.notificationVideoView);
                // Draws the video surface above the window's own content so that it is visible.
                videoView.setZOrderMediaOverlay(true);
                videoView.setBackgroundColor(configuration.getVideoBackgroundColor());
                // These listeners are replaced inside prepareVideo for valid URLs, whose callbacks
                // then complete the emitter; they complete it here only if prepareVideo leaves
                // them in place.
                videoView.setOnPreparedListener(mp -> {
                    emitter.onComplete();
                });
                videoView.setOnErrorListener((mp, what, extra) -> {
                    emitter.onComplete();
                    return false;
                });

                videoView.setVisibility(View.VISIBLE);

                // On playback the loader is hidden, the placeholder background colour is cleared
                // and playback starts. An error only completes the emitter, so the chain moves on
                // to audio.
                prepareVideo(videoURL, () -> {
                    loader.setVisibility(View.INVISIBLE);
                    videoView.setBackgroundColor(0x0);
                    videoView.start();
                    emitter.onComplete();
                }, () -> {
                    emitter.onComplete();

                });
            } else {
                // With no media the chain completes at once, so audio starts straight away.
                emitter.onComplete();
            }
        });
    }

    /**
     * Show soft keyboard on view
     * @param view* view want to focus to show soft keyboard
     */
    private void showSoftKeyboard(final View view) {
        // Posting waits until the view is attached; requestFocusFromTouch takes focus even in
        // touch mode, which the keyboard needs.
        view.post(() -> {
            view.requestFocusFromTouch();
            InputMethodManager lInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            lInputMethodManager.showSoftInput(view, 0);
        });
    }

    /**
     * Hide soft keyboard on screen
     * @param view* view want to hide soft keyboard
     */
    private void hideKeyboardFrom(final View view) {
        // Hides the keyboard through the window token of the widget that had it open.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * @hide
     */
    @Override
    public void onStart() {
        // Runs each time the fragment starts, so a fragment that is shown again starts with empty
        // input and the default exit animation.
        super.onStart();
        if (inputText != null) {
            inputText.getText().clear();
        }
        if (pinView != null) {
            pinView.getText().clear();
        }
        animationDirection = 0;
    }

    @Override
    public void onDestroy() {
        if (!disposable.isDisposed()) {
            // Disposing stops the media and audio chain from calling the observer after the
            // fragment is gone.
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Must be called before the view is created, since onCreateView, loadResource and the exit
     * animation all read the notification and these copied fields.
     */
    public void setData(final Notification notification) {
        this.notification = notification;

        title = notification.getTitle();
        message = notification.getMessage() != null ? notification.getMessage().getText() : "";
        action = notification.getMessage() != null ? notification.getMessage().getAction() : "";
        action2 = notification.getMessage() != null ? notification.getMessage().getAction2() : "";
        imageURL = notification.getMessage() != null? notification.getMessage().getImage() : null;
        videoURL = notification.getMessage() != null? notification.getMessage().getVideo() : null;
        audioURL = notification.getMessage() != null? notification.getMessage().getAudio() : null;
        // Any other action, including none, counts as a notice that can be swiped away.
        feedbackRequired = notification.getAction() == Notification.NotificationAction.FEEDBACK || notification.getAction() == Notification.NotificationAction.INPUT;
    }

    /**
     * @hide
     */
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in newInstance, before onCreateView adds the media chain to it.
        disposable = new CompositeDisposable();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Swipe exits slide in the swipe direction; every other transition loads the animation the
        // fragment manager passes in.
        Animation animation = null;
        if (!enter && animationDirection == -1) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left);
        } else if (!enter && animationDirection == 1) {
            animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
        } else {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        if (enter) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) { }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
        } else {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Hides the video when the exit starts, so its surface does not stay drawn
                    // while the fragment slides out.
                    if (videoView != null) {
                        videoView.setVisibility(View.INVISIBLE);
                    }
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Every exit sends an ack. For a PIN of length 4, typing "1234" acks "1234".
                    // Free text acks the typed text, and then "action2" as well if the secondary
                    // button was used.
                    if (notification.getAction() == Notification.NotificationAction.INPUT) {
                        // For free text two acks can be sent, the typed text here and then the
                        // action2 value below.
                        if (notification.getInput().getLength() == 0 || notification.getInput().getLength() > 6) {
                            notification.ack(inputText.getText().toString());
                            hideKeyboardFrom(inputText);
                        }
                        if (action2 != null && !action2.isEmpty() && postAction2) {
                            notification.ack(ACTION_2);
                            postAction2 = false;
                        } else if (notification.getInput().getLength() > 0 && notification.getInput().getLength() <= 6) {
                            notification.ack(pinView.getText().toString());
                            hideKeyboardFrom(pinView);
                        }
                    } else {
                        // A notice closed with the secondary button reports that action.
                        notification.ack(postAction2 ? ACTION_2 : null);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
        }
        return animation;
    }

    /**
     * Prepare video
     * @param pathVideoResource* video source
     * @param onPlay* callback to execute when video starts
     * @param onError* callback to execute when an error occur on the video
     */
    private void prepareVideo(final String pathVideoResource, final Runnable onPlay, final Runnable onError) {
        // Only strings that URLUtil accepts as URLs get these listeners. Any other string runs
        // onError at once and leaves the fallback listeners from loadResource in place.
        if (URLUtil.isValidUrl(pathVideoResource)) {
            videoView.setOnPreparedListener(player -> {
                // Volume is fixed when the video is prepared, so later calls to setAudioEnabled do
                // not change a video that is already playing.
                player.setVolume(audioEnabled ? 1f : 0f, audioEnabled ? 1f : 0f);
                // The video loops until the fragment leaves.
                player.setLooping(true);
                if (onPlay != null) {
                    onPlay.run();
                }
            });

            videoView.setOnErrorListener((player, what, extra) -> {
                Log.e(TAG, "Video player could not play file: " + what + ", " + extra);
                if (onError != null) {
                    onError.run();
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own; that happens only when an onError callback was given.
                return onError != null;
            });

            // Preparing is asynchronous; one of the two listeners above finishes the load later.
            videoView.setVideoURI(Uri.parse(pathVideoResource));

        } else {
            Log.e(TAG, "playVideo. URL not valid: " + pathVideoResource);
            if (onError != null) {
                onError.run();
            }
        }
    }

    public void setAudioEnabled(final boolean enabled) {
        // Takes effect for videos prepared after the call.
        this.audioEnabled = enabled;
    }

    public void setTimeToShow(long time) {
        // Milliseconds to wait after the media chain ends before the fragment closes itself; 0
        // keeps it open.
        this.timeToShow = time;
    }
}
