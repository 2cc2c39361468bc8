/*
 * Turns a dialog's appearance and dismissal into replay events, each made of root-view metadata, a
 * mask state and a screenshot, handed to the screen observer. Showing is deferred: the tracker
 * waits until the dialog's decor view is attached and has a non-zero size, then adds a fixed delay
 * before capturing the dialog's own window. Dismissal is captured at once from the screen view
 * that UIState reports as current. Both paths stop early when the trigger gate rejects the dialog
 * event, and neither reports anything when the screenshot callback gets a null bitmap.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.DatePicker
import android.widget.TimePicker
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

internal class DialogTracker(
    private val screenObserver: ScreenObserver,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator,
    private val uiState: UIState,
) {

    fun trackShown(dialog: Dialog) {
        if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.DISPLAY_DIALOG)) return
        // A dialog without a window yields no event.
        val window = dialog.window ?: return
        val decorView = window.decorView
        val name = dialog.javaClass.simpleName
        waitForLayout(decorView) { captureDialogShown(name, decorView, window) }
    }

    fun trackDismissed(dialog: Dialog) {
        if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.DISPLAY_DIALOG)) return
        // The dismissal event shows the screen underneath, not the dialog, so it needs a current
        // view with a root view.
        val currentView = uiState.getCurrentView() ?: return
        val root = currentView.view ?: return
        val name = dialog.javaClass.simpleName

        DTLogger.info("EventsObserver: onDialogHidden called for dialog: $name")

        // Metadata and mask state are taken before the asynchronous screenshot, so they reflect
        // the view at dismissal time.
        val viewMetadata = root.getMetadata()
        val viewMaskState = maskingValidator.validate(root)

        screenshotHandler.takeScreenshot(currentView) { bitmap ->
            bitmap?.let {
                screenObserver.onDialogHidden(
                    Date(),
                    viewMetadata,
                    viewMaskState,
                    it
                )
            }
        }
    }

    private fun waitForLayout(rootView: View, onReady: () -> Unit) {
        // The delay is chosen once, from the hierarchy as it is when the dialog is shown, and is
        // used on both paths below.
        val delay =
            if (containsDateOrTimePicker(rootView)) DATE_TIME_PICKER_DELAY else STANDARD_DELAY
        // An already laid-out view is scheduled directly, so capture does not depend on another
        // layout pass happening.
        if (isViewReady(rootView)) {
            rootView.postDelayed({ onReady() }, delay)
            return
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (isViewReady(rootView)) {
                    // Global layout fires on every layout pass, so the listener removes itself to
                    // schedule the capture only once.
                    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    rootView.postDelayed({ onReady() }, delay)
                }
            }
        })
    }

    private fun captureDialogShown(name: String, rootView: View, window: Window) {
        // Checked again because the view may have detached or lost its size during the delay.
        if (!isViewReady(rootView)) return
        DTLogger.info("EventsObserver: onDialogShown called for dialog '$name'.")

        // Built from the dialog's window, so the screenshot covers the dialog rather than the
        // activity behind it.
        val dialogUIView = UIView(rootView, window)
        val viewMetadata = rootView.getMetadata()
        val viewMaskState = maskingValidator.validate(rootView)

        screenshotHandler.takeScreenshot(dialogUIView) { bitmap ->
            bitmap?.let {
                screenObserver.onDialogShown(Date(), viewMetadata, viewMaskState, it)
            }
        }
    }

    private fun isViewReady(v: View): Boolean =
        v.isAttachedToWindow && v.width > 0 && v.height > 0

    /**
     * Searches the subtree depth-first and stops at the first match, e.g. a FrameLayout holding a
     * LinearLayout that holds a DatePicker returns true, which selects the 1000 ms delay.
     */
    private fun containsDateOrTimePicker(v: View): Boolean {
        val isDatePicker = v is DatePicker || v is TimePicker
        val hasDateOrTimePickerChild =
            v is ViewGroup && (0 until v.childCount).any { containsDateOrTimePicker(v.getChildAt(it)) }
        return isDatePicker || hasDateOrTimePickerChild
    }

    private companion object {
        /**
         * Both delays are in milliseconds, passed to View.postDelayed.
         */
        const val DATE_TIME_PICKER_DELAY = 1_000L
        const val STANDARD_DELAY = 300L
    }
}
