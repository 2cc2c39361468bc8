/*
 * Turns keyboard show and hide events into keyboard-change records for the screen observer, each
 * gated by its own replay trigger. Both methods take a screenshot through the handler. They report
 * from its callback, passing the masking result, a KeyboardMetadata describing the open state and
 * geometry, and the bitmap. The timestamp is created when the callback runs, not when the event
 * arrives.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.model.KeyboardMetadata
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.ScreenObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import java.util.Date

internal class KeyboardTracker(
    private val screenObserver: ScreenObserver,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator
) {
    fun trackKeyboardShown(
        viewHolder: UIView,
        x: Int,
        y: Int,
        width: Int,
        height: Int
    ) {
        // The gate is checked first, so a disabled trigger skips metadata work and the screenshot
        // entirely.
        if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.KEYBOARD_SHOW)) {
            return
        }

        // A holder whose view is gone produces no event.
        val view = viewHolder.view ?: return
        // Metadata is read outside the screenshot callback, at the moment the show event arrives.
        val metadata = view.getMetadata()
        screenshotHandler.takeScreenshot(viewHolder) { bitmap ->
            screenObserver.onKeyboardChange(
                Date(),
                metadata,
                maskingValidator.validate(view),
                KeyboardMetadata(
                    opened = true,
                    startX = x,
                    startY = y,
                    width = width,
                    height = height
                ),
                bitmap
            )
        }
    }

    /**
     * Only opened = false is reported on hide; the other KeyboardMetadata fields keep their
     * defaults.
     */
    fun trackKeyboardHidden(view: UIView) {
        if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.KEYBOARD_HIDE)) {
            return
        }

        // Unlike the show path, this uses metadata already stored on the holder and reports
        // nothing when it is absent.
        val metadata = view.metadata ?: return
        screenshotHandler.takeScreenshot(view) { bitmap ->
            screenObserver.onKeyboardChange(
                Date(),
                metadata,
                maskingValidator.validate(view.view!!),
                KeyboardMetadata(opened = false),
                bitmap
            )
        }
    }
}
