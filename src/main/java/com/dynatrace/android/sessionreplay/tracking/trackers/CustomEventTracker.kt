/*
 * Records custom events in three scopes: the whole current screen, a given view, or a rectangle of
 * the current screen. Each reads view metadata, asks ScreenshotHandler for an image and reports
 * onCustom with the event name wrapped in CustomMetadata. The timestamp is created inside the
 * screenshot callback, so it is the time the capture finished.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.graphics.Rect
import android.view.View
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.model.CustomMetadata
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import java.util.Date

internal class CustomEventTracker(
    private val trackingObserver: TrackingObserver,
    private val uiState: UIState,
    private val screenshotHandler: ScreenshotHandler,
) {
    /**
     * If there is no current view, an error is logged and nothing is captured.
     */
    fun trackCustomFull(name: String) {
        val view = uiState.getCurrentView()
        view?.let {
            trackView(name, view)
        } ?: run {
            logNoActivityFound()
        }
    }

    fun trackCustomPartial(
        name: String,
        view: View,
    ) {
        // The caller's view is wrapped directly, so this path does not depend on UIState having a
        // current screen.
        val fullView = UIView(view)
        trackView(name, fullView)
    }

    fun trackCustomArea(
        name: String,
        area: Rect,
    ) {
        // A missing current view and missing metadata both log the same "no activity found" error.
        uiState.getCurrentView()?.let { fullUIView ->
            fullUIView.getMetadata()?.let { metadata ->
                screenshotHandler.takeAreaScreenshot(fullUIView, area) { screenshotData ->
                    trackingObserver.onCustom(Date(), metadata, false, CustomMetadata(name), screenshotData)
                }
            } ?: run {
                logNoActivityFound()
            }
        } ?: run {
            logNoActivityFound()
        }
    }

    private fun trackView(
        name: String,
        uiView: UIView,
    ) {
        // Unlike trackCustomArea, missing metadata here returns silently, without an error log.
        val metadata = uiView.getMetadata() ?: return
        screenshotHandler.takeScreenshot(uiView) { screenshot ->
            trackingObserver.onCustom(Date(), metadata, false, CustomMetadata(name), screenshot)
        }
    }

    /**
     * This shared message is also logged when metadata is missing, not only when there is no
     * activity.
     */
    private fun logNoActivityFound() {
        DTLogger.error("Error trying to track a custom event -> no activity found")
    }
}
