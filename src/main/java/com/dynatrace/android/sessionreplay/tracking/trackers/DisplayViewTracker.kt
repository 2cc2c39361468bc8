/*
 * Runs a multi-stage capture for the current screen: a debounced start on the handler, a post to
 * the root view, a wait for a stable draw, then a screenshot and the onDisplay report. All stages
 * share the mutable pipeline fields below, and each stage checks the generation it was started
 * with, so bumping the counter drops every in-flight stage. Navigation calls also report start and
 * finish to the NavigationCoordinator, and any active fragment navigation stops a pipeline at any
 * stage.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.os.Handler
import android.os.Looper
import android.view.View
import com.dynatrace.android.sessionreplay.tracking.extensions.getMetadata
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.helpers.DynatraceTestIdlingResource
import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.observer.ScreenObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator
import java.util.Date

/**
 * Captures the current UI view when it is displayed or navigated to.
 *
 * Rapid successive calls are compressed into one [onDisplay] using a debounce window plus
 * [pipelineGeneration]. One Idling slot is held per started pipeline
 * ([IDLING_STALE_GENERATION] / [IDLING_SUPERSEDED] if dropped early).
 */
internal class DisplayViewTracker(
    private val screenObserver: ScreenObserver,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator,
    private val uiState: UIState,
    private val navigationCoordinator: NavigationCoordinator,
    private val handler: Handler = Handler(Looper.getMainLooper())
) {
    /**
     * Each pipeline captures its own value, and any increment makes the callbacks of older
     * pipelines give up.
     */
    private var pipelineGeneration = 0
    /**
     * Non-null only between posting the debounce runnable and its running or being cancelled.
     */
    private var pendingDebounceRunnable: Runnable? = null
    private var pipelineActive = false
    private var pipelineIsNavigation = false
    private var pipelineRootView: View? = null

    fun trackDisplayView(isNavigation: Boolean = false) {
        val trigger = if (isNavigation) ReplayEventTrigger.NAVIGATION else ReplayEventTrigger.VIEW_DISPLAY
        if (!ReplayEventTriggerGate.evaluate(trigger)) return

        // Pipeline is "stale" when its captured root detaches or a different root view
        // becomes current.
        resetStalePipeline()
        val screenUIView = uiState.getCurrentView()
        val rootView = screenUIView?.view
        // A display call that arrives while a pipeline is active is dropped, so only the first
        // call in a burst is captured.
        if (!shouldStartPipeline(screenUIView, rootView, isNavigation)) return
        // Both were checked by shouldStartPipeline.
        screenUIView!!
        rootView!!

        // A navigation supersedes any pipeline that is still active.
        handleNavigationReset(isNavigation)
        pipelineActive = true
        pipelineIsNavigation = isNavigation
        pipelineRootView = rootView
        // Example: pipeline 1 has passed its debounce and is waiting to draw when a navigation
        // arrives; the reset finishes it and the counter moves to 2, so pipeline 1's next
        // validatePipelineState sees 1 != 2 and releases its own idling slot.
        val generation = ++pipelineGeneration
        if (isNavigation) {
            navigationCoordinator.onNavigationDisplayPipelineStarted()
        }

        // Released by one of the decrements on the finish or drop paths below.
        DynatraceTestIdlingResource.increment(IDLING_STARTED)
        // The event time is when the display was requested, not when the screenshot completes.
        val time = Date()
        val runnable = Runnable {
            pendingDebounceRunnable = null
            // Returns before starting the later stages if a reset or navigation bumped the counter
            // during the debounce.
            if (generation != pipelineGeneration) {
                DynatraceTestIdlingResource.decrement(IDLING_STALE_GENERATION)
                return@Runnable
            }
            if (navigationCoordinator.isFragmentNavigationActive()) {
                finishPipeline()
                DynatraceTestIdlingResource.decrement(IDLING_FRAGMENT_NAV)
                return@Runnable
            }
            startPipeline(time, rootView, screenUIView, generation)
        }
        pendingDebounceRunnable = runnable
        handler.postDelayed(runnable, DEBOUNCE_MILLIS)
    }

    private fun shouldStartPipeline(
        screenUIView: UIView?,
        rootView: View?,
        isNavigation: Boolean
    ): Boolean {
        if (screenUIView == null || rootView == null) return false
        if (navigationCoordinator.isFragmentNavigationActive()) return false

        // Navigation may preempt an active pipeline.
        return !pipelineActive || isNavigation
    }

    private fun handleNavigationReset(isNavigation: Boolean) {
        if (pipelineActive && isNavigation) {
            // The superseded slot is released here only if the debounce had not yet run; after it
            // has run, the pipeline's later stages release the slot through their own generation
            // check.
            pendingDebounceRunnable?.let { handler.removeCallbacks(it) }
            val hadPendingDebounce = pendingDebounceRunnable != null
            pendingDebounceRunnable = null
            finishPipeline()
            if (hadPendingDebounce) {
                DynatraceTestIdlingResource.decrement(IDLING_SUPERSEDED)
            }
        }
    }

    private fun startPipeline(time: Date, rootView: View, screenUIView: UIView, generation: Int) {
        // Posting to the view defers the work until the view's queued work has run.
        rootView.post {
            if (!validatePipelineState(generation)) return@post
            DrawViewSyncHelper.waitStableView(
                rootView = rootView,
                isPreDrawActiveAndValid = { validatePipelineState(generation) },
                onSync = { captureScreenshot(time, rootView, screenUIView, generation) }
            )
        }
    }

    /**
     * Also used as the predicate DrawViewSyncHelper calls, so a pipeline can be dropped while it
     * waits for a stable draw.
     */
    private fun validatePipelineState(generation: Int): Boolean {
        if (generation != pipelineGeneration) {
            DynatraceTestIdlingResource.decrement(IDLING_STALE_GENERATION)
            return false
        }
        if (navigationCoordinator.isFragmentNavigationActive()) {
            finishPipeline()
            DynatraceTestIdlingResource.decrement(IDLING_FRAGMENT_NAV)
            return false
        }
        return true
    }

    private fun captureScreenshot(time: Date, rootView: View, screenUIView: UIView, generation: Int) {
        // The result is dropped if a newer pipeline or a reset has bumped the counter while the
        // screenshot was being taken.
        screenshotHandler.takeScreenshot(screenUIView) { bitmap ->
            if (generation != pipelineGeneration) {
                DynatraceTestIdlingResource.decrement(IDLING_STALE_GENERATION)
                return@takeScreenshot
            }
            // Finished before reporting, so a display call made from inside onDisplay can start a
            // new pipeline.
            finishPipeline()
            screenObserver.onDisplay(
                time,
                rootView.getMetadata(),
                maskingValidator.validate(rootView),
                bitmap
            )
            DynatraceTestIdlingResource.decrement(IDLING_FINISHED)
        }
    }

    private fun finishPipeline() {
        pipelineActive = false
        pipelineRootView = null
        // Only navigation pipelines told the coordinator they started, so only they report
        // finishing, which keeps the two calls paired.
        if (pipelineIsNavigation) {
            navigationCoordinator.onNavigationDisplayPipelineFinished()
            pipelineIsNavigation = false
        }
    }

    private fun resetStalePipeline() {
        if (!pipelineActive) return
        // A null captured root counts as detached.
        val rootStillAttached = pipelineRootView?.isAttachedToWindow == true
        // A missing current view counts as unchanged; only a different root instance counts as a
        // change.
        val currentViewChanged = uiState.getCurrentView()?.view?.let { it !== pipelineRootView } == true
        if (rootStillAttached && !currentViewChanged) return

        val hadPendingDebounce = pendingDebounceRunnable != null
        pendingDebounceRunnable?.let { handler.removeCallbacks(it) }
        pendingDebounceRunnable = null
        finishPipeline()
        // Example: a pipeline on root A is active and B becomes current; the counter moves from 5
        // to 6, so A's posted or drawing stages drop themselves even if no new pipeline starts
        // now.
        pipelineGeneration++
        if (hadPendingDebounce) {
            DynatraceTestIdlingResource.decrement(IDLING_STALE_GENERATION)
        }
    }

    companion object {
        /**
         * The debounce window is in milliseconds; the strings label idling-resource increments and
         * decrements by outcome.
         */
        private const val DEBOUNCE_MILLIS = 200L
        private const val IDLING_STARTED = "DisplayViewTracker started"
        private const val IDLING_FINISHED = "DisplayViewTracker finished"
        private const val IDLING_STALE_GENERATION = "DisplayViewTracker dropped (stale generation)"
        private const val IDLING_FRAGMENT_NAV = "DisplayViewTracker dropped (fragment nav active)"
        private const val IDLING_SUPERSEDED = "DisplayViewTracker dropped (superseded pre-debounce)"
    }
}
