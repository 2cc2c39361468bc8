/*
 * Runs one video identification or document scan session on the device, driven by protocol events
 * from the server. loadConfiguration fetches SDK settings over REST and, on success, creates the
 * web socket client. startConnection then fetches the ID type (except for SMILE_ID), initialises
 * the camera, opens the socket connection and builds the phase list; initCamera needs wsClient, so
 * the settings must have loaded first. Each server event goes through onVideoEvent onto one
 * handler thread, which handles events one at a time in arrival order. VideoConnected or
 * IceServers build the streaming manager, send client terms and then the video start request;
 * later events move currentPhase through the phases until the session completes. Subclasses supply
 * the camera, the streaming manager, the output width and the choice between ad hoc and WebRTC
 * streaming.
 */
package eu.wellevex.sdklite.video.service;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.DecodeHintType;

import eu.wellevex.sdklite.video.R;
import eu.wellevex.sdklite.video.camera.CameraHelper;
import eu.wellevex.sdklite.video.config.Environment;
import eu.wellevex.sdklite.video.contract.api.rest.VideoService;
import eu.wellevex.sdklite.video.contract.api.stomp.VideoDestination;
import eu.wellevex.sdklite.video.contract.api.stomp.VideoEventType;
import eu.wellevex.sdklite.video.contract.control.Messages;
import eu.wellevex.sdklite.video.contract.control.Phase;
import eu.wellevex.sdklite.video.contract.dto.domain.Fitness;
import eu.wellevex.sdklite.video.contract.dto.domain.IDType;
import eu.wellevex.sdklite.video.contract.dto.domain.Protocol;
import eu.wellevex.sdklite.video.contract.dto.domain.Quad;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.BiometricConsent;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.ClientTerms;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.Device;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.Sdk;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.User;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.UserEnvironment;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities.CamerasCapabilities;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities.Capabilities;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities.DeviceCapabilities;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities.ScanCapabilities;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities.ScreenCapabilities;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.CompletedEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.DetectionEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.DocumentSideScannedEventDetail;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ErrorEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.FlashOn;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.HighLights;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceCandidate;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceServerInfo;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.Notification;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.NotificationEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ProtocolEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.StatsReportScheduler;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.VideoConnected;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.VideoIDStarted;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.Ack;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.VideoStart;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Control;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Data;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Request;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Response;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.stats.ProtocolCapabilities;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.stats.StreamProtocolsCapabilities;
import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities.WebRTCProperties;
import eu.wellevex.sdklite.video.control.Consumer;
import eu.wellevex.sdklite.video.control.Frame;
import eu.wellevex.sdklite.video.device.DeviceInfo;
import eu.wellevex.sdklite.video.domain.ICamera;
import eu.wellevex.sdklite.video.domain.IFlash;
import eu.wellevex.sdklite.video.domain.IPreviewImageListener;
import eu.wellevex.sdklite.video.domain.frame.IScanFrameManager;
import eu.wellevex.sdklite.video.domain.model.ReportError;
import eu.wellevex.sdklite.video.domain.model.Size;
import eu.wellevex.sdklite.video.domain.streaming.IPipeStreaming;
import eu.wellevex.sdklite.video.exception.CameraRequerimentsException;
import eu.wellevex.sdklite.video.kotlin_utils.LogKt;
import eu.wellevex.sdklite.video.kotlin_utils.UtilKt;
import eu.wellevex.sdklite.video.lite.IVideoManager;
import eu.wellevex.sdklite.video.lite.IVideoSurfaces;
import eu.wellevex.sdklite.video.model.PictureBitmapMapper;
import eu.wellevex.sdklite.video.model.PreviewBitmapMapper;
import eu.wellevex.sdklite.video.model.StreamPackageMapper;
import eu.wellevex.sdklite.video.network.NetworkInfo;
import eu.wellevex.sdklite.video.network.RestClient;
import eu.wellevex.sdklite.video.network.WebSocketClient;
import eu.wellevex.sdklite.video.service.mapper.HighLightsMapper;
import eu.wellevex.sdklite.video.service.mapper.PhaseMapper;
import eu.wellevex.sdklite.video.simulatemodules.ExtractAreaImp;
import eu.wellevex.sdklite.video.simulatemodules.ScaleScanFrameImp;
import eu.wellevex.sdklite.video.simulatemodules.decoder.BarcodeDecoderImp;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PictureBinaryBitmapMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PictureResultMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PreviewBinaryBitmapMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.PreviewResultMapper;
import eu.wellevex.sdklite.video.simulatemodules.decoder.mapper.ReaderMapper;
import eu.wellevex.sdklite.video.simulatemodules.scanframe.ScanFrameManagerImp;
import eu.wellevex.sdklite.video.simulatemodules.scanframe.ScanFrameRequestManagerImp;
import eu.wellevex.sdklite.video.simulatemodules.scanframe.mapper.BarcodeFeatureMapper;
import eu.wellevex.sdklite.video.simulatemodules.streaming.PipeStreamingImp;
import eu.wellevex.sdklite.video.ui.VideoBaseActivity;
import eu.wellevex.sdklite.video.ui.logic.CoordinatesTranslator;
import eu.wellevex.stomp.dto.StompHeader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds all session state on one instance: the phase index, the processing flag, the scan counter
 * and the flash cycle. All of them are shared between the event handler thread, the main thread
 * and the Rx scheduler threads used below.
 */
public abstract class VideoIDBaseService {

    private static final String TAG = VideoIDBaseService.class.getCanonicalName();

