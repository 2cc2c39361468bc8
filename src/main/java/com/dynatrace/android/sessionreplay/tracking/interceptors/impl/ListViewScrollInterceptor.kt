/*
 * Replaces a list view's scroll listener with a delegate that forwards every callback to the
 * original listener and reports a scroll to trackingHandler once scrolling settles to idle. An
 * overscroll detector is attached to the same list view. While it reports overscroll, an idle
 * transition only marks a pending flush on the delegate's OverscrollFlushController, which is
 * given the flush action when overscroll ends. Each intercepted view is recorded in the cache
 * together with its original listener.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.view.View
import android.widget.AbsListView
import android.widget.AbsListView.OnScrollListener
import android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.interceptors.AbsListViewScrollInterceptor
import com.dynatrace.android.sessionreplay.tracking.utils.InterceptionCache

/**
 * A scroll interceptor to track all list view scrolls.
 *
 * @param trackingHandler The handler to track the view scroll.
 * @param overscrollDetectorFactory The factory to create the component for overscroll event detection
 */
internal class ListViewScrollInterceptor(
    private val trackingHandler: (
        view: View,
        dx: Int,
        dy: Int,
    ) -> Unit,
    private val overscrollDetectorFactory: (view: View) -> OverscrollDetector = ::ViewOverscrollDetector,
) : AbsListViewScrollInterceptor {
    private val intercepted = InterceptionCache<AbsListView, OnScrollListener?>()

    override fun interceptListView(
        view: AbsListView?,
        originalListener: OnScrollListener?,
        force: Boolean,
    ) {
        DTLogger.tracking("Intercepting list view: $view with original listener: $originalListener")

        view?.let {
            // A view is wrapped again when a real listener is passed or force is set. A null
            // listener on a view that is already recorded is ignored, so repeated calls do not
            // stack delegates around each other.
            if (originalListener != null || force || !intercepted.containsKey(it)) {
                interceptScroll(originalListener, it)
            }
        }
    }

    private fun interceptScroll(
        originalListener: OnScrollListener?,
        listView: AbsListView,
    ) {
        val delegate = AbsListViewScrollListenerDelegate(listView, originalListener)
        listView.setOnScrollListener(delegate)
        overscrollDetectorFactory(listView).attach(
            onOverscrollChanged = { detected ->
                if (detected) {
                    delegate.flushController.onOverscrollStarted()
                } else {
                    delegate.flushController.onOverscrollEnded(listView, action = { delegate.flush() })
                }
            },
        )

        // Recording the view makes later calls for it without a listener and without force be
        // skipped.
        intercepted[listView] = originalListener
    }

    @Suppress("KDocMissingDocumentation")
    private inner class AbsListViewScrollListenerDelegate(
        private val view: AbsListView,
        private val originalListener: OnScrollListener? = null,
    ) : OnScrollListener {
        /**
         * Starts at idle, so a first callback that reports idle does not cause a flush.
         */
        private var currState = SCROLL_STATE_IDLE
        val flushController = OverscrollFlushController()

        override fun onScrollStateChanged(
            view: AbsListView,
            scrollState: Int,
        ) {
            // Only the move into idle counts: idle reported twice in a row flushes once.
            if (currState != scrollState && scrollState == SCROLL_STATE_IDLE) {
                if (!flushController.isOverscrollActive) {
                    flush()
                } else {
                    flushController.hasPendingFlush = true
                }
            }
            currState = scrollState
            originalListener?.onScrollStateChanged(view, scrollState)
        }

        override fun onScroll(
            view: AbsListView,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int,
        ) {
            originalListener?.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
        }

        /**
         * Both deltas are passed as zero, so the handler effectively receives only the view.
         */
        fun flush() {
            // we don't care about the delta x and delta y
            trackingHandler(view, 0, 0)
        }
    }
}
