package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import com.dynatrace.android.sessionreplay.tracking.interceptors.ViewInterceptor
import com.dynatrace.android.sessionreplay.tracking.trackers.ReactNativeTouchState
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Captures content-offset changes of watched React Native views by observing the view's scroll
 * position and reports the accumulated delta once scrolling has settled.
 *
 * Settle is finger-state-aware: while the user's finger is on the screen no settle is armed and
 * pending ones are cancelled; on release every watched view arms a [SETTLE_MS] settle. Touch-down
 * bookkeeping lives in [ReactNativeTouchState]; this class just reads `isFingerDown`.
 */
internal class ReactNativeViewScrollInterceptor(
    private val scrollListener: (View, dx: Int, dy: Int) -> Unit,
    private val reactNativeTouchState: ReactNativeTouchState = ReactNativeTouchState,
    private val scheduleSettle: (delayMs: Long, callback: () -> Unit) -> () -> Unit = { delayMs, callback ->
        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable { callback() }
        handler.postDelayed(runnable, delayMs)
        val cancel: () -> Unit = { handler.removeCallbacks(runnable) }
        cancel
    }
) : ViewInterceptor<View> {

    private inner class ScrollChangeListener : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            // One listener object serves every intercepted view, so each change rechecks all of
            // them; views whose position has not moved return early.
            interceptedViews.forEach { (view, state) ->
                if (state != null) {
                    onScroll(view, state)
                }
            }
        }

        private fun onScroll(view: View, state: ViewState) {
            val currentX = view.scrollX
            val currentY = view.scrollY
            // The scroll changed callback does not say which view moved, so an unchanged position
            // means this view did not scroll.
            if (currentX == state.lastPosition.x && currentY == state.lastPosition.y) return

            // Deltas build up across events until flush, for example moves from 0 to 40 and then
            // to 100 give dy of 100.
            state.dx += currentX - state.lastPosition.x
            state.dy += currentY - state.lastPosition.y
            state.lastPosition.x = currentX
            state.lastPosition.y = currentY

            // While the finger is down the delta keeps growing with no timer; the release callback
            // in attachFingerListener then arms the settle.
            if (!reactNativeTouchState.isFingerDown) {
                // Only arm the settle timer while no finger is down.
                state.armSettle(view)
            }
        }
    }

    private inner class ViewState(val lastPosition: Point) {
        var dx: Int = 0
        var dy: Int = 0
        private var cancelPendingSettle: (() -> Unit)? = null

        /**
         * Fires [scrollListener] with the accumulated delta and resets it. Called when the timer
         * armed by [armSettle] fires.
         */
        fun flush(view: View) {
            // A zero net delta, such as scrolling down 50 and back up 50, reports nothing.
            if (dx != 0 || dy != 0) {
                scrollListener(view, dx, dy)
                dx = 0
                dy = 0
            }
        }

        /**
         * Cancels any pending settle and arms a new one that flushes once, [SETTLE_MS] after the
         * last call, as long as [view] is still alive.
         */
        fun armSettle(view: View) {
            cancelSettle()
            // The weak reference keeps a pending settle from holding a detached view alive; if the
            // view is collected the delta is dropped.
            val viewRef = WeakReference(view)
            cancelPendingSettle = scheduleSettle(SETTLE_MS) {
                viewRef.get()?.let { flush(it) }
            }
        }

        fun cancelSettle() {
            cancelPendingSettle?.invoke()
            cancelPendingSettle = null
        }
    }

    private val observerOnScrollChangedListener = ScrollChangeListener()
    private val interceptedViews = WeakHashMap<View, ViewState>()
    private var fingerListenerAttached = false

    override fun interceptView(view: View) {
        if (!interceptedViews.containsKey(view)) {
            // Removing first keeps the shared listener from being added twice to an observer that
            // several views share.
            view.viewTreeObserver.removeOnScrollChangedListener(observerOnScrollChangedListener)
            view.viewTreeObserver.addOnScrollChangedListener(observerOnScrollChangedListener)
            interceptedViews[view] = ViewState(Point(view.scrollX, view.scrollY))
        }
        // This runs on every call, but the flag below makes sure setListener is called only once.
        attachFingerListener()
    }

    private fun attachFingerListener() {
        if (fingerListenerAttached) return
        fingerListenerAttached = true
        // On release every watched view arms a settle, even one that did not scroll, and flush
        // then skips views with no delta.
        reactNativeTouchState.setListener { isDown ->
            interceptedViews.forEach { (view, state) ->
                if (state != null) {
                    if (isDown) {
                        // Hold back the flush while the finger is down.
                        state.cancelSettle()
                    } else {
                        state.armSettle(view)
                    }
                }
            }
        }
    }

    private companion object {
        const val SETTLE_MS = 150L
    }
}
