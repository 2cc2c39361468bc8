/*
 * Delays a callback until a view stops redrawing, using handler timers and a draw listener. First,
 * waitStableView polls every 16 ms until the view is attached with a live tree observer. A
 * PendingWait then runs three timers: quiet, which restarts on every draw; floor, the minimum
 * wait; and cap, the hard limit. Completion needs both quiet and floor, or the cap alone. validate
 * is rechecked at each step, and a failure routes to onAborted.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver

internal class PassiveDrawSyncHelper(
    private val handler: Handler = Handler(Looper.getMainLooper()),
) {
    /**
     * Waits until either:
     * - a short quiet period with no draw after [window.minMs], or
     * - the hard cap is reached.
     *
     * Then runs [validate]. If valid, executes [block]; otherwise executes [onAborted].
     */
    fun waitStableView(
        view: View,
        window: SettleTimeWindow,
        validate: () -> Boolean,
        onAborted: () -> Unit,
        block: () -> Unit
    ) {
        val request = WaitRequest(view, window, validate, onAborted, block)
        // Ceiling division spreads the cap over polls: capMs 100 gives (100+15)/16 = 7 retries,
        // and capMs 96 gives 6.
        val totalRetries = (window.capMs + RETRY_INTERVAL_MS - 1) / RETRY_INTERVAL_MS
        // PendingWait starts its own full cap timer after attachment, so the total delay can
        // exceed capMs when attachment is slow.
        awaitObservable(request, totalRetries)
    }

    private fun awaitObservable(request: WaitRequest, retriesLeft: Long) {
        // Screen changed (dialog dismissed, navigation away) → abort
        if (!request.validate()) {
            request.onAborted()
            return
        }

        val view = request.view
        // A draw listener can only be registered on a live observer of an attached view.
        if (view.isAttachedToWindow && view.getViewTreeObserver().isAlive) {
            PendingWait(request, handler).start()
            return
        }
        // When polls run out, block runs although the view never attached; validate has just
        // passed above.
        if (retriesLeft <= 0) {
            request.block()
            return
        }
        handler.postDelayed({ awaitObservable(request, retriesLeft - 1) }, RETRY_INTERVAL_MS)
    }

    private class WaitRequest(
        val view: View,
        val window: SettleTimeWindow,
        val validate: () -> Boolean,
        val onAborted: () -> Unit,
        val block: () -> Unit,
    )

    private class PendingWait(
        private val request: WaitRequest,
        private val handler: Handler,
    ) {
        /**
         * This same observer instance is used for removal later, which is why removeListener
         * checks isAlive first.
         */
        private val observer = request.view.getViewTreeObserver()!!
        private var isQuiet = false
        private var isFloorPassed = false
        private var isFinished = false
        /**
         * Nulled on removal, so the listener is removed at most once.
         */
        private var listener: ViewTreeObserver.OnDrawListener? = null

        private val quiet = Runnable { onQuietElapsed() }
        private val floor = Runnable { onFloorPassed() }
        private val cap = Runnable { onCap() }

        internal fun start() {
            val drawListener = ViewTreeObserver.OnDrawListener { onDraw() }
            listener = drawListener
            observer.addOnDrawListener(drawListener)

            // All three timers start together; only quiet is reposted by draws.
            handler.postDelayed(quiet, request.window.quietMs)
            handler.postDelayed(floor, request.window.minMs)
            handler.postDelayed(cap, request.window.capMs)
        }

        /**
         * On an invalid draw, timers stop at once, while listener removal and onAborted are posted
         * to the handler instead of running inside the draw callback.
         */
        private fun onDraw() {
            if (isFinished) return
            if (!request.validate()) {
                isFinished = true
                cancelTimers()
                handler.post {
                    removeListener()
                    request.onAborted()
                }
                return
            }
            // Example: quietMs 50 and draws at 0, 30 and 60 ms mean quiet fires at 110 ms if no
            // further draw arrives.
            isQuiet = false
            handler.removeCallbacks(quiet)
            handler.postDelayed(quiet, request.window.quietMs)
        }

        private fun onQuietElapsed() {
            if (isFinished) return
            isQuiet = true
            completeIfReady()
        }

        private fun onFloorPassed() {
            if (isFinished) return
            isFloorPassed = true
            completeIfReady()
        }

        private fun completeIfReady() {
            // Both quiet and floor call this, so whichever fires second completes. For example,
            // with quiet at 110 ms and minMs 200, completion happens at 200.
            if (!isQuiet || !isFloorPassed) return
            val isValid = request.validate()
            // finish sets isFinished before block runs, so draws caused by block are ignored.
            finish()
            if (isValid) request.block() else request.onAborted()
        }

        /**
         * The cap completes regardless of quiet or floor, for example while an animation keeps
         * drawing.
         */
        private fun onCap() {
            if (isFinished) return
            val isValid = request.validate()
            finish()
            if (isValid) request.block() else request.onAborted()
        }

        private fun finish() {
            if (isFinished) return
            isFinished = true
            cancelTimers()
            removeListener()
        }

        private fun cancelTimers() {
            handler.removeCallbacks(quiet)
            handler.removeCallbacks(floor)
            handler.removeCallbacks(cap)
        }

        private fun removeListener() {
            val registered = listener ?: return
            listener = null
            if (observer.isAlive) observer.removeOnDrawListener(registered)
        }
    }

    companion object {
        /**
         * Polling interval for attachment retries and the divisor in the retry count.
         */
        private const val RETRY_INTERVAL_MS = 16L
    }
}
