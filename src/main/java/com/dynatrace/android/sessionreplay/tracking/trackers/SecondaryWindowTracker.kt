package com.dynatrace.android.sessionreplay.tracking.trackers

import android.view.View
import android.view.ViewTreeObserver
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.ScreenObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import java.util.Date

/**
 * Tracks views shown in secondary windows (such as dialogs) and reports their appearance and
 * dismissal to the [ScreenObserver].
 */
internal class SecondaryWindowTracker(
    private val screenObserver: ScreenObserver,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator,
    private val uiState: UIState
) {

    /**
     * Reports [view] as shown once it is attached and laid out with a non-zero size, and
     * [STANDARD_DELAY] ms have passed after that.
     *
     * @param view The root view of the secondary window.
     */
    fun trackShown(view: View) {
        if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.DISPLAY_DIALOG)) return

        // The name is taken now so logging does not depend on the view later.
        val viewName = view.javaClass.simpleName
        waitForLayout(view) {
            // Only runs after STANDARD_DELAY, so the view may have been detached meanwhile;
            // captureShown checks again.
            captureShown(viewName, view)
        }
    }

    private fun captureShown(viewName: String, view: View) {
        // Skips views detached or collapsed to zero size during the delay.
        if (!view.isReadyForCapture()) return
        DTLogger.info("EventsObserver: onDialogShown called for secondary window '$viewName'.")
        val viewHolder = UIView(view)
        val metadata = view.getMetadata()
        val maskingValidation = maskingValidator.validate(view)
        // Unlike the resolution and scroll trackers, no dialog event is sent without a screenshot.
        screenshotHandler.takeScreenshot(viewHolder) { screenshot ->
            screenshot?.let {
                screenObserver.onDialogShown(
                    time = Date(),
                    uiElementMetadata = metadata,
                    uiElementMasking = maskingValidation,
                    screenshot = it
                )
            }
        }
    }

    /**
     * Reports the secondary window as hidden, using the view from [uiState.currentView] for the
     * screenshot.
     *
     * No-op if [uiState.currentView] or its view is not set.
     */
    fun trackDismissed() {
        if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.DISPLAY_DIALOG)) return

        // The screenshot is of the current screen beneath the dismissed window, not of the window
        // itself.
        val viewHolder = uiState.currentView ?: return
        val view = viewHolder.view ?: return
        val metadata = view.getMetadata()
        val maskingValidation = maskingValidator.validate(view)
        screenshotHandler.takeScreenshot(viewHolder) { screenshot ->
            screenshot?.let {
                screenObserver.onDialogHidden(
                    time = Date(),
                    uiElementMetadata = metadata,
                    uiElementMasking = maskingValidation,
                    screenshot = it
                )
            }
        }
    }

    // Runs onReady after STANDARD_DELAY once the view is ready, waiting for a layout pass if needed.
    private fun waitForLayout(view: View, onReady: () -> Unit) {
        // Already laid out: skip the listener and only wait the delay.
        if (view.isReadyForCapture()) {
            view.postDelayed({ onReady() }, STANDARD_DELAY)
            return
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Layout passes can fire before the view is attached or sized, so keep
                    // listening until it is ready.
                    if (view.isReadyForCapture()) {
                        // Removed on first readiness so onReady is scheduled only once.
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        view.postDelayed({ onReady() }, STANDARD_DELAY)
                    }
                }
            }
        )
    }

    /**
     * Zero width or height would give an empty screenshot.
     */
    private fun View.isReadyForCapture(): Boolean =
        isAttachedToWindow && width > 0 && height > 0

    private companion object {
        @Deprecated("There doesn't seem to be a way to identify the time to wait for an ideal screenshot")
        const val STANDARD_DELAY = 300L
    }
}
