/*
 * Tracks scan and detail states for the scan screen and updates the prompt and hint text views in
 * response. Callers assign promptView, hintView, context and scanFragment, then drive it through
 * transitionTo, which checks isTransitionAllowed, moves the current state into lastScanState and
 * dispatches onScanStateChanged. onError records detail states, and onResult restores both scan
 * states from a bundle. Animations go through the AnimationHandler, which some state changes
 * cancel and setExtractionEnabled uses to play the processing animation.
 */
package ixrerex.scanui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.widget.AppCompatTextView
import com.ixrerex.commons.log.Log
import com.ixrerex.defaultui.R
import com.ixrerex.defaultui.view.ScanFragment
import com.ixrerex.defaultui.view.scan.animationhandler.AnimationHandler
import com.ixrerex.defaultui.view.scan.animationhandler.animations.ShowProcessingAnimation
import com.ixrerex.defaultui.view.scan.animationhandler.viewstores.fadeAndScaleTo
import com.ixrerex.sdk.enums.IxrerexScanMode

open class ScanStateHandler internal constructor(
    private val animationInterface: AnimationHandler
) : ResultCallback {

    /**
     * Builds its own AnimationHandler; the primary constructor accepts one from the caller
     * instead.
     */
    internal constructor() : this(animationInterface = AnimationHandler())

    var promptView: AppCompatTextView? = null
    var hintView: AppCompatTextView? = null
    var context: Context? = null

    internal var scanFragment: ScanFragment? = null

    internal var lastScanState: ScanState? = null

    internal var currentScanState: ScanState? = null

    internal var lastDetailState: DetailState? = null

    internal var currentDetailState: DetailState? = null

    open fun isTransitionAllowed(scanState: ScanState): Boolean = true

    /**
     * Synchronized like onScanStateChanged and onError, so these state updates on one instance do
     * not interleave across threads.
     */
    @Synchronized
    fun transitionTo(scanState: ScanState) {
        // A rejected state is only logged and leaves both scan state fields unchanged.
        if (!isTransitionAllowed(scanState)) {
            Log.w(
                ANIMATION_TAG,
                "Can not transition from $currentScanState to $scanState -> skipping.. "
            )
            return
        }
        Log.v(ANIMATION_TAG, "Scan state transition $currentScanState -> $scanState")

        // lastScanState must be taken before currentScanState is overwritten, or the prior state
        // is lost.
        lastScanState = currentScanState
        currentScanState = scanState
        onScanStateChanged(scanState)
    }

    /** Prompt text for the scan mode of the current scan part, or null if there is none. */
    fun getPromptResId(): Int? =
        when (scanFragment?.scanPart?.scanMode) {
            IxrerexScanMode.BARCODE -> R.string.ixrerex_id_scan_prompt_zoom_barcode
            IxrerexScanMode.FACE_MANUAL -> R.string.ixrerex_identity_scan_prompt_initial
            IxrerexScanMode.IXREREX_LIVENESS -> R.string.ixrerex_liveness_prompt_no_target
            IxrerexScanMode.DOCFINDER -> R.string.ixrerex_id_scan_prompt_center_id
            else -> null
        }

    @Synchronized
    open fun onScanStateChanged(scanState: ScanState) {
        when (scanState) {
            is DocFinderScanState -> {
                val promptResId = getPromptResId()

                if (promptResId == null || showPromptText(promptResId) == null) {
                    promptView?.fadeAndScaleTo(View.INVISIBLE, startDelay = 0L)
                }
            }
            IgnoredScanState -> {
                animationInterface.cancelCurrentAnimations()
            }
            is BlurryScanState -> {
                showScanUiElementsIfRequired()
            }
            is FinishState -> {
                hintView?.fadeAndScaleTo(View.INVISIBLE)
                animationInterface.cancelCurrentAnimations()
            }
        }
    }

    /**
     * Returns Unit when the prompt could be shown and null when context or promptView is unset, so
     * the caller falls back to hiding the prompt.
     */
    private fun showPromptText(promptResId: Int): Unit? {
        val uiContext = context
        val textView = promptView
        return if (uiContext != null && textView != null) {
            val promptText = uiContext.getString(promptResId)
            // The view fades in even for an empty string; text, focus and the spoken announcement
            // change only for non-empty text.
            textView.fadeAndScaleTo(View.VISIBLE, startDelay = 0L)

            if (promptText.isNotEmpty()) {
                textView.text = promptText
                textView.requestFocus()
                textView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                textView.announceForAccessibility(textView.text)
            }
            Unit
        } else {
            null
        }
    }

    /**
     * This base version only logs; an overriding subclass supplies what BlurryScanState shows.
     */
    internal open fun showScanUiElementsIfRequired() {
        Log.v(TAG, "showScanUiElementsIfRequired")
    }

    @Synchronized
    override fun onError(detailState: DetailState) {
        lastDetailState = currentDetailState
        currentDetailState = detailState
    }

    /**
     * A null bundle or missing key hands null to ScanState.restore for that state.
     */
    override fun onResult(bundle: Bundle?) {
        lastScanState = ScanState.restore(bundle?.getBundle(PRIOR_SCAN_STATE_KEY))
        currentScanState = ScanState.restore(bundle?.getBundle(CURRENT_SCAN_STATE_KEY))
    }

    protected open fun onDetach() = Unit

    fun setExtractionEnabled(extractionEnabled: Boolean) {
        animationInterface.playAnimation(ShowProcessingAnimation::class.java) {
            it.setEnableExtraction(extractionEnabled)
        }
    }

    companion object {
        private const val TAG = "ScanStateHandler"
        private const val ANIMATION_TAG = "Animations"
        private const val PRIOR_SCAN_STATE_KEY = "lastScanState"
        private const val CURRENT_SCAN_STATE_KEY = "currentScanState"
    }

    // Places the hint 18% down the given span, but never above the close icon.
    private fun updateTopMargin(
        maxAllowedMargin: Int,
        parentHeight: Int
    ) {
        // Padding falls back to 0 when context is null and is set on both horizontal sides,
        // clearing vertical padding.
        val availablePadding =
            context?.resources?.getDimensionPixelSize(R.dimen.ixrerex_padding_medium) ?: 0
        hintView?.setPaddingRelative(
            availablePadding,
            0,
            availablePadding,
            0
        )

        val paddingFromCloseIcon =
            (context?.resources?.getDimensionPixelSize(R.dimen.ixrerex_ic_clear_width) ?: 0) +
                (context?.resources?.getDimensionPixelSize(R.dimen.ixrerex_padding_medium) ?: 0)
        // Example: parentHeight 1000 and maxAllowedMargin 400 give 600 * 0.18 = 108 px; with a 120
        // px close-icon floor the top margin becomes 120.
        val minimumTopMargin = ((parentHeight - maxAllowedMargin) * 0.18f).toInt()

        (hintView?.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            topMargin = minimumTopMargin.coerceAtLeast(paddingFromCloseIcon)
        }
    }
}
