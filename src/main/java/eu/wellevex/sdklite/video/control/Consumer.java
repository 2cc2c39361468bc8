package eu.wellevex.sdklite.video.control;

import android.util.Base64;

import eu.wellevex.sdklite.video.contract.control.FrameType;
import eu.wellevex.sdklite.video.contract.dto.stomp.request.VideoFrame;
import eu.wellevex.sdklite.video.domain.model.StreamPackage;
import eu.wellevex.sdklite.video.domain.model.StreamPackageType;
import eu.wellevex.sdklite.video.domain.streaming.IPipeStreaming;
import eu.wellevex.sdklite.video.network.WebSocketClient;
import eu.wellevex.sdklite.video.service.VideoIDBaseService;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Moves frames from the producer queue into a local deque and sends them from its own
 * single-thread executor, so the producer never waits on the network.
 */
public class Consumer implements Runnable {

    private static final int QUALITY_MIN = 80;
    private static final int QUALITY_MAX = 90;
    private static final int QUALITY_THRESHOLD = 7;
    private static final int QUALITY_REDUCTION = 5;
    private static final int QUALITY_INCREASE = 2;
    /**
     * Milliseconds after the last detection frame before a new frame is promoted to detection.
     */
    private static final int DETECTION_TIME = 300;

    private int savedFrames = 0;
    private int totalPendingFrames = 0;
    private boolean consumerSavingNotified = false;

    /**
     * Starts at the floor and rises gradually while the backlog stays short.
     */
    private int adhocQuality = QUALITY_MIN;

    private long lastDetectionFrame = 0;

    private final BlockingDeque<Frame> pendingFrames = new LinkedBlockingDeque<>();
    private final BlockingQueue<Frame> queue;
    private final WebSocketClient wsClient;

    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Future<?> consumerFuture;

    private final VideoIDBaseService service;

    private final boolean isSendBinary;
    private final IPipeStreaming pipeStreaming;

    private boolean processing = false;
    private boolean lastFrameRequested = false;

    private String lastImage = "";

    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Creates a new consumer.
     *
     * @param wsClient      the connected client
     * @param framesQueue   the frames queue that the producer is filling
     * @param service       the video service that is calling
     * @param pipeStreaming the pipe streaming delegate
     * @param isSendBinary  if true sends the frames in binary format, if not will use a base64 string.
     */
    public Consumer(WebSocketClient wsClient,
                    BlockingQueue<Frame> framesQueue,
                    VideoIDBaseService service,
                    IPipeStreaming pipeStreaming,
                    boolean isSendBinary) {
        this.wsClient = wsClient;
        this.queue = framesQueue;
        this.service = service;
        this.isSendBinary = isSendBinary;
        this.pipeStreaming = pipeStreaming;

        // The sending loop starts as soon as the object is built, before run() is ever called.
        consumerFuture = executor.submit(this::consumerTask);
    }

    /**
     * Fills the pendingFrames queue with the frames that the producer creates.
     */
    @Override
    public void run() {
        try {
            while (!Thread.interrupted()) {
                Frame frame = queue.take();

                if (frame == null) {
                    break;
                }

                sendVideoFrame(frame);
            }
        } catch (InterruptedException e) {
            // Stopping the producer side also cancels the sending task and disposes pending sends.
            interrupt();
        }
    }

    /**
     * While processing, scanning frames and due detection frames jump the queue; everything else
     * waits in order.
     */
    private void sendVideoFrame(Frame frame) {

        // peek() reads the head, which is where promoted frames were put with addFirst.
        Frame lastFrame = pendingFrames.peek();
        boolean lastIsDetection = lastFrame != null && lastFrame.getFrameType() == FrameType.DETECTION;
        boolean noDetectionTimeout = (System.currentTimeMillis() - lastDetectionFrame) > DETECTION_TIME;
        boolean isCurrentFrameScanning = processing && frame.getFrameType() == FrameType.SCANNING;
        // A detection is due when the previous promoted frame is still unsent or more than
        // DETECTION_TIME ms have passed since the last one.
        boolean detectionToUpdate = processing && (lastIsDetection || noDetectionTimeout);

        if (!isCurrentFrameScanning && !detectionToUpdate) {
            pendingFrames.addLast(frame);
            return;
        }

        if (!isCurrentFrameScanning) {
            frame.setFrameType(FrameType.DETECTION);
        }
        if (lastIsDetection) {
            // Only the newest frame keeps the detection role; the older unsent one is demoted but
            // still sent.
            lastFrame.setFrameType(FrameType.NONE);
        }
        lastDetectionFrame = System.currentTimeMillis();
        // addFirst makes this frame the next one sent.
        pendingFrames.addFirst(frame);
    }

