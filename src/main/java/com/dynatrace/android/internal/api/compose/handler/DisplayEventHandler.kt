/*
 * Decides when to report the current Compose screen to session replay tracking, using navigation
 * callbacks and layout remeasure requests. A navigation to a new route, or a pop back to the
 * parent graph's start route, blocks measure-based reports. After a delay it reports the last held
 * view holder and unblocks them. onAttachedToWindow records a size threshold and a view identity,
 * and onRequestMeasure compares each measure against them. A qualifying measure schedules a
 * debounced report. Every callback and delayed job reads and writes the shared
 * remeasureDisplayData.
 */
package com.dynatrace.android.internal.api.compose.handler

import android.util.Size
import android.view.View
import androidx.compose.ui.layout.LayoutInfo
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import com.dynatrace.android.internal.api.compose.model.ComposeViewHolderWrapper
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import kotlinx.coroutines.Job

internal class DisplayEventHandler(private val composeViewHolderWrapper: ComposeViewHolderWrapper) :
    CoroutineHandler() {

    /**
     * Starts with measure-based reports blocked; they open only after a delayed navigation job has
     * finished.
     */
    private var remeasureDisplayData: RemeasureDisplayData = RemeasureDisplayData()
    /**
     * Lets repeated events for the same route be skipped.
     */
    private var lastNavigatorRoute: String = ""

    internal fun onDetachedFromWindow(view: View) {
        composeViewHolderWrapper.detachComposeViewHolder(view.rootView)
    }

    internal fun onNavControllerNavigate(navDestination: NavDestination) {
        // Destinations without a route are ignored entirely.
        val destinationRoute = navDestination.route ?: return

        if (lastNavigatorRoute == destinationRoute) return

        // Blocks measure-based reports until the delayed navigation report runs, so the transition
        // is not also reported through remeasures.
        remeasureDisplayData.allowRemeasureDisplays = false
        lastNavigatorRoute = destinationRoute

        // Fires after 850 ms. If no holder is stored, the job returns early and measure-based
        // reports stay blocked.
        launchWithDelay(NAVIGATION_DELAY) {
            val composeViewHolder = composeViewHolderWrapper.getLast() ?: return@launchWithDelay
            TrackingManager.trackingApi.trackComposeDisplay(
                viewRoot = composeViewHolder.view,
                window = composeViewHolder.window
            )
            remeasureDisplayData.allowRemeasureDisplays = true
            // Marks the current compose view as reported, so a pending measure job will not treat
            // it as deferred.
            remeasureDisplayData.lastKnownAndroidComposeView =
                remeasureDisplayData.currentAndroidComposeView
        }
    }

    internal fun onNavControllerPopBackStack(navBackStackEntry: NavBackStackEntry) {
        // A pop is treated as going to the popped entry's parent graph start route; entries
        // without a parent or start route are ignored.
        val navigationGraph = navBackStackEntry.destination.parent ?: return
        val destinationRoute = navigationGraph.startDestinationRoute ?: return

        if (lastNavigatorRoute == destinationRoute) return

        remeasureDisplayData.allowRemeasureDisplays = false
        lastNavigatorRoute = destinationRoute

        launchWithDelay(NAVIGATION_DELAY) {
            val composeViewHolder = composeViewHolderWrapper.getLast() ?: return@launchWithDelay
            TrackingManager.trackingApi.trackComposeDisplay(
                viewRoot = composeViewHolder.view,
                window = composeViewHolder.window
            )
            remeasureDisplayData.allowRemeasureDisplays = true
            remeasureDisplayData.lastKnownAndroidComposeView =
                remeasureDisplayData.currentAndroidComposeView
        }
    }

    internal fun onRequestMeasure(
        layoutInfo: LayoutInfo,
        isLayoutScrollable: Boolean,
        isScrolling: Boolean
    ) {
        if (isLayoutScrollable || isScrolling || !remeasureDisplayData.allowRemeasureDisplays) return
        // Example: attaching at 1080x2000 gives a threshold of 1080x1800. A measure of 1080x1900
        // passes, while 1080x1700 or width 720 is dropped.
        if (layoutInfo.width != remeasureDisplayData.sizeThreshold.width) return
        if (layoutInfo.height < remeasureDisplayData.sizeThreshold.height) return

        // Cancel any ongoing measurement job to ensure only the latest one is processed.
        remeasureDisplayData.measuringJob?.cancel()

        // Debounces measures: only a qualifying measure followed by 200 ms without another one is
        // reported.
        remeasureDisplayData.measuringJob = launchWithDelay(MEASURE_DELAY) {
            // The job is deferred when the view recorded at attach differs from the last reported
            // one. It then only records the new view and does not report it.
            val isDeferredJob =
                remeasureDisplayData.currentAndroidComposeView != remeasureDisplayData.lastKnownAndroidComposeView
            if (!remeasureDisplayData.allowRemeasureDisplays || isDeferredJob) {
                remeasureDisplayData.lastKnownAndroidComposeView =
                    remeasureDisplayData.currentAndroidComposeView
                return@launchWithDelay
            }

            // Only reports when a holder exists, but lastKnown is synced either way.
            composeViewHolderWrapper.getLast()?.let {
                TrackingManager.trackingApi.trackComposeDisplay(
                    viewRoot = it.view,
                    window = it.window
                )
            }
            remeasureDisplayData.lastKnownAndroidComposeView =
                remeasureDisplayData.currentAndroidComposeView
        }
    }

    internal fun onAttachedToWindow(view: View, layoutInfo: LayoutInfo) {
        // Once laid out, remember the size to compare later measurements against and the current compose view.
        view.afterMeasured {
            // Height is 90% of the laid-out height, truncated toward zero; width must later match
            // exactly.
            remeasureDisplayData.sizeThreshold = Size(
                layoutInfo.width,
                (layoutInfo.height * MEASURE_HEIGHT_MULTIPLIER).toInt()
            )
            // The hash code serves as the view's identity for comparison with
            // lastKnownAndroidComposeView.
            remeasureDisplayData.currentAndroidComposeView = view.hashCode()
        }
    }

    internal class RemeasureDisplayData(
        var allowRemeasureDisplays: Boolean = false,
        var sizeThreshold: Size = Size(0, 0),
        var currentAndroidComposeView: Int = 0,
        var lastKnownAndroidComposeView: Int = 0,
        var measuringJob: Job? = null
    )

    private companion object {
        const val NAVIGATION_DELAY: Long = 850
        const val MEASURE_DELAY: Long = 200
        const val MEASURE_HEIGHT_MULTIPLIER: Double = 0.9
    }
}
