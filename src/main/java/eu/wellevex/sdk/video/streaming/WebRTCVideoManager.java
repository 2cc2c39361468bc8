/*
 * Builds and drives one WebRTC call inside a video activity. The constructor creates the EGL
 * context, the parameters and the peer connection client. It then queues a UI-thread task that
 * sets up the renderers, the factory, the camera capturer and the peer connection. Signalling goes
 * through the socket client: the local SDP and local ICE candidates go to conference endpoints,
 * while the remote answer and remote candidates arrive through onRemoteDescription and
 * onRemoteIceCandidate. Local video reaches the fullscreen view through one proxy; in attended
 * mode, remote video reaches the picture-in-picture view through the other. Teardown sets proxies,
 * client and renderers to null, so the guarded methods do nothing once it has run.
 */
package eu.wellevex.sdk.video.streaming;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import eu.wellevex.sdk.video.model.DataKurentoStats;
import eu.wellevex.sdk.video.model.IceCandidateRequest;
import eu.wellevex.sdk.video.model.NativeCamera;
import eu.wellevex.sdk.video.model.StatsMapper;
import eu.wellevex.sdk.video.model.VideoIdEvent;
import eu.wellevex.sdk.video.streaming.utils.PeerConnectionEvents;
import eu.wellevex.sdk.video.streaming.utils.PeerConnectionParameters;
import eu.wellevex.sdklite.video.camera.CameraHelper;
import eu.wellevex.sdklite.video.contract.control.Messages;
import eu.wellevex.sdklite.video.contract.dto.domain.Protocol;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceServerInfo;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.ConnectUserRequest;
import eu.wellevex.sdklite.video.domain.model.ReportError;
import eu.wellevex.sdklite.video.lite.IVideoManager;
import eu.wellevex.sdklite.video.network.WebSocketClient;
import eu.wellevex.sdklite.video.ui.VideoBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CustomCamera1CapturerKotlinBridge;
import org.webrtc.CustomCamera1Enumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;

@SuppressWarnings("CanBeFinal")
public class WebRTCVideoManager implements PeerConnectionEvents, IVideoManager
{
    private static final String TAG = WebRTCVideoManager.class.getCanonicalName();
    private static final String VIDEO_FORMAT = "VP8";
    private static final String AUDIO_FORMAT = "OPUS";
    /**
     * Static, so every instance shares it: each new manager resets it to false, and the first
     * frame rendered on the fullscreen view sets it to true.
     */
    private static boolean isWebRTCInit = false;
    // EGL context shared by the renderers.
    protected EglBase rootEglBase;
    // Local and remote render proxy objects.
    @Nullable
    private ProxyRenderer localProxyRenderer = new ProxyRenderer(), remoteProxyRenderer = new ProxyRenderer();
    // Local and remote renderers.
    private final List<VideoSink> localRenderers, remoteRenderers = new ArrayList<>();

    @Nullable
    private WebRTCPeerConnectionClient peerConnectionClient;


    private final VideoBaseActivity activity;
    private final WebSocketClient wsClient;
    private boolean isSwappedFeeds;
    private PeerConnectionParameters peerConnectionParameters;
    protected SurfaceViewRenderer fullscreenRenderer;
    private SurfaceViewRenderer pipRenderer = null;
    private CustomCamera1CapturerKotlinBridge videoCapturer;
    /**
     * Converts raw StatsReport arrays into the payload of the stats event sent in
     * onPeerConnectionStatsReady.
     */
    private StatsMapper statsMapper = new StatsMapper();


