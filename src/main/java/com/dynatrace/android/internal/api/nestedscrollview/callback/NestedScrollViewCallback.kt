package com.dynatrace.android.internal.api.nestedscrollview.callback

import androidx.core.widget.NestedScrollView

import com.dynatrace.android.internal.api.nestedscrollview.interceptor.NestedScrollInterceptor
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import com.dynatrace.android.sessionreplay.tracking.model.UIView

/** Static entry points for NestedScrollView tracking. Tracking is applied internally. */
object NestedScrollViewCallback {

    /**
     * One interceptor is shared by every NestedScrollView, so all per-view state lives inside it
     * keyed by view.
     */
    private val scrollInterceptor: NestedScrollInterceptor =
        NestedScrollInterceptor { view, dx, dy -> TrackingManager.trackingApi.trackScroll(UIView(view), dx, dy) }

    /** Entry point for scroll tracking */
    @JvmStatic
    fun wrapOnScrollChangeListener(listener: NestedScrollView.OnScrollChangeListener?): NestedScrollView.OnScrollChangeListener? =
        scrollInterceptor.intercept(listener)

    /** Entry point for overscroll detection setup */
    @JvmStatic
    fun setupOverscrollDetection(view: NestedScrollView) {
        // Each call attaches a new detector, so calling this twice for one view reports each
        // overscroll change twice.
        scrollInterceptor.setupOverscrollDetection(view)
    }
}
