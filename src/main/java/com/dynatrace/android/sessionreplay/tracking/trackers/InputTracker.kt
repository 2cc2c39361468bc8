/*
 * Tracks one text-input session at a time and reports its start, keystrokes and end to
 * trackingObserver. startInput opens a session, gated by ReplayEventTriggerGate, and records its
 * id, start time, view and flags. addKeystroke and endInput read that shared state, and endInput
 * clears it. The secured and masked flags decide how processValue writes values and whether a
 * screenshot is taken. Secured sessions report no keystrokes and take no screenshots, and masked
 * ones report without screenshots.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.graphics.Bitmap
import android.view.View
import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.extensions.mask
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.model.InputEndMetadata
import com.dynatrace.android.sessionreplay.tracking.model.InputStartMetadata
import com.dynatrace.android.sessionreplay.tracking.model.KeystrokeMetadata
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color.MaskColorProvider
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import java.lang.ref.WeakReference
import java.util.Date
import java.util.UUID

internal class InputTracker(
    private val trackingObserver: TrackingObserver,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator
) {

    private var currentModificationId: String? = null
    private var currentInputStart: Date? = null
    /**
     * Held weakly so an open session does not keep the view alive; a view that has been collected
     * counts as a different input.
     */
    private var currentInputView: WeakReference<View>? = null
    private var isCurrentInputEventSecured: Boolean = false
    private var isCurrentInputEventMasked: Boolean = false

    companion object {
        private const val DEFAULT_NAME = "Unknown"
        private const val MASKED = "***"
    }

    fun startInput(
        viewHolder: UIView,
        field: String?,
        name: String?,
        value: String,
        isSecured: Boolean,
        isMasked: Boolean
    ) {
        val currentView = currentInputView?.get()
        // A repeated start on the same view while a session is open only refreshes the flags and
        // sends no new start event.
        val isSameInput = currentModificationId != null &&
                currentView != null && currentView == viewHolder.view

        if (isSameInput) {
            isCurrentInputEventSecured = isSecured
            isCurrentInputEventMasked = isMasked
        } else if (ReplayEventTriggerGate.evaluate(ReplayEventTrigger.INPUT_FIELD_EDITING)) {
            // The flags are set before processValue is called below, because it reads them to mask
            // the start value.
            isCurrentInputEventSecured = isSecured
            isCurrentInputEventMasked = isMasked
            // If the holder has no view, no event is sent and no session is opened.
            viewHolder.view?.let { view ->
                val metadata = view.getMetadata()
                val startDate = Date()
                val inputStartMetadata = InputStartMetadata(
                    inputModificationId = UUID.randomUUID().toString(),
                    inputName = name ?: DEFAULT_NAME,
                    inputValue = processValue(value),
                    inputType = field
                )
                trackingObserver.onInputStart(
                    date = startDate,
                    touchMetadata = metadata,
                    hasAppliedMask = maskingValidator.validate(view),
                    metadata = inputStartMetadata
                )
                currentModificationId = inputStartMetadata.inputModificationId
                currentInputStart = startDate
                currentInputView = WeakReference(view)
            }
        }
    }

    fun addKeystroke(currentView: UIView, keystrokeValue: String) {
        if (!isCurrentInputEventSecured && currentModificationId != null) {
            val newInputValue = processValue(keystrokeValue)
            // The callback reads currentModificationId when it runs, so if endInput closes the
            // session before the delayed screenshot returns, the keystroke is not reported.
            val processResult: (Bitmap?) -> Unit = { bitmap ->
                val modId = currentModificationId
                val metadata = currentView.getMetadata()
                if (modId != null && metadata != null) {
                    val view = currentView.view
                    val hasAppliedMask = view?.let { maskingValidator.validate(it) } ?: false
                    val isColorMaskingEnabled = screenshotHandler.isColorMaskingEnabled()
                    MaskColorProvider.createMaskedState(currentView, hasAppliedMask, isColorMaskingEnabled) { maskedViewState ->
                        trackingObserver.onKeystroke(Date(), metadata, maskedViewState, KeystrokeMetadata(
                            inputModificationId = modId,
                            inputValue = newInputValue
                        ), bitmap)
                    }
                }
            }
            // Masked sessions skip the screenshot and pass a null bitmap.
            if (isCurrentInputEventMasked) {
                processResult(null)
            } else {
                screenshotHandler.takeScreenshotDelayed(currentView, delay = 10L, processResult)
            }
        }
    }

    fun endInput(currentView: UIView, field: String?, name: String?, value: String) {
        val modificationId = currentModificationId
        val inputStart = currentInputStart
        // If no session is open, nothing is reported, and all session fields are reset.
        if (modificationId == null || inputStart == null) {
            currentModificationId = null
            currentInputStart = null
            currentInputView = null
            return
        }

        val newInputValue = processValue(value)
        // The callback uses local copies of the id and start time, so clearing the fields below
        // does not affect it.
        val processResult: (Bitmap?) -> Unit = { bitmap ->
            currentView.getMetadata()?.let { metadata ->
                val inputEnd = Date()
                // The duration is taken when the callback runs, after any screenshot; a start at
                // 1000 ms and an end at 4500 ms give 3500.
                val inputEndMetadata = InputEndMetadata(
                    inputModificationId = modificationId,
                    inputName = name ?: DEFAULT_NAME,
                    inputType = field,
                    inputDuration = inputEnd.time - inputStart.time,
                    inputValue = newInputValue
                )
                val view = currentView.view
                val hasAppliedMask = view?.let { maskingValidator.validate(it) } ?: false
                val isColorMaskingEnabled = screenshotHandler.isColorMaskingEnabled()
                MaskColorProvider.createMaskedState(currentView, hasAppliedMask, isColorMaskingEnabled) { maskedViewState ->
                    trackingObserver.onInputEnd(inputEnd, metadata, maskedViewState, inputEndMetadata, bitmap)
                }
            }
        }

        if (isCurrentInputEventMasked || isCurrentInputEventSecured)
            processResult(null)
        else
            screenshotHandler.takeScreenshot(currentView, processResult)

        // State is cleared right after the report is requested, so a later startInput opens a new
        // session even if the screenshot has not returned yet.
        currentModificationId = null
        currentInputStart = null
        currentInputView = null
    }

    /**
     * Secured takes priority over masked: a secured value always becomes "***", a masked one goes
     * through mask, and otherwise the value is kept as it is.
     */
    private fun processValue(view: String): String {
        return when {
            isCurrentInputEventSecured -> MASKED
            isCurrentInputEventMasked -> mask(view)
            else -> view
        }
    }
}
