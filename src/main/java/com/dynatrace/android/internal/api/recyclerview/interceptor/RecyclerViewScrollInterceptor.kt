/*
 * Sums RecyclerView scroll deltas and reports them through trackingHandler once scrolling goes
 * idle, holding the report back while an overscroll is active. intercept installs a fresh
 * ScrollListener for each call and stores it in a cache keyed by the view. The first time a view
 * is seen, it also attaches an overscroll detector. The detector's start and end events drive the
 * listener's OverscrollFlushController, which may call flush when the overscroll ends.
 */
package com.dynatrace.android.internal.api.recyclerview.interceptor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.OverscrollDetector
import com.dynatrace.android.sessionreplay.tracking.interceptors.impl.OverscrollFlushController
import com.dynatrace.android.sessionreplay.tracking.utils.InterceptionCache

internal class RecyclerViewScrollInterceptor(
    private val trackingHandler: (View, Int, Int) -> Unit,
    private val overscrollDetectorFactory: (RecyclerView) -> OverscrollDetector =
        ::RecyclerViewOverscrollDetector
) {

    private val intercepted = InterceptionCache<RecyclerView, RecyclerView.OnScrollListener>()

    fun intercept(recyclerView: RecyclerView) {
        // Removing the listener installed by an earlier call keeps repeated intercept calls on the
        // same view from stacking listeners and reporting deltas twice.
        intercepted[recyclerView]?.let { oldListener ->
            recyclerView.removeOnScrollListener(oldListener)
        }

        val scrollListener = ScrollListener(recyclerView)
        recyclerView.addOnScrollListener(scrollListener)

        // The detector is attached only for views not yet cached, so this check must run before
        // the cache is written below.
        if (!intercepted.containsKey(recyclerView)) {
            overscrollDetectorFactory(recyclerView)
                .attach { active ->
                    if (active) {
                        scrollListener.flushController.onOverscrollStarted()
                    } else {
                        scrollListener
                            .flushController
                            .onOverscrollEnded(recyclerView) {
                                scrollListener.flush()
                            }
                    }
                }
        }
        intercepted[recyclerView] = scrollListener
    }

    private inner class ScrollListener(
        private val recyclerView: RecyclerView
    ) : RecyclerView.OnScrollListener() {
        private var dx = 0
        private var dy = 0
        private var currState = RecyclerView.SCROLL_STATE_IDLE

        val flushController = OverscrollFlushController()

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Reports only on a change into idle, so repeated idle callbacks add no reports.
            // During an active overscroll, the flush is marked pending for the controller instead.
            if (currState != newState && newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!flushController.isOverscrollActive) {
                    flush()
                } else {
                    flushController.hasPendingFlush = true
                }
            }
            currState = newState
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            this.dx += dx
            this.dy += dy
        }

        /**
         * Sends the summed deltas and then resets them. For example, scrolls of dy 10 and 15
         * report dy 25.
         */
        fun flush() {
            trackingHandler(recyclerView, dx, dy)
            dx = 0
            dy = 0
        }
    }
}
