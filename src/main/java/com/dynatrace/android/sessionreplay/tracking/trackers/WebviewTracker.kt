/*
 * Reports a WebView page load to the observer with a screenshot. The gate is checked first for the
 * WEB_VIEW_LOAD trigger, and nothing happens if it refuses or the holder has no view. The view
 * metadata is read right away, while the timestamp and masking result are computed inside the
 * screenshot callback.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.extensions.metadata
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.model.WebViewMetadata
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import java.util.Date

internal class WebviewTracker(
    private val webviewObserver: TrackingObserver,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator
) {

    fun trackWebviewLoad(url: String, viewHolder: UIView) {
        if (ReplayEventTriggerGate.evaluate(trigger = ReplayEventTrigger.WEB_VIEW_LOAD)) {
            // A holder whose view is null is skipped without reporting anything.
            viewHolder.view?.let { view ->
                val metadata = view.metadata

                // Date() and validate(view) are evaluated inside the callback, so the timestamp
                // and masking reflect the moment the screenshot handler calls back, and the
                // screenshot arrives as it.
                screenshotHandler.takeScreenshot(viewHolder) {
                    webviewObserver.onWebViewLoad(
                        Date(),
                        metadata,
                        maskingValidator.validate(view),
                        WebViewMetadata(url),
                        it
                    )
                }
            }
        }
    }
}