    /**
     * Returns the desired quality (based on how many pending frames I have).<br>
     * The regulation decreases the quality of the images quickly and increases it gradually
     *
     * @return the new quality
     */
    public int getQuality() {
        // Each call moves the quality at most one step: above 7 pending it drops by 5, below 7 it
        // rises by 2, and exactly 7 leaves it as is. Example: 90 falls to 85 then 80, and then
        // climbs back 82, 84 and so on.
        if (pendingFrames.size() > QUALITY_THRESHOLD) {

            // Reduce quality
            if (adhocQuality == QUALITY_MIN) {
                return adhocQuality;
            }
            adhocQuality -= QUALITY_REDUCTION;
            if (adhocQuality < QUALITY_MIN) {
                adhocQuality = QUALITY_MIN;
            }
        } else {
            // Increase quality
            if (pendingFrames.size() < QUALITY_THRESHOLD) {
                if (adhocQuality == QUALITY_MAX) {
                    return adhocQuality;
                }
                adhocQuality += QUALITY_INCREASE;
                if (adhocQuality > QUALITY_MAX) {
                    adhocQuality = QUALITY_MAX;
                }
            }
        }

        return adhocQuality;
    }

    private void interrupt() {
        if (executor != null) {
            consumerFuture.cancel(true);
            executor.shutdown();
        }
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Marks whether the last frame has been requested; if no frames are pending, the final frame is sent right away
     *
     * @param status the status of the last frame request
     */
    public void setLastFrameRequested(boolean status) {
        this.lastFrameRequested = status;

        // When nothing is pending the sending loop will never produce a last frame, so a final
        // marker is sent here. In binary mode it is an empty package; otherwise the last encoded
        // image is sent again with the last-frame flag.
        if (pendingFrames.isEmpty()) {
            if (isSendBinary) {
                disposable.add(pipeStreaming.send(new StreamPackage(new byte[0], StreamPackageType.IMAGE, true)).subscribe(() -> { }, throwable -> { }));
            } else {
                wsClient.blockingSend("/videoId.frame", new VideoFrame(Integer.MAX_VALUE, lastImage, FrameType.NONE, true));
            }
        }

    }

    /**
     * Reads the captured frames from the pending queue, blocking until one is available. It also
     * detects the last frame once the last frame has been requested.
     */
    private void consumerTask() {
        try {
            while (!Thread.interrupted()) {
                Frame frame = pendingFrames.take();

                if (frame == null) {
                    return;
                }

                // The size is read after take(), so it counts only the frames behind the current
                // one.
                int pendingFrameSize = pendingFrames.size();
                if (pendingFrameSize != 0 && lastFrameRequested) {
                    if (!consumerSavingNotified) {
                        consumerSavingNotified = true;
                        // The backlog size at the first request becomes the denominator for
                        // progress.
                        totalPendingFrames = pendingFrameSize;
                    }
                    // The value is taken before the increment, so the first report is 0. Example:
                    // with 4 pending the reports are 0, 25, 50, 75 and then 100 once the queue
                    // drains.
                    int saved = (int) (savedFrames++ / (float) totalPendingFrames * 100);
                    service.consumerSaving(saved);
                }

                // Being the last image requires both an empty deque and a prior last-frame
                // request. A frame added afterwards would not be seen by this check.
                boolean isLastImage = pendingFrames.isEmpty() && lastFrameRequested;

                if (isSendBinary) {
                    disposable.add(pipeStreaming.send(new StreamPackage(frame.getData(), StreamPackageType.IMAGE, isLastImage)).subscribe(() -> { }, throwable -> { }));
                } else {
                    lastImage = Base64.encodeToString(frame.getData(), Base64.DEFAULT);
                    wsClient.blockingSend("/videoId.frame", new VideoFrame(frame.getIndex(), lastImage, frame.getFrameType(), isLastImage));
                }

                if (pendingFrameSize == 0 && consumerSavingNotified) {
                    service.consumerSaving(100);
                }

                // Sending the last image ends this loop; the interrupt from cancel then exits
                // take().
                if (isLastImage) {
                    if (executor != null) {
                        consumerFuture.cancel(true);
                        executor.shutdown();
                    }
                }
            }
        } catch (InterruptedException e) { }
    }

    /**
     * Sets whether the frames are being processed
     *
     * @param status the processing status
     */
    public void setProcessing(boolean status) {
        this.processing = status;
    }
}
