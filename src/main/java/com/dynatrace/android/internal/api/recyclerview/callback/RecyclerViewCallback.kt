/*
 * Connects the RecyclerView scroll and adapter hooks to two interceptors whose handlers send
 * events to TrackingManager.trackingApi. Scroll deltas go directly to trackScroll. Adapter reloads
 * first pass through one debouncer, so repeated reloads within DELAY_MS lead to a single
 * trackTableReload call.
 */
package com.dynatrace.android.internal.api.recyclerview.callback

import androidx.recyclerview.widget.RecyclerView

import com.dynatrace.android.internal.api.recyclerview.interceptor.RecyclerViewReloadInterceptor
import com.dynatrace.android.internal.api.recyclerview.interceptor.RecyclerViewScrollInterceptor
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.utils.Debouncer

/** Static entry points for RecyclerView tracking. Tracking is applied internally. */
object RecyclerViewCallback {

    private const val DELAY_MS = 100L

    /**
     * One debouncer is shared by every RecyclerView this object handles, and it is used only for
     * reloads.
     */
    private val debouncer: Debouncer = Debouncer()
    private val scrollInterceptor: RecyclerViewScrollInterceptor =
        RecyclerViewScrollInterceptor(trackingHandler = { view, dx, dy -> TrackingManager.trackingApi.trackScroll(UIView(view), dx, dy) })
    /**
     * Each reload the interceptor reports restarts the debounce, and only the reload that survives
     * it reaches trackTableReload.
     */
    private val tableReloadInterceptor: RecyclerViewReloadInterceptor =
        RecyclerViewReloadInterceptor(trackingHandler = { view -> debouncer.debounce(DELAY_MS) { TrackingManager.trackingApi.trackTableReload(UIView(view)) } })

    /**
     * Entry point for scroll tracking.
     * Hands the RecyclerView to the scroll interceptor.
     */
    @JvmStatic
    fun addOnScrollListener(recyclerView: RecyclerView) {
        DTLogger.tracking("Intercepting RecyclerView scroll: $recyclerView")
        scrollInterceptor.intercept(recyclerView)
    }

    /** Entry point for adapter change tracking; a null adapter is ignored */
    @JvmStatic
    fun setAdapter(
        recyclerView: RecyclerView,
        adapter: RecyclerView.Adapter<*>?,
    ) {
        // When the adapter is null, the method returns before logging, so no reload interception
        // happens for that call.
        adapter ?: return

        DTLogger.tracking("Intercepting RecyclerView reload: $recyclerView")
        tableReloadInterceptor.intercept(recyclerView, adapter)
    }
}
