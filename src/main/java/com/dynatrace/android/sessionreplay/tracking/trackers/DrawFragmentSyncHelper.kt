/*
 * Delays a caller's block until a view has drawn and its window has stopped redrawing, checking
 * once per animation frame. waitStableFragment chains two phases: first it waits for the tracked
 * view to draw, then it watches the root view until frames stop producing draws. In each phase an
 * OnDrawListener sets a flag, and a tick reads that flag and reschedules itself with
 * postOnAnimation. validate is checked on every tick and again before each phase continues, so a
 * false result stops the chain.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/**
 * Helper that delays work until the drawn view hierarchy has settled.
 */
internal object DrawFragmentSyncHelper {

    /**
     * Number of consecutive ticks without a draw that count as stable.
     */
    private const val STABLE_FRAME_THRESHOLD = 2
    /**
     * After this many ticks, stability alone is enough, even when the tracked view has visible
     * siblings.
     */
    private const val FALLBACK_FRAME_CAP = 30
    /**
     * Cap on ticks that ends either phase, whether or not a draw or stability was seen.
     */
    private const val MAX_FRAME_CAP = 120

    /**
     * Monitors the screen until it is stable and the target view is ready to be captured.
     */
    fun waitStableFragment(
        trackedView: View,
        validate: () -> Boolean,
        onListenerRegistered: (ViewTreeObserver.OnDrawListener, View) -> Unit,
        block: () -> Unit
    ) {
        runAfterFirstDraw(
            view = trackedView,
            cancelled = { !validate() },
            onListenerRegistered = onListenerRegistered
        ) {
            if (!validate()) return@runAfterFirstDraw

            // Stability is measured on the root view, so a draw anywhere in the window resets the
            // count.
            val rootView = trackedView.rootView

            runWhenStable(
                observerView = rootView,
                trackedView = trackedView,
                cancelled = { !validate() },
                onListenerRegistered = onListenerRegistered
            ) {
                if (!validate()) return@runWhenStable
                block()
            }
        }
    }

    /**
     * Waits until the view has drawn (or the frame cap is reached) and then runs [block].
     */
    private fun runAfterFirstDraw(
        view: View,
        cancelled: () -> Boolean,
        onListenerRegistered: (ViewTreeObserver.OnDrawListener, View) -> Unit,
        block: () -> Unit,
    ) {
        val viewTreeObserver = view.viewTreeObserver
        // Without a live observer no listener can be attached, so the whole call is retried from
        // the view's message queue.
        if (!viewTreeObserver.isAlive) {
            view.post { runAfterFirstDraw(view, cancelled, onListenerRegistered, block) }
            return
        }

        var drawn = false
        // Counts ticks, not draws; if no draw is reported, the phase ends on the 120th tick.
        var ticks = 0

        val listener = ViewTreeObserver.OnDrawListener {
            drawn = true
        }

        fun cleanupAndRun(view: View, listener: ViewTreeObserver.OnDrawListener, function: () -> Unit) {
            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnDrawListener(listener)
            }
            // Posting runs the next step after the current frame callback rather than inside it.
            view.post { function() }
        }

        lateinit var tick: () -> Unit
        tick = tick@{
            ticks++
            if (cancelled()) return@tick
            if (drawn || ticks >= MAX_FRAME_CAP) {
                cleanupAndRun(view, listener, block)
            } else {
                view.postOnAnimation { tick() }
            }
        }

        viewTreeObserver.addOnDrawListener(listener)
        onListenerRegistered(listener, view)
        // Requests a draw so the listener can fire even if nothing else would redraw the view.
        view.invalidate()
        view.postOnAnimation { tick() }
    }

    /**
     * Monitors draw frames until the view stabilizes (no changes for N frames).
     */
    private fun runWhenStable(
        observerView: View,
        trackedView: View,
        cancelled: () -> Boolean,
        onListenerRegistered: (ViewTreeObserver.OnDrawListener, View) -> Unit,
        block: () -> Unit
    ) {
        val viewTreeObserver = observerView.viewTreeObserver
        if (!viewTreeObserver.isAlive) {
            observerView.post { runWhenStable(observerView, trackedView, cancelled, onListenerRegistered, block) }
            return
        }

        val state = DrawState()

        val listener = ViewTreeObserver.OnDrawListener {
            state.drewSinceLastTick = true
        }

        lateinit var tick: () -> Unit
        tick = tick@{
            // The count rises before the cancel check, so every tick counts towards the caps.
            state.totalFrames++
            if (cancelled()) return@tick

            state.updateStability()

            if (isReadyToCapture(state, trackedView)) {
                if (observerView.viewTreeObserver.isAlive) observerView.viewTreeObserver.removeOnDrawListener(listener)
                observerView.post { block() }
            } else {
                observerView.postOnAnimation { tick() }
            }
        }

        viewTreeObserver.addOnDrawListener(listener)
        onListenerRegistered(listener, observerView)
        observerView.invalidate()
        observerView.postOnAnimation { tick() }
    }

    /**
     * There are three ways to be ready: two stable ticks with the tracked view alone among visible
     * children, two stable ticks after 30 ticks, or 120 ticks. Example: with a sibling still
     * visible, two stable ticks at tick 10 are not enough, but they are at tick 30.
     */
    private fun isReadyToCapture(drawState: DrawState, trackedView: View): Boolean {
        val isStableAndExclusive = drawState.stableFrames >= STABLE_FRAME_THRESHOLD &&
                isViewExclusiveInParent(trackedView)
        val isFallbackReady = drawState.totalFrames >= FALLBACK_FRAME_CAP &&
                drawState.stableFrames >= STABLE_FRAME_THRESHOLD
        val isMaxFrames = drawState.totalFrames >= MAX_FRAME_CAP

        return isStableAndExclusive || isFallbackReady || isMaxFrames
    }

    private fun isViewExclusiveInParent(trackedView: View): Boolean {
        // A view without a ViewGroup parent counts as exclusive.
        val group = trackedView.parent as? ViewGroup ?: return true
        val childCount = group.childCount
        var visibleCount = 0

        for (i in 0 until childCount) {
            val child = group.getChildAt(i)
            if (isViewVisibleAndRenderable(child)) {
                visibleCount++
            }
        }

        // The tracked view is counted too, so a count of one means only it is visible, or a single
        // sibling if it is hidden.
        return visibleCount <= 1
    }

    private fun isViewVisibleAndRenderable(view: View): Boolean {
        return view.visibility == View.VISIBLE &&
                view.alpha > 0f &&
                view.width > 0 &&
                view.height > 0
    }

    private class DrawState {
        var drewSinceLastTick = false
        var stableFrames = 0
        var totalFrames = 0

        /**
         * Example: draws before ticks 1 and 2 and none before ticks 3 and 4 give stableFrames 0,
         * 0, 1, 2, so the threshold is met on tick 4.
         */
        fun updateStability() {
            if (drewSinceLastTick) {
                drewSinceLastTick = false
                stableFrames = 0
            } else {
                stableFrames++
            }
        }
    }
}