    /**
     * Static, so every instance shares it. Each constructor resets it to null, and a
     * VideoConnected event sets it to the value of that event's att().
     */
    public static Integer attempt = null;
    /**
     * Set from VideoConnected. When true, setOrientation picks the portrait front camera,
     * startPhase does not prompt the activity, and the last phase of a WebRTC session ends with an
     * empty action instead of finishVideo.
     */
    protected boolean attended;
    private IDType idType;
    private Size screenSize;
    private Quad roi;
    private final Environment environment;
    private List<Phase> phases;
    private final VideoBaseActivity activity;
    /**
     * Index into phases. It is advanced by onScanned and, when the server skips the back side, by
     * onDocumentSideScanned. getPhase() reads it without a bounds check.
     */
    private int currentPhase = 0;
    /**
     * True from a Scanning event until onScanned. onDetection drops every detection while it is
     * false.
     */
    private boolean isProcessing = false;
    private int docType;
    /**
     * Written from the settings' forceAdhoc flag (except for SMILE_ID, which keeps true) and
     * forced to false for attended sessions. This class reads it nowhere; the abstract
     * isStreamingAdhoc decides the mode.
     */
    protected boolean streamingAdhoc = true;
    /**
     * Holds the settings and ID type subscriptions; destroy disposes them.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Started in the constructor. Its looper backs eventsHandler, so protocol events are handled
     * on it one at a time and in order.
     */
    private final HandlerThread eventsHandlerThread = new HandlerThread("eventsHandlerThread");
    private final Handler eventsHandler;
    /**
     * Written by destroy on the caller's thread and read on the event thread, hence volatile. Once
     * set, onVideoEvent drops every queued event.
     */
    private volatile boolean destroyed = false;
    private final VideoService serviceType;
    /**
     * Scan width passed to CameraHelper.init; initCamera never lets it go below 640.
     */
    private int scanFrame = 0;
    /**
     * Collects the single flash on and off subscriptions. The repeating blinking cycle is kept in
     * disposableFlash instead.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Counter for outgoing control message ids. It is shared by flash acknowledgements and scan
     * frame requests, and the first id handed out is 1.
     */
    private AtomicInteger controId = new AtomicInteger(0);
    /**
     * Counts completion events (DocumentSideScanned or Scanned), capped at phases.size(). Because
     * of the cap, onScanned() runs at most once per phase, even when both events arrive for the
     * same side.
     */
    private int onScanned = 0;
    private Disposable disposableFlash;

    //Scan frame implementations
    private IScanFrameManager scanFrameManager;

    //Streaming implementations
    private IPipeStreaming pipeStreaming;
    /**
     * Created only for ad hoc streaming. It runs on consumerThread, reads framesQueue and is
     * switched on and off with setProcessing as phases start and end.
     */
    private Consumer consumer;
    private Thread consumerThread;
    private IVideoManager streamingManager;
    /**
     * Built in startVideo with screen-to-output scale factors, and used to map highlight
     * coordinates onto the screen.
     */
    private HighLightsMapper highLightsMapper;

    //Camera
    protected CameraHelper.CameraData currentCamera;

    /**
     * Stored by loadConfiguration and sent back unchanged inside the client terms.
     */
    private Boolean biometricConsent;
    /**
     * Chosen in loadConfiguration: the given language, or "en" when it is null or empty. It
     * selects the message table and is sent in the client terms and the video start request.
     */
    private String language;

    /**
     * ZXing decode hints for the barcode decoder built in startStreamingManager. TRY_HARDER makes
     * the reader spend more time looking for a code, and the character set tells it how to read
     * decoded bytes as text.
     */
    private final static Map<DecodeHintType, Object> hintsMap = new HashMap<DecodeHintType, Object>() {{
        put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
    }};

    /**
     * Platform label sent in the VideoStart user environment.
     */
    private final static String ENVIRONMENT = "ANDROID";

    //Web Socket
    protected WebSocketClient wsClient;
    /**
     * Left null for ad hoc streaming. For WebRTC it holds the list delivered by the IceServers
     * event.
     */
    protected List<IceServerInfo> iceServerInfos;

    //Camera
    protected ICamera cameraService;
    protected IFlash flashService;

    //Streams
    protected final BlockingQueue<Frame> framesQueue;

    /**
     * Only logged here. The real output width comes from getOutputVideoWidth.
     */
    private static final int VIDEO_OUTPUT_WIDTH = 640;

    //View
    private ImageView imageView;

    //RestClient
    private final RestClient restClient;

    /**
     * Sets up only local state. No network or camera work happens until loadConfiguration and
     * startConnection are called.
     */
    public VideoIDBaseService(VideoBaseActivity activity,
                              Environment environment,
                              int docType,
                              VideoService serviceType,
                              ImageView imageView,
                              final RestClient restClient) {
        this.environment = environment;
        this.activity = activity;
        this.docType = docType;
        this.serviceType = serviceType;
        this.imageView = imageView;

        this.framesQueue = new LinkedBlockingQueue<>();

        this.restClient = restClient;

        // Clears the static attempt value so a new session does not see the value from a previous
        // one.
        attempt = null;

        // Sets the destination prefix for this service type before any message is built;
        // VideoDestination getters such as getVideoStart are called after this.
        VideoDestination.updatePrefix(serviceType);

        // The thread must be started before the Handler is built, because HandlerThread.getLooper
        // returns null for a thread that has not started.
        this.eventsHandlerThread.start();

        this.eventsHandler = new Handler(eventsHandlerThread.getLooper());
    }

    /**
     * Passes this service as the client's listener. The pipe publishes frame packages through the
     * same STOMP client, with an octet-stream content type and the /media.stream destination.
     */
    public void createWebSocket() {
        this.wsClient = new WebSocketClient(environment.getWebSocketURL(), this);
        this.pipeStreaming = new PipeStreamingImp(this.wsClient.getClient(),
                new StompHeader("content-type", "application/octet-stream"),
                new StompHeader("destination", "/media.stream"), new StreamPackageMapper(), true);
    }

