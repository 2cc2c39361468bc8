/*
 * Drives a call in a fixed order: createPeerConnectionFactory, then createPeerConnection, then
 * createOffer or setRemoteDescription, with ICE candidates and bitrate changes as they come, and
 * finally close or closeLocal. Public methods only queue work, so the shared fields (factory,
 * peerConnection, videoSender, the capture objects) change on the executor thread. WebRTC
 * callbacks either report straight to events or queue back onto the executor. The stats timer is
 * the one part that runs outside the executor.
 */
package eu.wellevex.sdk.video.streaming;

import android.content.Context;
import android.util.Log;

import eu.wellevex.sdk.video.streaming.utils.PeerConnectionEvents;
import eu.wellevex.sdk.video.streaming.utils.PeerConnectionParameters;
import eu.wellevex.sdklite.video.camera.CameraHelper;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CustomCamera1Capturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

/**
 * One WebRTC call: the factory, the local camera and microphone tracks, the peer connection and
 * its offer/answer and ICE exchange, bitrate and stats. Every operation runs on one executor, in
 * call order; results go to {@link PeerConnectionEvents}.
 */
public class WebRTCPeerConnectionClient implements PeerConnectionClient {

    private static final String TAG = WebRTCPeerConnectionClient.class.getSimpleName();
    /**
     * The ids are fixed, so the audio track and the video track always join the one stream
     * STREAM_ID.
     */
    private static final String VIDEO_TRACK_ID = "ARDAMSv0";
    private static final String AUDIO_TRACK_ID = "ARDAMSa0";
    private static final String STREAM_ID = "ARDAMS";

    /**
     * After close() shuts it down, later execute calls are rejected with
     * RejectedExecutionException.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;
    private final EglBase rootEglBase;
    private final PeerConnectionParameters parameters;
    private final PeerConnectionEvents events;
    /**
     * Starts as the caller's side and follows the camera after each completed switch.
     */
    private CameraHelper.Side side;

    private PeerConnectionFactory factory;
    private PeerConnection peerConnection;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    private VideoTrack localVideoTrack;
    private AudioSource audioSource;
    private RtpSender videoSender;
    /**
     * Empty until createPeerConnection supplies the sinks that onAddTrack attaches remote video
     * to.
     */
    private List<VideoSink> remoteSinks = Collections.emptyList();
    private Timer statsTimer;

    public WebRTCPeerConnectionClient(Context context, EglBase rootEglBase, PeerConnectionParameters parameters,
                                      PeerConnectionEvents events, CameraHelper.Side side) {
        this.context = context;
        this.rootEglBase = rootEglBase;
        this.parameters = parameters;
        this.events = events;
        this.side = side;
    }

