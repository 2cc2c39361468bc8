/*
 * Routes call audio and plays remote audio files through a single MediaPlayer. The constructor
 * saves the current audio mode and speakerphone state, switches to communication mode, and chooses
 * Bluetooth SCO, the wired output or the speakerphone from the attached outputs; release puts the
 * saved state back. Each play call returns a Completable that requests transient audio focus, then
 * either prepares a new URL asynchronously or restarts the last one. The Completable completes on
 * refusal and on failure as well. The audioReady flag lets only one play claim the player until
 * preparation ends.
 */
package eu.wellevex.sdklite.video.media;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import io.reactivex.Completable;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Use the MediaPlayer class to play the audio in the video call, this can be controlled in real time while they are interacting.
 */
public class AudioPlayer {

    private static final String TAG = AudioPlayer.class.getName();

    private MediaPlayer audioPlayer;
    private boolean audioEnabled = true;
    private AtomicBoolean audioReady = new AtomicBoolean(true);
    private String lastAudio = "";

    private boolean savedIsSpeakerPhoneOn;
    private int savedAudioMode;

    private AudioManager audioManager;

    /**
     * Creates a new MediaPlayer to play the operator audio.
     */
    public AudioPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The mode is saved before it is changed so that release can restore it.
        savedAudioMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        // With a headset attached, SCO is started only when SCO or A2DP is already on; otherwise
        // SCO and the speakerphone are turned off so the wired output is used.
        if (isHeadsetOn(context)) {
            if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            } else {
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
                audioManager.setSpeakerphoneOn(false);
            }
        } else {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);

            // This is recorded only in the no-headset branch; with a headset it stays false, so
            // release turns the speakerphone off.
            savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
            if (!savedIsSpeakerPhoneOn) {
                audioManager.setSpeakerphoneOn(true);
            }
        }

        audioPlayer = new MediaPlayer();
        // The voice call stream pairs with the MODE_IN_COMMUNICATION set above.
        audioPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        // Readiness is restored as soon as preparation ends, and playback starts right away.
        audioPlayer.setOnPreparedListener(mp -> {
            audioReady.set(true);
            mp.start();
        });
        // Returning false means MediaPlayer goes on to call its completion listener, as the
        // MediaPlayer API defines.
        audioPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "Audio player could not play file: " + what + ", " + extra);
            audioReady.set(true);
            return false;
        });
    }

    private boolean isHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo deviceInfo : audioDevices) {
            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                    || deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                    || deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays an audio file
     *
     * @param resourceURL        the URL of the file
     * @param finishedSpeakingCB Nullable. Adds the desired behaviour after the playback is finished
     */
    public Completable play(String resourceURL, Runnable finishedSpeakingCB) {
        return Completable.create(emitter -> {
            if (resourceURL == null) {
                emitter.onComplete();
                return;
            }
            // compareAndSet lets one caller claim the player. A play issued while another is still
            // preparing, or any play while audio is disabled, completes without sound.
            if (audioEnabled && audioReady.compareAndSet(true, false)) {

                int result = audioManager.requestAudioFocus(audioFocusChangeListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

                // Without focus, the claim is released and the Completable completes silently.
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    audioReady.set(true);
                    emitter.onComplete();
                    return;
                }

                // The abandonAudioFocus call in this listener is installed only when a callback is
                // given.
                if (finishedSpeakingCB != null) {
                    audioPlayer.setOnCompletionListener(mp -> {
                        audioManager.abandonAudioFocus(audioFocusChangeListener);
                        finishedSpeakingCB.run();
                    });
                }
                try {
                    // A new URL resets the player and prepares it asynchronously. Repeating the
                    // last URL reuses the prepared player by seeking back to the start.
                    if (!lastAudio.equals(resourceURL) ) {
                        audioPlayer.reset();
                        audioPlayer.setDataSource(resourceURL);
                        // For a new URL the Completable completes when buffering reports 100
                        // percent, not when playback ends.
                        audioPlayer.setOnBufferingUpdateListener((mp, percent) -> {
                            if(percent==100) {
                                emitter.onComplete();
                            }
                        });
                        // This replaces the constructor's error listener, so it also sets
                        // audioReady back to true.
                        audioPlayer.setOnErrorListener((mp, what, extra) -> {
                            audioReady.set(true);
                            emitter.onComplete();
                            return false;
                        });
                        audioPlayer.prepareAsync();
                        // lastAudio is updated only after setDataSource and prepareAsync return
                        // without throwing, so a failed URL is attempted fresh on the next call.
                        lastAudio = resourceURL;
                    } else {
                        audioPlayer.seekTo(0);                        
                        // The claim is released at once because no preparation is pending.
                        audioReady.set(true);
                        audioPlayer.start();
                        emitter.onComplete();
                    }
                } catch (IOException | IllegalStateException e) {
                    // An IOException from setDataSource or an IllegalStateException from the
                    // player releases the claim and the focus, and the stream still completes.
                    Log.e(TAG, "Audio player could not play file", e);
                    audioReady.set(true);
                    audioManager.abandonAudioFocus(audioFocusChangeListener);
                    emitter.onComplete();
                }
            } else {
                emitter.onComplete();
            }

        });
    }

    /**
     * Focus changes are only logged; playback is neither paused nor ducked in response.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = focusChange -> {
        Log.d(TAG, "Audio focus change: " + focusChange);
    };

    /**
     * Indicates if the operator's audio is enabled
     *
     * @param audioEnabled true to enable, false otherwise
     * @return if the operation has been successful
     */
    public boolean setAudio(boolean audioEnabled) {
        // Enabling sets both channels to 100 and disabling sets them to 0; audioEnabled changes
        // only if setVolume does not throw.
        float value = audioEnabled ? 100 : 0;
        try {
            audioPlayer.setVolume(value, value);
            this.audioEnabled = audioEnabled;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Releases the audio player
     */
    public void release() {
        audioPlayer.release();
        // The speakerphone is turned off unless it was already on when the player was created
        // without a headset.
        if (!savedIsSpeakerPhoneOn) {
            audioManager.setSpeakerphoneOn(false);
        }
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        // Restores the mode saved in the constructor.
        audioManager.setMode(savedAudioMode);
    }

    /**
     * Reads the audio status.
     *
     * @return if the audio is enabled, false otherwise
     */
    public boolean isAudioEnabled() {
        return audioEnabled;
    }

}