    /**
     * The settings request runs on the io scheduler and its result is handled on the main thread.
     * Success creates the web socket, so startConnection depends on this having finished.
     */
    public void loadConfiguration(String lang, Boolean biometricConsent) {
        this.biometricConsent = biometricConsent;

        // VIDEO_SCAN asks for the videoscan settings; every other service type, SMILE_ID included,
        // asks for videoid.
        final String type = this.serviceType == VideoService.VIDEO_SCAN ? "videoscan" : "videoid";

        final Disposable disposable = restClient.getEidApi()
                .getSdkSettings(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sdkSettings -> {
                    // Sticky sessions are cleared and rebuilt from the connection settings before
                    // createWebSocket runs, so the new client is created after they are in place.
                    StickySessionsKt.clear();
                    StickySessionsKt.generateStickySessions(sdkSettings.connection);

                    this.createWebSocket();

                    if(serviceType != VideoService.SMILE_ID) {
                        streamingAdhoc = sdkSettings.forceAdhoc;
                    }

                    this.language = "en";
                    if(lang != null && !lang.isEmpty()) {
                        language = lang;
                    }
                    // Picks the message table for the chosen language. Map.get gives null when the
                    // settings have no entry for that language.
                    Messages.MESSAGES = sdkSettings.getMessages().get(language);

                    // Audio feedback is off only when the settings carry an explicit
                    // enabled=false. A missing audio section or a missing flag both mean on; for
                    // example, audio {enabled: null} gives true.
                    boolean withAudioFeedback = (sdkSettings.getAudio() == null
                            || sdkSettings.getAudio().getEnabled() == null) ||
                            sdkSettings.getAudio().getEnabled();
                    this.activity.onConfigurationLoaded(withAudioFeedback);
                }, throwable -> {
                    // Any failure of the settings call, network or parsing, is reported to the
                    // activity as an API call error with the throwable's text.
                    this.activity.onErrorApiCall(ReportError.API_CALL_ERROR.getError(),
                            throwable.toString());
                });

        this.compositeDisposable.add(disposable);
    }

    /**
     * For SMILE_ID no ID type is fetched, and the camera and phases are set up at once on the
     * caller's thread. Otherwise the ID type arrives on the computation scheduler before that work
     * starts.
     */
    public void startConnection() {
        if(serviceType != VideoService.SMILE_ID) {
            final Disposable disposable = this.restClient.getEidApi()
                    .getVideoIDType(this.docType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe(idTypeResponse -> {
                        // The ID type must be stored before initCamera, which reads its scan
                        // width, and before setPhases, which reads its document type.
                        try {
                            this.idType = idTypeResponse;
                            this.initCamera();
                            this.setPhases(this.idType, serviceType);
                        } catch (Exception e) {
                            // Any exception from initCamera or setPhases lands here and is
                            // reported as unmet camera requirements.
                            this.activity.onError(ReportError.CAMERA_REQUIREMENTS_NOT_SATISFIED.getError(),
                                    e.toString());
                        }
                    }, throwable -> {
                        this.activity.onErrorApiCall(ReportError.API_CALL_ERROR.getError(),
                                throwable.toString());
                    });

            this.compositeDisposable.add(disposable);
        } else {
            initCamera();
            setPhases(null, serviceType);
        }
    }

    /**
     * Example: a scan width of 480 becomes 640, 1920 stays 1920, and a missing ID type or scan
     * width gives 640.
     */
    private void initCamera() {
        int scanFrame = (this.idType != null && this.idType.getScanWidth() != null) ?
                this.idType.getScanWidth() : 640;

        if(this.idType != null) {
            LogKt.debugLog("SCAN  FRAME  IDTYPE  : " + this.idType.getScanWidth());
        }

        scanFrame = (scanFrame >= 640) ? scanFrame : 640;

        this.scanFrame = scanFrame;

        LogKt.debugLog("SCAN  FRAME  WIDTH   : " + scanFrame);
        LogKt.debugLog("VIDEO OUTPUT WIDHT   : " + VIDEO_OUTPUT_WIDTH);

        // Stored here and reused by startVideo, onDetection and calculateVisibleArea. It must be
        // set before any of them runs.
        this.screenSize = this.getScreenSize();

        // The socket connection is opened only when camera init succeeds. If CameraHelper.init
        // throws, the error goes to the activity and no connection is made.
        try {
            CameraHelper.init(this.activity, scanFrame, this.screenSize);
            this.wsClient.createWebSocketConnection(this.environment.getAuthorizationToken(), "1.1", this.serviceType);
        } catch (CameraRequerimentsException error) {
            this.activity.onError(ReportError.CAMERA_REQUIREMENTS_NOT_SATISFIED.getError(),
                    error.getMessage());
        }
    }

    /**
     * Runs on the event thread, or after a delay on that thread's looper, once VideoConnected (ad
     * hoc) or IceServers (WebRTC) arrives. It ends by sending client terms, and startVideo follows
     * from that.
     */
    private void startStreamingManager(List<IceServerInfo> iceServerInfos) {
        // The consumer and its thread exist only for ad hoc streaming. In WebRTC mode both stay
        // null, and later code touches consumer only behind isStreamingAdhoc checks.
        consumer = (this.isStreamingAdhoc()) ? new Consumer(wsClient, this.framesQueue, this, this.pipeStreaming, false) : null;
        this.consumerThread = this.isStreamingAdhoc() ? new Thread(consumer) : null;
        if(this.consumerThread != null) {
            this.consumerThread.start();
        }

        // currentCamera is set before buildCamera runs, so the subclass can read which side to
        // open.
        CameraHelper.Side side = this.setOrientation();
        this.currentCamera = CameraHelper.getCameraData(side);

        this.iceServerInfos = iceServerInfos;
        this.cameraService = this.buildCamera();

        // The preview listener is the camera service itself (see getPreviewImageListener), so
        // cameraService must already be built at this point.
        final ScanFrameRequestManagerImp scanFrameRequestManager = new ScanFrameRequestManagerImp(
                this.cameraService,
                this.getPreviewImageListener(),
                this.getOutputVideoSize(),
                new ScaleScanFrameImp(new PictureBitmapMapper(), new PreviewBitmapMapper()),
                new ExtractAreaImp(),
                new BarcodeDecoderImp(hintsMap, new ReaderMapper(),
                        new PictureResultMapper(0.17f), new PreviewResultMapper(0.17f),
                        new PictureBinaryBitmapMapper(), new PreviewBinaryBitmapMapper()),
                TimeUnit.MILLISECONDS,
                this.isStreamingAdhoc(),
                (ImageView) this.activity.findViewById(R.id.imageViewAux));

        this.scanFrameManager = new ScanFrameManagerImp(
                scanFrameRequestManager,
                this.wsClient,
                new BarcodeFeatureMapper(),
                new PhaseMapper());

        // Once streamingManager is non-null, onVideoEvent stops filtering events.
        this.streamingManager = this.getStreamingManager();

        // The client terms name the platform and SDK, the device brand, model and API level, and
        // identify the user by the device's Android ID.
        final UserEnvironment environment = new UserEnvironment(new Sdk("Android", "sdk", "6.1.45"),
                new Device(Build.BRAND, Build.MODEL, String.valueOf(Build.VERSION.SDK_INT), "Android"),
                new User(android.provider.Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID)));

        // Flash support is reported from the package manager's camera flash feature; every other
        // capability is sent as true.
        final Capabilities capabilities = new Capabilities(
                new ScanCapabilities(true, true),
                new ScreenCapabilities(true),
                new StreamProtocolsCapabilities(new ProtocolCapabilities(new WebRTCProperties(true))),
                new DeviceCapabilities(activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH),
                        true,
                        new CamerasCapabilities(true, true)));

