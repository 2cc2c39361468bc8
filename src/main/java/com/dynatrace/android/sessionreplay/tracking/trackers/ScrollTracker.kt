/*
 * Turns scroll changes into scroll events for an optional observer. Callers give either old and
 * new offsets, which are reduced to deltas, or the deltas directly. Both end in one path: it
 * checks the observer and the scroll trigger, reads the container view's metadata, takes a
 * screenshot and reports in the callback.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.model.ScrollMetadata
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import java.util.Date

internal class ScrollTracker(
    private val scrollObserver: TrackingObserver?,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator
) {

    fun trackScroll(viewHolder: UIView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Each delta is new minus old: scrolling from y=100 to y=40 gives deltaY=-60, and an
        // unchanged axis gives 0.
        trackScroll(
            viewHolder = viewHolder,
            deltaX = scrollX - oldScrollX,
            deltaY = scrollY - oldScrollY
        )
    }

    fun trackScroll(viewHolder: UIView, deltaX: Int, deltaY: Int) {

        val observer = scrollObserver

        // Without an observer the method returns before the gate is evaluated, so the scroll
        // trigger is checked only when someone would receive the event.
        if ((observer == null) || !ReplayEventTriggerGate.evaluate(ReplayEventTrigger.SCROLL)) {
            return
        }

        // Metadata and masking come from the container view, while the screenshot is taken from
        // the whole view holder. With no container view nothing is reported.
        val view = viewHolder.containerView
        if (view == null) return

        val metadata = view.getMetadata()
        // The time stamp and masking check are taken when the callback runs, not when the scroll
        // was tracked.
        screenshotHandler.takeScreenshot(viewHolder) { screenshot ->
            observer.onScroll(
                time = Date(),
                viewMetadata = metadata,
                isMasked = maskingValidator.validate(view),
                scrollMetadata = ScrollMetadata(deltaX, deltaY),
                bitmap = screenshot
            )
        }
    }
}
