/*
 * Reports a table reload to the tracking observer with the view's metadata, masking result and a
 * screenshot. Nothing is sent when the table reload trigger is not allowed or the view holder has
 * no view. Otherwise the metadata is read up front, and the time stamp and masking check are made
 * inside the screenshot callback.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import java.util.Date

internal class TableReloadTracker(
    private val tableReloadObserver: TrackingObserver,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator
) {
    fun trackTableReload(viewHolder: UIView) {
        if (ReplayEventTriggerGate.evaluate(ReplayEventTrigger.TABLE_RELOAD)) {
            viewHolder.view?.let { view ->
                val metadata = view.getMetadata()
                // The bitmap is passed on as given, so a missing screenshot does not stop the
                // event.
                screenshotHandler.takeScreenshot(viewHolder) { screenshot ->
                    tableReloadObserver.onTableReload(
                        time = Date(),
                        viewMetadata = metadata,
                        isMasked = maskingValidator.validate(view),
                        bitmap = screenshot
                    )
                }
            }
        }
    }
}