        // onErrorComplete turns a failed terms call into completion, and doFinally runs startVideo
        // afterwards. The video start request is therefore sent, on the main thread, whether the
        // terms call succeeded or failed.
        this.restClient.getEidApi()
                .sendClientTerms(new ClientTerms(this.language,
                        new BiometricConsent(this.biometricConsent),
                        this.idType != null ? this.idType.getId() : null,
                        environment,
                        capabilities))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorComplete()
                .doFinally(this::startVideo)
                .subscribe();

        // For ad hoc streaming the full-screen video view is set to GONE and then straight back to
        // VISIBLE, both in one UI thread task.
        if (isStreamingAdhoc()) {
            activity.runOnUiThread(() -> {
                activity.findViewById(R.id.fullscreen_video_view).setVisibility(View.GONE);
                activity.findViewById(R.id.fullscreen_video_view).setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Example: a passport in a video ID session gives [FRONT, FACE], an ID card in a video scan
     * gives [FRONT, BACK], and SMILE_ID gives [FACE].
     */
    private void setPhases(IDType idType, VideoService serviceType) {
        this.phases = new ArrayList<>();
        if(serviceType != VideoService.SMILE_ID) {
            // A missing ID type or document type is treated as an ID card, and setType writes that
            // default into the IDType object passed in.
            if (idType == null) {
                idType = new IDType();
            }

            if (idType.getType() == null) {
                idType.setType(IDType.DocumentType.IdCard);
            }

            switch (idType.getType()) {
                case IdCard:
                    this.phases.add(Phase.FRONT);
                    this.phases.add(Phase.BACK);
                    break;
                case Passport:
                case Visa:
                    this.phases.add(Phase.FRONT);
                    break;
                default:
                    this.phases.add(Phase.FRONT);
                    this.phases.add(Phase.BACK);
                    break;
            }
            // Only VIDEO_SCAN leaves out the face phase; the other non-SMILE service types end
            // with FACE.
            if(serviceType != VideoService.VIDEO_SCAN) {
                this.phases.add(Phase.FACE);
            }
        } else {
            this.phases.add(Phase.FACE);
        }
    }

    /**
     * List.get throws when the index is not below phases.size(), so callers check the index first.
     */
    private Phase getPhase(int currentPhase) {
        return this.phases.get(currentPhase);
    }

    public Phase getPhase() {
        return this.phases.get(this.currentPhase);
    }

    /**
     * Unattended document sessions use the back camera in landscape. Attended sessions and
     * SMILE_ID use the front camera in portrait.
     */
    private CameraHelper.Side setOrientation() {
        CameraHelper.Side side;
        if (!attended && serviceType != VideoService.SMILE_ID) {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            side = CameraHelper.Side.BACK;
        } else {
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            side = CameraHelper.Side.FRONT;
        }

        return side;
    }

    /**
     * Sequence: set the orientation, fade out, hide the video view on the UI thread, then switch
     * the camera. When the switch finishes, the view is shown again, the optional action runs and
     * the screen fades back in.
     */
    private void switchCameraAndOrientation(int orientation, Runnable action) {
        this.activity.setRequestedOrientation(orientation);
        this.activity.fadeOutAnimation(() -> {
            this.activity.runOnUiThread(() -> {
                activity.findViewById(R.id.fullscreen_video_view).setVisibility(View.GONE);
            });

            streamingManager.switchCamera(() -> {
                // In ad hoc mode the view is shown and the action runs directly in the switch
                // callback. In WebRTC mode both steps are posted to the UI thread.
                if (isStreamingAdhoc()) {
                    activity.findViewById(R.id.fullscreen_video_view).setVisibility(View.VISIBLE);
                    if (action != null) {
                        action.run();
                    }
                } else {
                    activity.runOnUiThread(() -> {
                        activity.findViewById(R.id.fullscreen_video_view).setVisibility(View.VISIBLE);
                        if (action != null) {
                            action.run();
                        }
                    });
                }

                this.activity.fadeInAnimation(null);
            });
        });
    }

    /**
     * The handler post puts every event on the single events thread, so the switch below never
     * runs concurrently with itself.
     */
    public void onVideoEvent(ProtocolEvent protocolEvent) {
        this.eventsHandler.post(() -> {
            final String event = protocolEvent.getName();
            Log.d(TAG, "onVideoEvent: " + event);
            final VideoEventType eventType = VideoEventType.getValue(event);

            // This reads as (no manager AND not a setup event) OR destroyed. Before
            // streamingManager exists, only VideoConnected, VideoFailed and IceServers get
            // through; after destroy, nothing does.
            if ((this.streamingManager == null) &&
                    (eventType != VideoEventType.VideoConnected
                            && eventType != VideoEventType.VideoFailed
                            && eventType != VideoEventType.IceServers)
                    || this.destroyed) {
                Log.w(TAG, "Not initialized or already destroyed");
                return;
            }

            switch (eventType) {
                case VideoConnected:
                    VideoConnected videoConnected = ((VideoConnected) protocolEvent.getData());
                    this.attended = videoConnected.getProcess() == eu.wellevex.sdklite.video.contract.dto.domain.Process.Attended;
                    // Stored in the static field shared by every instance.
                    attempt = videoConnected.att();

                    // Attended processes need video conference support and WebRTC streaming.
                    // Ad hoc streaming starts right away; otherwise the ICE servers are requested first.
                    if (this.attended) {
                        this.activity.setCustomWaitingNotification();

                        // The exception is thrown on the events thread. The rest of the
                        // VideoConnected handling, including starting streaming, is then skipped.
                        if(!this.supportVideoConference()) {
                            throw new IllegalStateException("SDK Lite not supported ConferenceID");
                        } else {
                            this.streamingAdhoc = false;
                        }
                    }

                    if (isStreamingAdhoc()) {
                        // On that device model, startStreamingManager runs 1500 ms later. new
                        // Handler() binds to the current looper, so the delayed call still runs on
                        // the events thread.
                        if (Build.MODEL.contains("Mi 9T")) {
                            new Handler().postDelayed(() -> {
                                this.startStreamingManager(null);
                            }, 1500);
                        } else {
                            this.startStreamingManager(null);
                        }
                    } else {
                        // Asks the server for ICE servers; the reply comes back as an IceServers
                        // event and starts streaming with that list.
                        this.wsClient.send("/iceServer.list", new Object());
                    }

                    break;
                case IceServers:
                    this.startStreamingManager(
                            (List<eu.wellevex.sdklite.video.contract.dto.stomp.event.IceServerInfo>) protocolEvent.getData());

                    break;
                case VideoIDStarted:
                case VideoScanStarted:
                case SmileIDStarted:
                    // The server's region of interest is mapped from output video coordinates to
                    // screen coordinates in landscape mode and kept for notifyVideoStarted.
                    this.roi = CoordinatesTranslator.resizeQuad(((VideoIDStarted) protocolEvent.getData()).getRoi(),
                            this.screenSize, this.getOutputVideoSize(), CoordinatesTranslator.TranslationMode.LANDSCAPE);
                    // Ad hoc streaming starts capture and announces the start at once. WebRTC
                    // starts a call, and the announcement waits for RTCConnectionEstablished.
                    if (isStreamingAdhoc()) {
                        this.streamingManager.setCaptureRunning(true);
                        this.notifyVideoStarted();
                    } else {
                        this.streamingManager.startCall();
                    }

                    break;
                case VideoIDCompleted:
                case VideoScanCompleted:
                case SmileIDCompleted:
                    CompletedEvent completedEvent = ((CompletedEvent) protocolEvent.getData());
                    this.activity.onCompleted(completedEvent.getVideoId());
                    break;
                case VideoFailed:
                    final ErrorEvent errorEvent = (ErrorEvent) protocolEvent.getData();

                    // Forwards the server's error code and notification text to the activity.
                    this.activity.onErrorReportedByBack(errorEvent.getError().getError(),
                            errorEvent.getNotification().getMessage().getText());

                    break;
                case IceCandidateFound:
                    // Remote ICE candidates and the SDP answer are passed straight to the
                    // streaming manager, which handles the WebRTC negotiation.
                    this.streamingManager.onRemoteIceCandidate(((IceCandidate) protocolEvent.getData()));

                    break;
                case SdpAnswerGenerated:
                    this.streamingManager.onRemoteDescription(((String) protocolEvent.getData()));

                    break;
                case RTCConnectionEstablished:
                    this.notifyVideoStarted();

                    break;
                case FaceDetectionAttempted:
                case RectDetectionAttempted:
                    this.onDetection((DetectionEvent) protocolEvent.getData());
                    break;
                case DocumentSideScanned:
                    // onDocumentSideScanned may first move currentPhase past FRONT. onScanned then
                    // finishes the current phase and moves on. Example: with [FRONT, BACK, FACE],
                    // index 0 and next phase "face", the index becomes 1, and onScanned finishes
                    // BACK and starts FACE at index 2.
                    onDocumentSideScanned(protocolEvent);
                    if(onScanned < phases.size()) {
                        onScanned++;
                        this.onScanned();
                    }
                    break;
                case Scanning:
                    // In attended sessions the first scan switches to landscape, because
                    // setOrientation chose portrait for the agent call.
                    if (this.attended && this.currentPhase == 0) {
                        this.switchCameraAndOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, null);
                    }

                    this.activity.onPhaseStarted(this.getPhase(this.currentPhase));

                    if (isStreamingAdhoc()) {
                        // Ad hoc only: the consumer is told a phase is being scanned. onScanned
                        // clears the same flag.
                        this.consumer.setProcessing(true);
                    }

                    this.isProcessing = true;

                    break;
                case Scanned:
                    if(onScanned < phases.size()) {
                        onScanned++;
                        this.onScanned();
                    }
                    break;
                case Notification:
                    this.onNotification(protocolEvent);
                    break;
                case FlashOn:
                    final FlashOn flashOn = (FlashOn) protocolEvent.getData();
                    final int controlId = protocolEvent.getId();

                    // "Blinking" runs a repeating on/off cycle with the given on and off durations
                    // in milliseconds. Any other mode turns the flash on steadily. Either way, the
                    // event id is echoed back in the acknowledgement.
                    if(flashOn.getMode().equals("Blinking")) {
                        this.turnOnBlinking(flashOn.getBlinking().getOn(), flashOn.getBlinking().getOff(), controlId);
                    } else {
                        this.turnOnFlash(controlId);
                    }
                    break;
                case FlashOff:
                    this.turnOffFlash(protocolEvent.getId());
                    break;
                case HighlightShow:
                    final HighLights highlights = (HighLights) protocolEvent.getData();
                    // Highlights arrive as a value map. They are turned into a list and scaled to
                    // screen coordinates by the mapper built in startVideo.
                    this.activity.drawHighLights(this.highLightsMapper.map(UtilKt.valueMapToList(highlights.getHighlights())));
                    break;
                case HighlightClear:
                    this.activity.clearHighLights();
                    break;
                case ScanFrameRequested:
                    final ScanFrameRequested scanFrameRequested = (ScanFrameRequested) protocolEvent.getData();

                    // The scan frame manager gets the current phase, the request and the event id,
                    // plus a fresh control id taken from the shared counter.
                    this.scanFrameManager.management(this.imageView,
                            getPhase(),
                            scanFrameRequested,
                            protocolEvent.getId(),
                            this.getControlId());
                    break;
                case StreamStatsStart:
                    final StatsReportScheduler statsReport = (StatsReportScheduler)protocolEvent.getData();
                    // Enables stats events at the interval the server requested. StreamStatsStop
                    // disables them.
                    getStreamingManager().enableStatsEvents(statsReport.getInterval());
                    break;
                case StreamStatsStop:
                    getStreamingManager().disableStatsEvent();
                    break;
            }
        });
    }

    /**
     * Only adjusts currentPhase and never calls onScanned. An event without data changes nothing.
     */
    private void onDocumentSideScanned(ProtocolEvent protocolEvent) {
        if(protocolEvent.getData() != null) {
            final DocumentSideScannedEventDetail data = (DocumentSideScannedEventDetail)protocolEvent.getData();
            // Skips the back side when the server moves straight from the front to the face
            if((currentPhase + 1) < phases.size()) {
                final Phase p = phases.get(currentPhase);
                final Phase p1 = phases.get(currentPhase + 1);
                final String nextPhase = data.getNextPhase();

                // Only a FRONT then BACK pair is skipped: when the server says the next phase is
                // "face", currentPhase moves past FRONT here, and the following onScanned then
                // advances past BACK to FACE. Any other next phase, or none, leaves the order
                // unchanged.
                if("face".equalsIgnoreCase(nextPhase) && p1 == Phase.BACK && p == Phase.FRONT) {
                    currentPhase++;
                }
            }
        }
    }

    /**
     * Events without a notification body are ignored.
     */
    private void onNotification(ProtocolEvent protocolEvent) {
        final NotificationEvent notificationEvent = ((NotificationEvent) protocolEvent.getData());

        if ((notificationEvent != null) && (notificationEvent.getNotification() != null)) {
            final Notification notification = notificationEvent.getNotification();

            // FEEDBACK notifications, and notifications whose ack flag is true, get an
            // acknowledger. Others get null, and no acknowledgement is sent for them.
            notification.setAcknowledge((notification.getAction() == Notification.NotificationAction.FEEDBACK
                    || (notification.getAck() != null && notification.getAck())) ? new NotificationAcknowledge() {
                @Override
                public void ack(String actionId) {
                    // A null action id sends Ack.EMPTY instead of an Ack carrying the id.
                    wsClient.send(VideoDestination.getVideoAck(),
                            actionId != null ? new Ack(actionId) : Ack.EMPTY);
                }
            } : null);

            this.activity.onNotification(notification);
        }
    }

    /**
     * The activity gets a CONNECTION_LOST error whose text is the localised "Connection.Lost"
     * message, a colon and the socket's error.
     */
    public void onWebsocketDisconnected(String error) {
        this.activity.onError(ReportError.CONNECTION_LOST.getError(),
                Messages.getErrorMessage("Connection.Lost") + ":" + error);
    }

    //Private methods
    private void startVideo() {
        try {
            final String androidId = android.provider.Settings.Secure.getString(activity.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            final VideoStart.Device device = new VideoStart.Device(androidId,
                    DeviceInfo.getDeviceInfo());

            final VideoStart.UserEnvironment environment =
                    new VideoStart.UserEnvironment("6.1.45", ENVIRONMENT, NetworkInfo.getNetworkAddress(),
                            String.valueOf(Build.VERSION.SDK_INT), device);

            final Size size = this.calculateVisibleArea(this.getOutputVideoSize());

            // Scale factors from output video to screen. Example: screen 2340x1080 and output
            // 640x480 give 3.656 horizontally and 2.25 vertically.
            this.highLightsMapper = new HighLightsMapper((float) this.screenSize.getWidth() / this.getOutputVideoSize().getWidth(),
                    (float) this.screenSize.getHeight() / this.getOutputVideoSize().getHeight());

            // These capabilities differ from the client terms in startStreamingManager: here the
            // camera flash is the only device capability reported.
            final VideoStart.Capabilities.Scan scan = new VideoStart.Capabilities.Scan(true, false, true);
            final VideoStart.Capabilities.Screen screen = new VideoStart.Capabilities.Screen(true);
            final VideoStart.Capabilities.Device device1 = new VideoStart.Capabilities.Device(this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
            final StreamProtocolsCapabilities capabilities = new StreamProtocolsCapabilities(new ProtocolCapabilities(new WebRTCProperties(true)));

            final VideoStart videoStart =
                    new VideoStart(this.idType != null ? this.idType.getId() : null,
                            this.getOutputVideoSize().getWidth(),
                            this.getOutputVideoSize().getHeight(),
                            false,
                            this.isStreamingAdhoc() ? Protocol.Adhoc : Protocol.WebRTC,
                            environment,
                            this.language,
                            size.getWidth(),
                            size.getHeight(),
                            new VideoStart.Capabilities(scan,
                                    screen,
                                    device1,
                                    capabilities));

            this.wsClient.send(VideoDestination.getVideoStart(), videoStart);

        } catch (CameraRequerimentsException error) {
            // A camera requirements failure and a NullPointerException while building the request
            // are both reported as CONNECTION_LOST, and no start request is sent.
            this.activity.onError(ReportError.CONNECTION_LOST.getError(), error.toString());
        } catch (NullPointerException error) {
            this.activity.onError(ReportError.CONNECTION_LOST.getError(), error.toString());
        }
    }

    private void finishVideo() {
        // Ends the session on the server with an empty JSON body. onScanned uses it only after the
        // last phase of an unattended WebRTC session.
        this.wsClient.send(VideoDestination.getVideoFinish(), "{}");
    }

    /**
     * Reached from VideoIDStarted in ad hoc mode, or from RTCConnectionEstablished in WebRTC mode.
     * It always starts from the first phase, whatever currentPhase holds.
     */
    private void notifyVideoStarted() {
        this.activity.onStarted(this.roi);

        if (this.attended) {
            this.activity.onAgentConnecting();
        }

        this.startPhase(this.getPhase(0));
    }

    /**
     * destroyed is set first, so events still queued on the events thread are dropped. quit then
     * discards the pending messages of the handler thread.
     */
    public void destroy() {
        this.destroyed = true;

        if(this.cameraService != null) {
            this.cameraService.release();
        }

        if(this.streamingManager != null) {
            this.streamingManager.setCaptureRunning(false);
        }

        // The consumer thread is interrupted rather than joined, so destroy does not wait for it
        // to stop.
        if(this.consumer != null) {
            this.consumerThread.interrupt();
        }

        if(this.wsClient != null) {
            this.wsClient.disconnect();
        }
        this.eventsHandlerThread.quit();

        this.compositeDisposable.dispose();
    }

    /**
     * Sends the resume request only while a phase remains. startPhase hands this method to the
     * activity as the callback for phase start.
     */
    private void resumeVideo() {
        if(this.currentPhase < this.phases.size()) {
            this.wsClient.send(VideoDestination.getVideoResume(), "{}");
        }
    }

    /**
     * Finishes the phase at currentPhase and passes the activity a follow-up action. currentPhase
     * moves forward before that action runs.
     */
    private void onScanned() {
        this.isProcessing = false;

        if (isStreamingAdhoc()) {
            this.consumer.setProcessing(false);
        }

        final Phase currentPhase = this.getPhase(this.currentPhase);
        final Runnable action;

        // Example: with [FRONT, BACK, FACE] at index 1, BACK finishes, the next phase is FACE, the
        // action switches to the portrait camera before starting it, and the index becomes 2.
        if ((this.currentPhase + 1) < this.phases.size()) {
            final Phase nextPhase = this.getPhase(this.currentPhase + 1);

            final boolean switchCamera = nextPhase == Phase.FACE;
            action = switchCamera ? () -> switchCameraAndOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, () -> {
                startPhase(nextPhase);
            }) : () -> {
                startPhase(nextPhase);
            };
            ++this.currentPhase;
        } else {
            // After the last phase, ad hoc streaming stops capture and asks the consumer for the
            // last frame, with no follow-up action. WebRTC ends with finishVideo when unattended,
            // or with an empty action when attended.
            if(isStreamingAdhoc()) {
                streamingManager.setCaptureRunning(false);

                consumer.setLastFrameRequested(true);

                action = null;
            } else {
                action = !this.attended ? this::finishVideo : () -> {
                };
            }
        }

        this.activity.onPhaseFinished(currentPhase, action);
    }

    /**
     * Only unattended sessions get a phase-starting prompt, with resumeVideo to call once the user
     * is ready. In attended sessions this does nothing.
     */
    private void startPhase(Phase phase) {
        if(!this.attended) {
            this.activity.onPhaseStarting(phase, this::resumeVideo);
        }
    }

    /*
     * Preview events
     */
    private void onDetection(DetectionEvent detectionEvent) {
        // Detections are dropped outside a scanning phase, and once every phase has passed.
        if (!this.isProcessing || (this.currentPhase >= this.phases.size())) {
            return;
        }

        final Phase phase = this.getPhase(this.currentPhase);

        final Size imageSize = detectionEvent.getImageSize();
        final Quad coordinates = detectionEvent.getCoordinates();
        Quad quad = null;

        // A quad is built only when the event has both coordinates and an image size. Otherwise
        // null goes to the activity.
        if ((coordinates != null) && (imageSize != null)) {
            // Face detections are translated in portrait mode and mirrored across the screen
            // height. Document detections use landscape mode.
            if (phase == Phase.FACE) {
                quad = CoordinatesTranslator.resizeQuad(coordinates, this.screenSize, imageSize, CoordinatesTranslator.TranslationMode.PORTRAIT);
                quad.mirror(this.screenSize.getHeight());
                Log.d("Quad", quad.getWidth() + " " + quad.getHeight());
            } else {
                quad = CoordinatesTranslator.resizeQuad(coordinates, this.screenSize, imageSize, CoordinatesTranslator.TranslationMode.LANDSCAPE);
            }
        }

        // The quad is sent only when the fitness is Ok; any other fitness clears the overlay by
        // passing null.
        this.activity.onDetection(phase, detectionEvent.getFitness() == Fitness.Ok ? quad : null);
    }

    /**
     * Uses the full physical display size and puts the longer side as width, so a 1080x2340
     * portrait display gives 2340x1080 in either rotation.
     */
    private Size getScreenSize() {
        final Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);

        final int max = Math.max(point.x, point.y);
        final int min = Math.min(point.x, point.y);

        return new Size(max, min);
    }

    /**
     * Calculates the part of the output video that is visible on the screen,
     * rounded up to even dimensions.
     */
    private Size calculateVisibleArea(Size outputSize) {
        // Example: screen 2340x1080 and output 640x480 give ratios 3.656 and 2.25. Since the first
        // is larger, the height is 1080/3.656 = 295, made even as 296, and the result is 640x296.
        final float outputRatio = (float) (this.screenSize.getWidth()) / outputSize.getWidth();
        final float screenRatio = (float) (this.screenSize.getHeight()) / outputSize.getHeight();
        if (outputRatio > screenRatio) {
            final int scaledHeight = (int) (this.screenSize.getHeight() / outputRatio);
            final int completedHeight = scaledHeight % 2 != 0 ? scaledHeight + 1 : scaledHeight;

            return new Size(outputSize.getWidth(), completedHeight);
        } else {
            final int scaledWidth = (int) (this.screenSize.getWidth() / screenRatio);
            final int completedWidth = scaledWidth % 2 != 0 ? scaledWidth + 1 : scaledWidth;

            return new Size(completedWidth, outputSize.getHeight());
        }
    }

    /**
     * Passes a saving percentage through to the activity unchanged.
     */
    public void consumerSaving(int percentage) {
        this.activity.onVideoSaving(percentage);
    }
    /**
     * Flash Control
     */
    private void turnOffFlash(int id) {
        final long time = System.currentTimeMillis();

        if((this.disposableFlash != null) && !this.disposableFlash.isDisposed()) {
            this.disposableFlash.dispose();
        }

        final Disposable d = this.flashService.off()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    this.successFlash(id, time);
                }, throwable -> {
                    this.failureFlash(id, throwable.getMessage(), time);
                });

        this.disposable.add(d);
    }