    public void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        executor.execute(() -> {
            // initialize must come before the builder. Doing both in one queued task means a
            // createPeerConnection queued afterwards finds factory set.
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                    .createInitializationOptions());
            factory = PeerConnectionFactory.builder()
                    .setOptions(options)
                    .setVideoEncoderFactory(new DefaultVideoEncoderFactory(rootEglBase.getEglBaseContext(),
                            true, parameters.videoCodecHwAcceleration))
                    .setVideoDecoderFactory(new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext()))
                    .createPeerConnectionFactory();
        });
    }

    /**
     * Stores the sinks and the capturer on the calling thread, then builds everything on the
     * executor. With a null capturer the call is audio only: there is no capture and no local
     * video, and videoSender stays null. Any RuntimeException is reported through
     * onPeerConnectionError instead of escaping, including the NullPointerException thrown when
     * factory was never created.
     */
    public void createPeerConnection(List<VideoSink> localSinks, List<VideoSink> remoteSinks,
                                     VideoCapturer videoCapturer, List<PeerConnection.IceServer> iceServers) {
        this.remoteSinks = remoteSinks;
        this.videoCapturer = videoCapturer;
        executor.execute(() -> {
            try {
                final PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
                // With Unified Plan, tracks are sent with addTrack and remote tracks arrive
                // through onAddTrack, while onAddStream below stays empty.
                configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
                peerConnection = factory.createPeerConnection(configuration, new ConnectionObserver());

                if (videoCapturer != null) {
                    // Capture frames arrive through a SurfaceTexture on a thread named
                    // CaptureThread that shares the root EGL context.
                    surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
                    videoSource = factory.createVideoSource(videoCapturer.isScreencast());
                    // The capturer must be initialized before startCapture, and its frames feed
                    // the source's capturer observer.
                    videoCapturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
                    startCapture();
                    // Local sinks get the track directly, so the user's own picture shows whether
                    // or not the call connects.
                    localVideoTrack = factory.createVideoTrack(VIDEO_TRACK_ID, videoSource);
                    for (VideoSink sink : localSinks) {
                        localVideoTrack.addSink(sink);
                    }
                    videoSender = peerConnection.addTrack(localVideoTrack, Collections.singletonList(STREAM_ID));
                }

                // Audio is always added with default constraints, with or without video.
                audioSource = factory.createAudioSource(new MediaConstraints());
                final AudioTrack audioTrack = factory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
                peerConnection.addTrack(audioTrack, Collections.singletonList(STREAM_ID));
            } catch (RuntimeException e) {
                events.onPeerConnectionError("Failed to create peer connection: " + e.getMessage());
            }
        });
    }

    /**
     * The camera captures at its preview size; the source scales to the output size and rate.
     */
    private void startCapture() {
        // A videoFps of 0 or less falls back to outputFps; for example, videoFps 0 with outputFps
        // 15 captures at 15. Only a CustomCamera1Capturer also receives the output size, the
        // output rate and videoSource. Any other capturer captures at the video size alone.
        final int fps = parameters.videoFps > 0 ? parameters.videoFps : parameters.outputFps;
        if (videoCapturer instanceof CustomCamera1Capturer) {
            ((CustomCamera1Capturer) videoCapturer).startCapture(parameters.videoWidth, parameters.videoHeight, fps,
                    parameters.outputWidth, parameters.outputHeight, parameters.outputFps, videoSource);
        } else {
            videoCapturer.startCapture(parameters.videoWidth, parameters.videoHeight, fps);
        }
    }

    public void createOffer() {
        executor.execute(() -> {
            // A call before createPeerConnection has run, or after close, does nothing. Because
            // tasks keep their order, a createOffer queued right after createPeerConnection still
            // finds the connection.
            if (peerConnection == null) {
                return;
            }
            final MediaConstraints constraints = new MediaConstraints();
            // Asks the other side for audio and video even when this side sends no video.
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
            constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
            // The observer first sets the offer as the local description, and onLocalDescription
            // fires only after that succeeds.
            peerConnection.createOffer(new LocalDescriptionObserver(), constraints);
        });
    }

    public void setRemoteDescription(SessionDescription sdp) {
        executor.execute(() -> {
            if (peerConnection != null) {
                // Failures go to onPeerConnectionError, and success is not reported.
                peerConnection.setRemoteDescription(new ErrorReportingObserver(), sdp);
            }
        });
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        executor.execute(() -> {
            if (peerConnection != null) {
                // Candidates that arrive while peerConnection is null are dropped.
                peerConnection.addIceCandidate(candidate);
            }
        });
    }

    /**
     * @param maxBitrateKbps null lifts the limit
     */
    public void setVideoMaxBitrate(Integer maxBitrateKbps) {
        executor.execute(() -> {
            // Does nothing for an audio-only call or after closeLocal.
            if (videoSender == null) {
                return;
            }
            final RtpParameters rtpParameters = videoSender.getParameters();
            for (RtpParameters.Encoding encoding : rtpParameters.encodings) {
                // Every encoding gets the same cap, converted from kbps to bps: 800 becomes
                // 800000.
                encoding.maxBitrateBps = maxBitrateKbps == null ? null : maxBitrateKbps * 1000;
            }
            videoSender.setParameters(rtpParameters);
        });
    }

    @SuppressWarnings("deprecation")
    public void enableStatsEvents(long periodMs) {
        // Cancelling first keeps at most one timer. The first tick comes at once, then one every
        // periodMs, and each tick only queues getStats so it keeps executor order. A periodMs of
        // zero or less makes schedule throw IllegalArgumentException.
        disableStatsEvent();
        statsTimer = new Timer();
        statsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                executor.execute(() -> {
                    if (peerConnection != null) {
                        // A null track asks the legacy stats API for the whole connection.
                        peerConnection.getStats(events::onPeerConnectionStatsReady, null);
                    }
                });
            }
        }, 0, periodMs);
    }

    /**
     * Runs on the caller's thread. A tick that is already queued still runs and checks
     * peerConnection for null.
     */
    public void disableStatsEvent() {
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer = null;
        }
    }

    @Override
    public void stopVideoSource() {
        executor.execute(() -> {
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag instead of swallowing it.
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    @Override
    public void startVideoSource() {
        executor.execute(() -> {
            if (videoCapturer != null) {
                // Restarts capture with the same parameters and the videoSource made in
                // createPeerConnection.
                startCapture();
            }
        });
    }

    @Override
    public void switchCamera(Runnable onSwitched) {
        executor.execute(() -> {
            // Only camera capturers can switch. With another capturer or none, nothing happens and
            // onSwitched never runs.
            if (!(videoCapturer instanceof CameraVideoCapturer)) {
                return;
            }
            ((CameraVideoCapturer) videoCapturer).switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    side = isFrontCamera ? CameraHelper.Side.FRONT : CameraHelper.Side.BACK;
                    if (onSwitched != null) {
                        onSwitched.run();
                    }
                }

                @Override
                public void onCameraSwitchError(String error) {
                    events.onPeerConnectionError("Camera switch failed: " + error);
                }
            });
        });
    }

    /**
     * Ends the call but keeps the local camera running (its picture stays on screen).
     */
    public void closeLocal() {
        // Unlike close, this keeps the capturer, both sources, the texture helper and the factory,
        // and leaves the executor running.
        disableStatsEvent();
        executor.execute(() -> {
            if (peerConnection != null) {
                peerConnection.dispose();
                peerConnection = null;
                videoSender = null;
            }
        });
    }

    @Override
    public void close() {
        disableStatsEvent();
        // Disposal runs in this order: the connection, the audio source, then the capturer
        // (stopped before it is disposed), the video source it fed, the texture helper and finally
        // the factory that made the rest.
        executor.execute(() -> {
            if (peerConnection != null) {
                peerConnection.dispose();
                peerConnection = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            if (videoCapturer != null) {
                try {
                    videoCapturer.stopCapture();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                videoCapturer.dispose();
                videoCapturer = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            if (factory != null) {
                factory.dispose();
                factory = null;
            }
        });
        // Called after the disposal task is queued, so that task still runs while any later call
        // is refused.
        executor.shutdown();
    }

    /**
     * Called by WebRTC, not on the executor. These methods read events and remoteSinks and change
     * no field.
     */
    private class ConnectionObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            events.onIceCandidate(candidate);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
            Log.d(TAG, "ICE connection: " + state);
            // DISCONNECTED and FAILED both count as disconnection; CLOSED and the other states are
            // only logged.
            if (state == PeerConnection.IceConnectionState.DISCONNECTED || state == PeerConnection.IceConnectionState.FAILED) {
                events.onIceDisconnected();
            }
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] streams) {
            final MediaStreamTrack track = receiver.track();
            // Only remote video is routed to sinks.
            if (track instanceof VideoTrack) {
                for (VideoSink sink : remoteSinks) {
                    ((VideoTrack) track).addSink(sink);
                }
            }
        }

        @Override public void onSignalingChange(PeerConnection.SignalingState state) { }
        @Override public void onIceConnectionReceivingChange(boolean receiving) { }
        @Override public void onIceGatheringChange(PeerConnection.IceGatheringState state) { }
        @Override public void onIceCandidatesRemoved(IceCandidate[] candidates) { }
        @Override public void onAddStream(MediaStream stream) { }
        @Override public void onRemoveStream(MediaStream stream) { }
        @Override public void onDataChannel(DataChannel dataChannel) { }
        @Override public void onRenegotiationNeeded() { }
    }

    /**
     * Sets the created offer as the local description, then hands it on.
     */
    private class LocalDescriptionObserver extends ErrorReportingObserver {
        /**
         * Kept from onCreateSuccess so that onSetSuccess, which receives no description, can pass
         * the offer on.
         */
        private SessionDescription created;

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            created = sdp;
            // Queued because the callback comes from WebRTC. The same observer is reused, so its
            // own onSetSuccess answers this step. If close runs first, nothing is set and nothing
            // is reported.
            executor.execute(() -> {
                if (peerConnection != null) {
                    peerConnection.setLocalDescription(this, sdp);
                }
            });
        }

        @Override
        public void onSetSuccess() {
            events.onLocalDescription(created);
        }
    }

    /**
     * Ignores success and turns either failure into an onPeerConnectionError message.
     */
    private class ErrorReportingObserver implements SdpObserver {
        @Override public void onCreateSuccess(SessionDescription sdp) { }
        @Override public void onSetSuccess() { }

        @Override
        public void onCreateFailure(String error) {
            events.onPeerConnectionError("Failed to create SDP: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            events.onPeerConnectionError("Failed to set SDP: " + error);
        }
    }
}
