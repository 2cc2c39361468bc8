/*
 * Each intercepted view gets one ViewState, registered as its tree's scroll listener, and an
 * overscroll detector whose on and off signals drive that state's flush controller. Scroll changes
 * add to the state's running delta and restart a timer. When the timer fires, the delta goes to
 * scrollListener; during an overscroll the flush is marked pending instead, and the controller
 * runs it when the overscroll ends.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.graphics.Point
import android.view.View
import android.view.ViewTreeObserver

import com.dynatrace.android.sessionreplay.tracking.interceptors.ViewInterceptor

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Follows the scroll position of scrolling views and reports the summed delta once a view has
 * been still for SETTLE_MS; a report that settles during an overscroll bounce waits for its end.
 */
internal class ViewScrollInterceptor(
    private val scrollListener: (View, dx: Int, dy: Int) -> Unit,
    private val overscrollDetectorFactory: (View) -> OverscrollDetector = ::ViewOverscrollDetector,
) : ViewInterceptor<View> {

    private inner class ViewState(view: View) : ViewTreeObserver.OnScrollChangedListener {
        private val viewRef = WeakReference(view)
        private val lastPosition = Point(view.scrollX, view.scrollY)
        private var dx = 0
        private var dy = 0
        val flushController = OverscrollFlushController()
        private val settle = Runnable { settled() }

        override fun onScrollChanged() {
            val view = viewRef.get() ?: return
            // The tree observer fires for any scroll in the tree, so events that leave this view's
            // position unchanged are dropped.
            if (view.scrollX == lastPosition.x && view.scrollY == lastPosition.y) return
            dx += view.scrollX - lastPosition.x
            dy += view.scrollY - lastPosition.y
            lastPosition.set(view.scrollX, view.scrollY)
            view.removeCallbacks(settle)
            // Re-posting on every change reports only after SETTLE_MS of stillness: moves to y 30
            // and then 70 within that time give one report of dy 70.
            view.postDelayed(settle, SETTLE_MS)
        }

        private fun settled() {
            if (flushController.isOverscrollActive) {
                flushController.hasPendingFlush = true
            } else {
                flush()
            }
        }

        fun flush() {
            val view = viewRef.get() ?: return
            // A net-zero scroll, 20 down then 20 back, is never reported.
            if (dx != 0 || dy != 0) {
                scrollListener(view, dx, dy)
                dx = 0
                dy = 0
            }
        }
    }

    private val intercepted = WeakHashMap<View, ViewState>()

    override fun interceptView(view: View) {
        // A second call for the same view adds nothing.
        if (intercepted.containsKey(view)) return
        val state = ViewState(view)
        intercepted[view] = state
        view.viewTreeObserver.addOnScrollChangedListener(state)
        overscrollDetectorFactory(view).attach { active ->
            if (active) {
                state.flushController.onOverscrollStarted()
            } else {
                state.flushController.onOverscrollEnded(view) { state.flush() }
            }
        }
    }

    private companion object {
        const val SETTLE_MS = 150L
    }
}
