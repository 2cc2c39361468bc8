/*
 * Turns cross-platform replay events into observer calls. There are three kinds: explicit named
 * events, resolution changes that come with a bitmap, and UI-change fillers. Explicit events
 * either use a bitmap the wrapper supplied or go through captureFullScreenshot. Under React
 * Native, that path waits for the container view to settle and signals CaptureCompletionRelay on
 * each of its outcomes. captureGeneration is the only state shared across calls. Explicit events
 * write it, and fillers compare against it when their screenshot arrives.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.coordinator.SettleWindowPolicy
import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.gate.CaptureCompletionRelay
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.model.ResolutionMetadata
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import java.util.Date
import java.util.concurrent.atomic.AtomicLong

/**
 * Observes cross-platform (React Native) SR events and triggers the appropriate screenshot.
 *
 * Every explicit event bumps [captureGeneration]. A UI change capture compares its generation
 * to the current one on completion — if a newer event arrived in the meantime, it is dropped.
 *
 * In React Native, an explicit event capture waits via [PassiveDrawSyncHelper] for the
 * container view to settle before the screenshot is taken.
 */
internal class CrossPlatformTracker(
    private val trackingObserver: TrackingObserver,
    private val uiState: UIState,
    private val screenshotHandler: ScreenshotHandler,
    private val handler: Handler = Handler(Looper.getMainLooper()),
) {
    /**
     * Uses the same handler as the tracker, so settle waits are scheduled on the main looper by
     * default.
     */
    private val drawSync = PassiveDrawSyncHelper(handler)

    /**
     * Monotonically increasing counter used to drop stale UI change captures.
     */
    private val captureGeneration = AtomicLong(0)

    /**
     * The generation is bumped before any check, so even an event that later fails for lack of a
     * view still cancels fillers that are in flight.
     */
    fun trackCrossPlatformEvent(
        name: String,
        timestamp: Long?,
        screenshot: Bitmap?,
    ) {
        // Invalidate any in-flight async capture before this event is processed.
        captureGeneration.incrementAndGet()

        // A null timestamp becomes the current time. That same millisecond value is used for the
        // event Date and for the completion notice, so the relay sees the time the event was
        // stamped with.
        val timestampExtra = timestamp ?: System.currentTimeMillis()
        val date = Date(timestampExtra)
        // A supplied bitmap skips capture and settle waiting entirely, and this path sends no
        // completion notice to the relay.
        if (screenshot != null) {
            DTLogger.capture("submit src=bypass via=wrapper-bitmap name=$name at=${date.time}")
            val fullUIView = uiState.getCurrentView()
            if (fullUIView == null) {
                logNoActivityFound()
                return
            } else {
                trackEvent(name, date, screenshot, fullUIView)
            }
        } else {
            captureFullScreenshot(name, timestampExtra) { fullUIView, screenshot ->
                trackEvent(name, date, screenshot, fullUIView)
            }
        }
    }

    /**
     * Unlike trackCrossPlatformEvent, this does not bump captureGeneration, so a filler that is in
     * flight is not dropped by a resolution change.
     */
    fun trackCrossPlatformResolutionEvent(
        timestamp: Long?,
        screenshot: Bitmap,
        orientation: Int,
    ) {
        val timestampExtra = timestamp ?: System.currentTimeMillis()
        val date = Date(timestampExtra)
        DTLogger.info(
            "CrossPlatformTracker: trackCrossPlatformResolutionEvent orientation=$orientation " +
                "screenshot=${screenshot.width}×${screenshot.height}px byteCount=${screenshot.byteCount}",
        )
        val fullUIView = uiState.getCurrentView()
        if (fullUIView == null) {
            logNoActivityFound()
            return
        } else {
            trackResolutionEvent(date, screenshot, fullUIView, orientation)
        }
    }

    /**
     * There are four outcomes: no current view, non-React-Native immediate capture, React Native
     * without a container, and React Native settle-then-capture. Every React Native outcome ends
     * in notifyCaptureCompleted, so the relay is never left waiting.
     */
    private fun captureFullScreenshot(
        name: String,
        eventTime: Long,
        onScreenshotCaptured: (UIView, Bitmap?) -> Unit,
    ) {
        val fullUIView = uiState.getCurrentView()
        val containerView =
            if (ReplayEventTriggerGate.isReactNative()) {
                fullUIView?.containerView
            } else {
                null
            }

        if (fullUIView == null) {
            logNoActivityFound()
            notifyCaptureCompleted(name, eventTime)
        } else if (!ReplayEventTriggerGate.isReactNative()) {
            DTLogger.capture("submit src=bypass via=non-rn name=$name at=$eventTime")
            screenshotHandler.takeScreenshot(fullUIView) { screenshot ->
                onScreenshotCaptured(fullUIView, screenshot)
            }
        } else if (containerView == null) {
            logNoActivityFound(hasView = true)
            notifyCaptureCompleted(name, eventTime)
        } else {
            // Wait for the container view to settle before taking the screenshot.
            DTLogger.capture("submit src=event name=$name at=$eventTime")
            // The settle window depends on the event name, so different events can wait for
            // different lengths of time.
            val windowMs = SettleWindowPolicy.windowFor(name)
            // The event is reported only from block. onAborted just logs the drop and releases the
            // relay, so an aborted capture reaches the observer with nothing.
            drawSync.waitStableView(
                view = containerView,
                window = windowMs,
                validate = { containerView.isAttachedToWindow },
                onAborted = {
                    DTLogger.capture("drop src=event name=$name reason=view-detached")
                    notifyCaptureCompleted(name, eventTime)
                },
                block = {
                    screenshotHandler.takeScreenshot(fullUIView) { screenshot ->
                        onScreenshotCaptured(fullUIView, screenshot)
                        // Completion is signalled after the event has gone to the observer, so the
                        // relay is released only once the event has been handed on.
                        notifyCaptureCompleted(name, eventTime)
                    }
                },
            )
        }
    }

    /**
     * Observes a UI change event and triggers a screenshot capture.
     */
    fun trackUiChangeEvent(name: String) {
        // The generation is read before capture starts. For example, if 5 is read, and an explicit
        // event raises the count to 6 while the screenshot is pending, then 5 ≠ 6 and the filler
        // is dropped.
        val capturedGeneration = captureGeneration.get()
        // The filler is stamped when it is requested, not when its screenshot completes.
        val timestamp = Date()

        val fullUiView = uiState.getCurrentView()
        if (fullUiView == null) {
            logNoActivityFound()
        } else {
            DTLogger.capture("submit src=filler name=$name at=${timestamp.time}")
            // Fillers need a container view on every platform, unlike captureFullScreenshot, which
            // checks it only under React Native.
            if (fullUiView.containerView == null) {
                logNoActivityFound(hasView = true)
            } else {
                screenshotHandler.takeScreenshot(fullUiView) { screenshot ->
                    // Only emit if no newer event arrived while this filler was capturing.
                    if (capturedGeneration == captureGeneration.get()) {
                        trackEvent(name, timestamp, screenshot, fullUiView)
                    } else {
                        DTLogger.capture("drop src=filler name=$name reason=superseded-by-event")
                    }
                }
            }
        }
    }

    private fun trackEvent(
        name: String,
        time: Date,
        screenshot: Bitmap?,
        fullUIView: UIView,
    ) {
        // Without metadata the event is dropped silently, with no error logged.
        val metadata = fullUIView.getMetadata() ?: return
        trackingObserver.onGenericEvent(time, name, metadata, false, screenshot)
    }

    private fun trackResolutionEvent(
        time: Date,
        screenshot: Bitmap,
        fullUIView: UIView,
        orientation: Int,
    ) {
        val metadata = fullUIView.getMetadata() ?: return
        trackingObserver.onResolutionChange(
            time,
            metadata,
            false,
            ResolutionMetadata(orientation),
            screenshot,
        )
    }

    /**
     * hasView only picks the wording, so that a missing activity can be told apart from a view
     * that lacks a container.
     */
    private fun logNoActivityFound(hasView: Boolean = false) {
        val reason = if (hasView) "view has no container view" else "no activity found"
        DTLogger.error("Error trying to track a Cross-platform event -> $reason")
    }

    /** Notifies [CaptureCompletionRelay] that handling of an explicit event finished (React Native only). */
    private fun notifyCaptureCompleted(
        name: String,
        timestamp: Long,
    ) {
        // The relay is only used under React Native, so on other platforms this is a no-op.
        if (!ReplayEventTriggerGate.isReactNative()) return
        CaptureCompletionRelay.notifyCompleted(name, timestamp)
    }
}
