/*
 * Keeps a STOMP-over-websocket link to the event service, decodes incoming events into
 * ProtocolEvent objects for the service, and sends JSON or binary frames back. Callers construct
 * it and then call createWebSocketConnection. The topic subscription is made only when the
 * lifecycle stream reports OPENED. Lifecycle events turn into disconnection callbacks on the
 * service, and a flag set by disconnect() suppresses that callback for server-side closes.
 * Blocking sends hold the calling thread on monitors that are handed to the STOMP client as
 * channel listeners.
 */
package eu.wellevex.sdklite.video.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.wellevex.sdklite.video.contract.api.rest.VideoService;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.CompletedEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.DetectionEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.DocumentSideScannedEventDetail;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ErrorEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.FlashOn;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.HighLight;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.HighLights;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceCandidate;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceServerInfo;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.NotificationEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ProtocolEvent;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.StatsReportScheduler;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.VideoConnected;
import eu.wellevex.sdklite.video.contract.dto.stomp.event.VideoIDStarted;
import eu.wellevex.sdklite.video.json.NotificationDeserializer;
import eu.wellevex.sdklite.video.service.StickySessionsKt;
import eu.wellevex.sdklite.video.service.VideoIDBaseService;
import eu.wellevex.stomp.Stomp;
import eu.wellevex.stomp.StompClient;
import eu.wellevex.stomp.dto.StompHeader;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class WebSocketClient {

    private static final String WEBSOCKET_CONTEXT = "videoid_stream";
    private static final String TAG = WebSocketClient.class.getCanonicalName();
    private static final Gson gsonToObject;

    static {
        // Lookup from event name to target class, handed to NotificationDeserializer. Several
        // names share a class; for example VideoID.Failed, VideoScan.Failed, SmileID.Failed and
        // Video.Failed all map to ErrorEvent, while Flash.Off and StreamStats.Stop map to plain
        // Object.
        final Map<String, Class<?>> classMap = new HashMap<>();
        classMap.put("FaceDetection.Attempted", DetectionEvent.class);
        classMap.put("RectDetection.Attempted", DetectionEvent.class);
        classMap.put("IceCandidate.Found", IceCandidate.class);
        classMap.put("ScanFrame.Requested", ScanFrameRequested.class);
        classMap.put("VideoID.Started", VideoIDStarted.class);
        classMap.put("VideoID.Failed", ErrorEvent.class);
        classMap.put("VideoID.Completed", CompletedEvent.class);
        classMap.put("VideoScan.Started", VideoIDStarted.class);
        classMap.put("VideoScan.Failed", ErrorEvent.class);
        classMap.put("VideoScan.Completed", CompletedEvent.class);
        classMap.put("SmileID.Started", VideoIDStarted.class);
        classMap.put("SmileID.Failed", ErrorEvent.class);
        classMap.put("SmileID.Completed", CompletedEvent.class);
        classMap.put("Video.Connected", VideoConnected.class);
        classMap.put("Video.Failed", ErrorEvent.class);
        classMap.put("Notification.Show", NotificationEvent.class);
        classMap.put("Flash.On", FlashOn.class);
        classMap.put("Flash.Off", Object.class);
        classMap.put("Highlight.Show", HighLights.class);
        classMap.put("StreamStats.Start", StatsReportScheduler.class);
        classMap.put("StreamStats.Stop", Object.class);
        classMap.put("DocumentSide.Scanned", DocumentSideScannedEventDetail.class);

        // Generic list types cannot be given as a Class, so TypeToken captures them.
        // "Highlight.Show" appears in both maps.
        final Map<String, Type> mapType = new HashMap<>();
        final Type listIceCandidateInfoType = new TypeToken<List<IceServerInfo>>() {
        }.getType();
        mapType.put("IceServer.List", listIceCandidateInfoType);
        final Type listHighLightType = new TypeToken<List<HighLight>>() {
        }.getType();
        mapType.put("Highlight.Show", listHighLightType);

        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ProtocolEvent.class, new NotificationDeserializer(classMap, mapType));
        gsonToObject = gsonBuilder.create();
    }

    private final StompClient client;
    /**
     * Set by disconnect() only while connected, and read when the server closes the connection.
     */
    private boolean disconnectionRequested = false;
    // monitors for blocking sends, released through the client's channel listeners
    private final Object waitingObject = new Object();
    /**
     * Kept separate from the JSON monitor, so a JSON blockingSend and a binary one each hold their
     * own lock and can both be pending at once.
     */
    private final Object waitingObjectBinary = new Object();
    private final VideoIDBaseService service;
    /**
     * Holds the lifecycle and topic subscriptions so that both are cancelled together.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private WebSocketClient(final String urlEventService,
                            final SSLContext sslContext,
                            final VideoIDBaseService service) {
        this.service = service;
        String url = urlEventService;
        if (url.endsWith("/")) {
            url += WEBSOCKET_CONTEXT;
        } else {
            url += "/" + WEBSOCKET_CONTEXT;
        }

        // When sticky-session data exists it is appended as the query string; the same helper
        // supplies the handshake headers below.
        if (StickySessionsKt.getStickySessionsJava() != null) {
            url += "?" + StickySessionsKt.getStickySessions();
        }

        this.client = Stomp.over(
                Stomp.ConnectionProvider.JWS,
                url,
                StickySessionsKt.getHeadersJava(),
                true);
    }

    public WebSocketClient(String baseWebsocketUrl, VideoIDBaseService service) {
        this(baseWebsocketUrl, null, service);
    }


    public void createWebSocketConnection(String authorization, String communicationProtocol, VideoService videoService) {
        // Heartbeats are 2000 ms in both directions. The CONNECT frame carries the authorization,
        // the protocol and the video type name.
        this.client.withServerHeartbeat(2000)
                .withClientHeartbeat(2000)
                .withReconnect(1, 0)
                .connect(Arrays.asList(
                        new StompHeader("authorization", authorization),
                        new StompHeader("communicationProtocol", communicationProtocol),
                        new StompHeader("videoType", videoService.getName())
                ));

        // The STOMP client is given both monitors so it can release threads parked in
        // blockingSend.
        this.client.addChannelListener(waitingObject);
        this.client.addChannelListener(waitingObjectBinary);

        compositeDisposable.add(this.client.lifecycle().subscribe(event -> {
            switch (event) {
                case OPENED:
                    Log.d(TAG, "Stomp connection opened");
                    // The topic subscription is made on every OPENED event, so it exists only once
                    // the socket is open.
                    this.subscribe();
                    break;
                // A client-side disconnect is always reported, whatever disconnectionRequested
                // holds.
                case CLIENT_DISCONNECT:
                    this.service.onWebsocketDisconnected(event.name());
                    break;
                case SERVER_DISCONNECT:
                    Log.d(TAG, "Stomp connection closed");
                    // A server close that follows a disconnect() call on a connected client is not
                    // reported to the service.
                    if (!this.disconnectionRequested) {
                        this.service.onWebsocketDisconnected(event.name());
                    }
                    // This also cancels the lifecycle subscription itself and the topic
                    // subscription; anything added to the composite afterwards is disposed at
                    // once.
                    this.compositeDisposable.dispose();
                    break;
                default:
                    break;
            }
        }));
    }

    private void subscribe() {
        // Each payload is parsed with the static Gson, whose ProtocolEvent adapter selects the
        // concrete event class by name.
        compositeDisposable.add(client.topic("/user/videoId.event")
                .subscribeOn(Schedulers.io())
                .map(stompMessage -> gsonToObject.fromJson(stompMessage.getPayload(), ProtocolEvent.class))
                .subscribe(service::onVideoEvent,
                        throwable -> {
                            // A parse error thrown inside map ends the stream just as a transport
                            // error does, and both are reported to the service as a disconnection
                            // with the throwable text.
                            Log.d(TAG, "subscribe error: " + throwable.getMessage());
                            service.onWebsocketDisconnected(throwable + " " + throwable.getMessage());
                        }));
    }

    public void send(String path, Object message) {
        this.internalSend(path, message);
    }

    public void send(String path, byte[] compressed) {
        this.internalSend(path, compressed);
    }

    /**
     * The monitor is held across the send, and the thread waits until the STOMP client notifies
     * waitingObject. An interrupt simply ends the wait.
     */
    public void blockingSend(String path, Object message) {
        synchronized (this.waitingObject) {
            this.internalSend(path, message);
            Log.d(TAG, "waiting");
            try {
                this.waitingObject.wait();
            } catch (InterruptedException ignored) {
            }
            Log.d(TAG, "waiting finished");
        }
    }

    /**
     * Same pattern as the JSON variant, but it waits on the binary monitor.
     */
    public void blockingSend(String path, byte[] compressed) {
        synchronized (this.waitingObjectBinary) {
            this.internalSend(path, compressed);
            Log.d(TAG, "waiting");
            try {
                this.waitingObjectBinary.wait();
            } catch (InterruptedException ignored) {
            }
            Log.d(TAG, "waiting finished");
        }
    }

    private void internalSend(String path, Object message) {
        // The message is serialised with the shared Gson. The send runs on the io scheduler, so
        // the log line below runs as soon as the send is scheduled, not after delivery.
        String jsonString = gsonToObject.toJson(message);
        client.send(path, jsonString)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> {
                        },
                        throwable -> Log.e(TAG, "Test sending message to: " + path)
                );
        Log.d(TAG, "Send completed: " + path);
    }

    private void internalSend(String path, byte[] compressed) {
        // The bytes go out unchanged, with no JSON step.
        client.send(path, compressed)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> {
                        },
                        throwable -> Log.e(TAG, "Binary sending message to: " + path));
        Log.d(TAG, "Send Binary completed: " + path);
    }

    public void disconnect() {
        //In case the connection is disconnected by the client we have to discard any disconnection control implemented
        if (client != null && client.isConnected()) {
            // Only the flag changes; this method never closes the connection, and on a client that
            // is already disconnected it does nothing.
            this.disconnectionRequested = true;
        }
    }

    /**
     * No method in this class closes the STOMP connection, so callers that need to end it use this
     * client.
     */
    public StompClient getClient() {
        return client;
    }
}
