/*
 * Reports a device rotation to the screen observer. It acts only when the rotation trigger is
 * allowed and the view holder still has a view. It reads the view's metadata, requests a
 * screenshot, and in the screenshot callback sends the metadata, masking result, orientation and
 * screenshot.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.model.ResolutionMetadata
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.ScreenObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import java.util.Date

internal class ResolutionTracker(
    private val screenObserver: ScreenObserver,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator
) {

    fun trackResolutionChange(viewHolder: UIView, orientation: Int) {
        if (ReplayEventTriggerGate.evaluate(ReplayEventTrigger.DEVICE_ROTATION)) {
            // If the view is gone, nothing is reported and no screenshot is requested.
            viewHolder.view?.let { view ->
                val metadata = view.getMetadata()
                // Metadata is read before the screenshot is requested. The time stamp and masking
                // check are made only when the callback runs, so they reflect that later moment.
                screenshotHandler.takeScreenshot(viewHolder) { screenshot ->
                    screenObserver.onResolutionChange(
                        time = Date(),
                        uiElementMetadata = metadata,
                        uiElementMasking = maskingValidator.validate(view),
                        resolutionMetadata = ResolutionMetadata(orientation),
                        screenshot = screenshot
                    )
                }
            }
        }
    }
}
