/*
 * Sums scroll deltas per NestedScrollView and reports the totals through trackingHandler once
 * scrolling pauses. intercept wraps an app listener so each change is added to that view's
 * ViewState and a debounced flush is scheduled. setupOverscrollDetection attaches a detector that
 * tells the view's flush controller when a bounce starts and ends, so flushing is held back during
 * it. Both paths reach the same ViewState through getOrCreateState, which creates it on demand, so
 * either can be called first.
 */
package com.dynatrace.android.internal.api.nestedscrollview.interceptor

import android.view.View

import androidx.core.widget.NestedScrollView

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.OverscrollDetector
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.OverscrollFlushController
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.ViewOverscrollDetector
import com.dynatrace.android.sessionreplay.tracking.utils.Debouncer

import java.util.WeakHashMap

/** Intercepts NestedScrollView scroll events, batches them via debounce, and adjusts for overscroll. */
class NestedScrollInterceptor(
    private val trackingHandler: (view: View, dx: Int, dy: Int) -> Unit,
    private val overscrollDetectorFactory: (View) -> OverscrollDetector = ::ViewOverscrollDetector,
) {

    fun setupOverscrollDetection(view: NestedScrollView) {
        DTLogger.tracking("NestedScrollView overscroll detection setup: $view")
        val state = getOrCreateState(view)
        val detector = overscrollDetectorFactory(view)
        // While the detector reports overscroll as active, deltas keep accumulating but no
        // debounced flush is scheduled.
        detector.attach { active ->
            if (active) {
                state.flushController.onOverscrollStarted()
            } else {
                // This lambda lets the controller report the deltas gathered during the bounce
                // once it ends.
                state.flushController.onOverscrollEnded(view) {
                    state.flush(view)
                }
            }
        }
    }

    fun intercept(listener: NestedScrollView.OnScrollChangeListener?): NestedScrollView.OnScrollChangeListener? {
        // An already wrapped listener is returned as is, so intercepting twice neither nests
        // wrappers nor counts each change twice.
        if (listener is NestedScrollViewScrollListener) {
            return listener
        }

        DTLogger.tracking("Intercepting NestedScrollView scroll with listener: $listener")
        return NestedScrollViewScrollListener(listener)
    }

    private inner class ViewState {
        var dx: Int = 0
        var dy: Int = 0
        val flushController = OverscrollFlushController()
        fun flush(view: View) {
            // A zero net movement is not reported: scrolling down 30 and back up 30 sums to dy =
            // 0. The counters reset in both cases.
            if (dx != 0 || dy != 0) {
                trackingHandler.invoke(view, dx, dy)
            }
            dx = 0
            dy = 0
        }
    }

    /**
     * Weak keys let a discarded view be garbage-collected along with its state, with no explicit
     * removal.
     */
    private val viewStates = WeakHashMap<View, ViewState>()

    private fun getOrCreateState(view: View): ViewState = viewStates.getOrPut(view) { ViewState() }

    private inner class NestedScrollViewScrollListener(
        private val originalListener: NestedScrollView.OnScrollChangeListener?,
    ) : NestedScrollView.OnScrollChangeListener {

        /**
         * Each wrapper has its own debouncer, so a burst of changes closer together than DELAY_MS
         * is reported as one summed delta.
         */
        private val debouncer = Debouncer()

        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            val state = getOrCreateState(v)
            // For example, changes from scrollY 0 to 40 and then from 40 to 100 leave dy = 100 for
            // the next flush.
            state.dx += scrollX - oldScrollX
            state.dy += scrollY - oldScrollY

            if (!state.flushController.isOverscrollActive()) {
                debouncer.debounce(DELAY_MS) { state.flush(v) }
            } else {
                // Scroll arriving during overscroll bounce — will be flushed after bounce ends
                state.flushController.setHasPendingFlush(true)
            }

            // The app's own listener still receives every event, including those during a bounce,
            // after the tracking bookkeeping.
            originalListener?.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
        }
    }

    private companion object {
        const val DELAY_MS = 100L
    }
}