    /**
     * Unlike turnOffFlash, this leaves a running blinking cycle in place.
     */
    private void turnOnFlash(int id) {
        final long time = System.currentTimeMillis();

        final Disposable d = this.flashService.on()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    this.successFlash(id, time);
                }, throwable -> {
                    this.failureFlash(id, throwable.getMessage(), time);
                });

        this.disposable.add(d);
    }

    private void turnOnBlinking(int on, int off, int id) {
        final long time = System.currentTimeMillis();

        // The blinking cycle repeats until disposed; it is kept apart from the disposable set so
        // turnOffFlash can cancel it alone. Success is reported once, when the flash first turns
        // on, as the cycle never completes; failure is reported against the same control id and
        // start time of the request.
        final AtomicBoolean acknowledged = new AtomicBoolean();
        // Example: on=200 and off=300 turn the flash on, wait 200 ms, turn it off, wait 300 ms,
        // and repeat until turnOffFlash disposes the cycle.
        this.disposableFlash = this.flashService.on()
                .doOnComplete(() -> {
                    if (acknowledged.compareAndSet(false, true)) this.successFlash(id, time);
                })
                .delay(on, TimeUnit.MILLISECONDS)
                .concatWith(this.flashService.off().delay(off, TimeUnit.MILLISECONDS))
                .repeat()
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                    this.successFlash(id, time);
                }, throwable -> {
                    this.failureFlash(id, throwable.getMessage(), time);
                });
    }

    /**
     * Each acknowledgement uses a new control id and the current time. It echoes the original
     * event id and request time, and carries a positive response with type "Message.Ack".
     */
    private void successFlash(int id, long time) {
        this.wsClient.send("/videoId.control", new Control(this.getControlId(),
                System.currentTimeMillis(), new Data(new Request(id, time), new Response<>(true, null, null)),
                "Message.Ack"));
    }

    private void failureFlash(int id, String message, long time) {
        // A failure carries error code 0, the "Operation.ErrorReportDetail" key and the
        // throwable's message.
        this.wsClient.send("/videoId.control", new Control(this.getControlId(),
                System.currentTimeMillis(), new Data(new Request(id, time), new Response<>(false, null,
                new eu.wellevex.sdklite.video.contract.dto.stomp.request.control.Error(0, "Operation.ErrorReportDetail",
                        message, null))), "Message.Ack"));
    }

    /**
     * Atomic, so flash callbacks on io threads and scan frame requests on the events thread never
     * get the same id.
     */
    private int getControlId() {
        return this.controId.incrementAndGet();
    }

    /*
     * Common implementations
     */
    protected Size getOutputVideoSize() {
        final float factor = (float)this.getOutputVideoWidth() / this.cameraService.getPreviewSize().getWidth();
        final int height = (int) (this.cameraService.getPreviewSize().getHeight() * factor);

        return new Size(this.getOutputVideoWidth(), height);
    }

    public abstract int getOutputVideoWidth();

    /**
     * Reads the consumer, so it works only in ad hoc mode after startStreamingManager has run.
     */
    protected int getQuality() {
        return this.consumer.getQuality();
    }

    protected IVideoSurfaces getVideoSurface() {
        return this.activity;
    }

    protected IPreviewImageListener getPreviewImageListener() {
        // Assumes the camera from buildCamera also implements IPreviewImageListener; the cast
        // throws otherwise.
        return (IPreviewImageListener)this.cameraService;
    }

    /**
     * Read at many points: consumer creation, the VideoStart protocol, scan start and phase end.
     * An answer that changed during a session would mix the ad hoc and WebRTC paths.
     */
    public abstract boolean isStreamingAdhoc();

    /**
     * Checked only for attended sessions. A false answer makes VideoConnected throw.
     */
    public abstract boolean supportVideoConference();

    /**
     * Called once in startStreamingManager, and again by the stats start and stop events.
     */
    public abstract IVideoManager getStreamingManager();

    /**
     * Called once per session in startStreamingManager, after currentCamera is set.
     */
    public abstract ICamera buildCamera();
}