    public WebRTCVideoManager(final VideoBaseActivity activity, final List<IceServerInfo> iceS, WebSocketClient client, CameraHelper.CameraData cameraData, boolean isAttended, boolean hwVideoCodec)
    {
        isWebRTCInit = false;
        this.localRenderers = new ArrayList<>();
        this.activity = activity;
        this.wsClient = client;
        this.rootEglBase = EglBase.create();
        // The fullscreen view comes from the activity; if it is null, the UI task reports an error
        // and builds no connection.
        this.fullscreenRenderer = (SurfaceViewRenderer) activity.getFullVideo();
        this.localRenderers.add(localProxyRenderer);
        this.remoteRenderers.add(remoteProxyRenderer);
        // Preview size comes from getPreviewSizeSafe and output size from getOutputSize;
        // onLocalDescription applies a bitrate cap only when videoMaxBitrate is above zero.
        this.peerConnectionParameters = new PeerConnectionParameters(true,
                false,
                cameraData.getPreviewSizeSafe().width,
                cameraData.getPreviewSizeSafe().height,
                0,
                cameraData.getOutputSize().getWidth(),
                cameraData.getOutputSize().getHeight(),
                15,
                0,
                VIDEO_FORMAT,
                AUDIO_FORMAT,
                hwVideoCodec);
        // Created before the UI task is queued, so the task and the interface methods find a
        // client even though the peer connection itself is created later.
        this.peerConnectionClient = new WebRTCPeerConnectionClient(activity.getApplicationContext(), rootEglBase, peerConnectionParameters, this, cameraData.getSide());

        // Each IceServerInfo becomes one IceServer with its url, username and password; an empty
        // list gives the connection no servers.
        final List<PeerConnection.IceServer> turnServers = new ArrayList<>();

        for (IceServerInfo server : iceS)
            turnServers.add(new PeerConnection.IceServer(server.getUrl(), server.getUsername(), server.getPassword()));

        // A front camera starts mirrored; switchCamera flips this flag and applies it to the
        // fullscreen view.
        this.isSwappedFeeds = cameraData.getSide() == CameraHelper.Side.FRONT;

        // Renderer setup runs on the UI thread, so the peer connection does not exist until this
        // task has run.
        activity.runOnUiThread(() -> {
            if (fullscreenRenderer != null)
            {
                fullscreenRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents()
                {
                    @Override
                    public void onFirstFrameRendered()
                    {
                        // Set on the first locally rendered frame; the view is then made visible
                        // and faded in on the UI thread.
                        WebRTCVideoManager.isWebRTCInit = true;
                        activity.runOnUiThread(() -> {
                            if (fullscreenRenderer != null)
                                fullscreenRenderer.setVisibility(View.VISIBLE);
                            activity.fadeInAnimation(null);
                        });
                    }

                    @Override
                    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation)
                    {
                    }
                });

                fullscreenRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
                fullscreenRenderer.setEnableHardwareScaler(true);
                fullscreenRenderer.setMirror(isSwappedFeeds);
                fullscreenRenderer.setBackgroundColor(Color.TRANSPARENT);

                // In attended mode the picture-in-picture view shows remote video, and its first
                // frame signals that the agent is connected. Otherwise the remote proxy keeps a
                // null target and drops every remote frame.
                if (isAttended)
                {
                    this.pipRenderer = (SurfaceViewRenderer) activity.getPipVideo();
                    this.pipRenderer.init(rootEglBase.getEglBaseContext(), new RendererCommon.RendererEvents()
                    {
                        @Override
                        public void onFirstFrameRendered()
                        {
                            Log.d(TAG, "onFirstFrameRendered: agent connected");
                            activity.runOnUiThread(() -> pipRenderer.setVisibility(View.VISIBLE));
                            activity.onAgentConnected();
                        }

                        @Override
                        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation)
                        {
                        }
                    });
                    this.pipRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
                    // Places the picture-in-picture surface above the fullscreen surface.
                    this.pipRenderer.setZOrderMediaOverlay(true);
                    this.pipRenderer.setEnableHardwareScaler(true /* enabled */);
                    this.pipRenderer.setMirror(false);
                    localProxyRenderer.setTarget(this.fullscreenRenderer);
                    remoteProxyRenderer.setTarget(this.pipRenderer);
                }
                else localProxyRenderer.setTarget(fullscreenRenderer);

                // The factory is created first, then the capturer, then the connection that uses
                // both.
                this.peerConnectionClient.createPeerConnectionFactory(null);

                if (this.peerConnectionParameters.videoCallEnabled)
                    videoCapturer = (CustomCamera1CapturerKotlinBridge) getVideoCapturer(cameraData.getSide());


                this.peerConnectionClient.createPeerConnection(this.localRenderers, this.remoteRenderers, videoCapturer, turnServers);
            }
            else
            {
                // The suffix tells this renderer failure apart from the [ICE] and [PEER] errors
                // reported later.
                activity.onError(ReportError.WEB_RTC_NOT_AVAILABLE.getError(), Messages.getErrorMessage("RTCConnection.Error") + "[RENDERER]");
            }
        });
    }

    @Override
    public void enableStatsEvents(long period)
    {
        peerConnectionClient.enableStatsEvents(period);
    }

    @Override
    public void disableStatsEvent()
    {
        peerConnectionClient.disableStatsEvent();
    }

    /**
     * Full teardown followed by release of the shared EGL context; a RuntimeException from the
     * release is swallowed. Only setCaptureRunning(false) calls it.
     */
    private void destroy()
    {
        disconnect();

        try
        {
            rootEglBase.release();
        }
        catch (RuntimeException e)
        {

        }

    }

    /**
     * Clears the proxy targets before the views are released, so frames in flight are dropped
     * rather than drawn into a released renderer. Each field is set to null, so a second call does
     * nothing.
     */
    private void disconnect()
    {
        if (remoteProxyRenderer != null)
        {
            remoteProxyRenderer.setTarget(null);
            remoteProxyRenderer = null;
        }
        if (localProxyRenderer != null)
        {
            localProxyRenderer.setTarget(null);
            localProxyRenderer = null;
        }


        if (peerConnectionClient != null)
        {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }

        if (pipRenderer != null)
        {
            pipRenderer.release();
            pipRenderer = null;
        }

        if (fullscreenRenderer != null)
        {
            fullscreenRenderer.release();
            fullscreenRenderer = null;
        }
    }

    /**
     * Partial teardown: it closes only the local side of the client and releases the
     * picture-in-picture view. The fullscreen view, the local proxy and the client reference are
     * kept.
     */
    private void disconnectLocal()
    {
        if (remoteProxyRenderer != null)
            remoteProxyRenderer.setTarget(null);

        if (peerConnectionClient != null)
            peerConnectionClient.closeLocal();

        if (pipRenderer != null)
        {
            pipRenderer.release();
            pipRenderer = null;
        }
    }




    @Override
    public void onLocalDescription(SessionDescription sdp)
    {
        // The local SDP is sent as a ConnectUserRequest; it is the offer created by startCall.
        wsClient.send("/conference.connectUser", new ConnectUserRequest(sdp.description));

        // A value of zero or below means no bitrate cap is applied.
        if (peerConnectionParameters.videoMaxBitrate > 0)
        {
            Log.d(TAG, "Set video maximum bitrate: " + peerConnectionParameters.videoMaxBitrate);
            peerConnectionClient.setVideoMaxBitrate(peerConnectionParameters.videoMaxBitrate);
        }
    }

    @Override
    public void onIceDisconnected()
    {
        // Resources are torn down before the activity is told about the ICE failure.
        disconnect();
        activity.onError(ReportError.WEB_RTC_NOT_AVAILABLE.getError(), Messages.getErrorMessage("RTCConnection.Error") + "[ICE]");
    }

    @Override
    public void onPeerConnectionError(String description)
    {
        Log.e(TAG, "PeerConnectionError: " + description);
        disconnectLocal();
        activity.onError(ReportError.WEB_RTC_NOT_AVAILABLE.getError(), Messages.getErrorMessage("RTCConnection.Error") + "[PEER]");
    }

    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports)
    {
        // Sends a Stream.Stats event with id 0 and the current time in milliseconds, wrapping the
        // mapped reports under the WebRTC protocol.
        wsClient.send("/videoId.control",
                new VideoIdEvent(0, "Stream.Stats", System.currentTimeMillis(),
                        new DataKurentoStats(Protocol.WebRTC, statsMapper.map(reports))));
    }

    @Override
    public void switchCamera(Runnable listener)
    {
        if (peerConnectionClient != null)
        {
            // The mirror flag flips on every switch, for example from a mirrored front camera to
            // an unmirrored back camera.
            this.isSwappedFeeds = !isSwappedFeeds;
            fullscreenRenderer.setMirror(isSwappedFeeds);
            peerConnectionClient.switchCamera(listener);
        }
    }

    @Override
    public void onRemoteDescription(String sdp)
    {
        // The field is read once, so the null check and the call use the same reference even if a
        // teardown sets the field to null in between.
        final WebRTCPeerConnectionClient pc = peerConnectionClient;
        if (pc == null)
            Log.e(TAG, "Received remote SDP for non-initilized peer connection.");
        else
            pc.setRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
    }

    @Override
    public void onIceCandidate(IceCandidate candidate)
    {
        wsClient.send("/conference.addIceCandidate", new IceCandidateRequest(candidate));
    }

    @Override
    public void onRemoteIceCandidate(eu.wellevex.sdklite.video.contract.dto.stomp.event.IceCandidate candidate)
    {
        final WebRTCPeerConnectionClient pc = peerConnectionClient;
        if (pc == null)
            Log.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
        else
            pc.addRemoteIceCandidate(new IceCandidate(candidate.getSdpMid(), candidate.getSdpMLineIndex(), candidate.getCandidate()));
    }

    @Override
    public void startCall()
    {
        peerConnectionClient.createOffer();
    }

    public NativeCamera getCamera()
    {
        if (videoCapturer == null) return null;

        return videoCapturer.getCamera();
    }

    /**
     * Scans the device names in order and returns a capturer for the first camera facing the
     * requested side, or null if none matches or the list is empty.
     */
    private VideoCapturer getVideoCapturer(CameraHelper.Side position)
    {
        final CameraEnumerator enumerator = new CustomCamera1Enumerator(false);
        final String[] deviceNames = enumerator.getDeviceNames();
        CameraVideoCapturer videoCapturer = null;
        int i = 0;

        while ((videoCapturer == null) && (i < deviceNames.length))
        {
            if (enumerator.isFrontFacing(deviceNames[i]) && position == CameraHelper.Side.FRONT)
                videoCapturer = enumerator.createCapturer(deviceNames[i], null);
            else if (enumerator.isBackFacing(deviceNames[i]) && position == CameraHelper.Side.BACK)
                videoCapturer = enumerator.createCapturer(deviceNames[i], null);
            i++;
        }

        return videoCapturer;
    }

    @Override
    public void setCaptureRunning(boolean status)
    {
        // Only false tears the call down; true does nothing.
        if (!status)
            destroy();
    }

    public SurfaceViewRenderer getFullscreenRenderer()
    {
        return fullscreenRenderer;
    }

    public WebRTCPeerConnectionClient getPeerConnectionClient()
    {
        return peerConnectionClient;
    }

    public EglBase getRootEglBase()
    {
        return rootEglBase;
    }

    public CustomCamera1CapturerKotlinBridge getVideoCapturer()
    {
        return videoCapturer;
    }
}
