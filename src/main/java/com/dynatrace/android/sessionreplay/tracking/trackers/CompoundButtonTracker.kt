/*
 * Reports a compound button's checked-state change to the TrackingObserver once the replay gate
 * allows this trigger. The view's masking status is decided once and then drives the log line, the
 * reported action and whether a screenshot is taken. Masked views report UNDEFINED with no
 * screenshot. Unmasked views are captured first, and the bitmap is passed on. In both cases the
 * observer is called only from inside the callback of MaskColorProvider.createMaskedState, with
 * the metadata read before any async work begins.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.graphics.Bitmap
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.model.CompoundButtonMetadata
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color.MaskColorProvider
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import java.util.Date

internal class CompoundButtonTracker(
    private val observer: TrackingObserver,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator,
) {
    fun trackCompoundButtonStateChanged(
        checked: Boolean,
        viewHolder: UIView,
    ) {
        // When the gate rejects COMPOUND_BUTTON_CHANGE, nothing is logged, captured or reported; a
        // view that has already gone (null) is also skipped silently.
        if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.COMPOUND_BUTTON_CHANGE)) return
        viewHolder.view?.let { view ->
            val metadata = view.getMetadata()
            val isViewMasked = maskingValidator.validate(view)
            DTLogger.tracking(
                "trackCompoundButtonStateChanged with value: $checked " +
                    "and the view is: ${if (isViewMasked) "masked" else "not masked"}",
            )
            val action = getAction(isViewMasked, checked)
            val compoundButtonMetaData = CompoundButtonMetadata(action)

            // One callback serves both branches, so the masked-state and observer logic stays the
            // same whether or not a bitmap exists.
            val onMaskedState: (Bitmap?) -> Unit =
                { screenshot ->
                    MaskColorProvider.createMaskedState(viewHolder, isViewMasked, screenshotHandler.isColorMaskingEnabled()) { maskedState ->
                        observer.onCompoundStateChanged(Date(), metadata, maskedState, compoundButtonMetaData, screenshot)
                    }
                }
            // A masked view is never captured, so its real look cannot leak through a screenshot;
            // the observer gets a null bitmap.
            if (isViewMasked) {
                onMaskedState(null)
            } else {
                screenshotHandler.takeScreenshot(viewHolder, onMaskedState)
            }
        }
    }

    /**
     * Masking hides the checked state too: masked and checked gives UNDEFINED, unmasked and
     * checked gives ON, unmasked and unchecked gives OFF.
     */
    private fun getAction(
        isViewMasked: Boolean,
        checked: Boolean,
    ) = if (isViewMasked) {
        CompoundButtonMetadata.Action.UNDEFINED
    } else {
        when (checked) {
            true -> CompoundButtonMetadata.Action.ON
            false -> CompoundButtonMetadata.Action.OFF
        }
    }
}
