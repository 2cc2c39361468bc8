/*
 * Routes scroll and table-reload requests to the view-based or Compose tracker that matches the
 * container type, and display requests to the display tracker. Scroll and table-reload requests
 * are dropped while navigationCoordinator reports a transition, but display requests are not.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView
import com.dynatrace.android.sessionreplay.tracking.model.UIContainer
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.trackers.compose.ComposeTrackerFactory

internal class EventCoordinator(
    private val navigationCoordinator: NavigationCoordinator,
    private val trackerFactory: TrackerFactory,
    private val composeTrackerFactory: ComposeTrackerFactory
) {

    fun requestScrollEvent(uiContainer: UIContainer, deltaX: Int = 0, deltaY: Int = 0) {
        if (navigationCoordinator.isNavigationTransitioning()) return

        // A missing tracker makes the call do nothing, and deltaX and deltaY reach only the
        // view-based scroll tracker.
        when (uiContainer) {
            is UIView ->
                trackerFactory.scrollTracker?.trackScroll(uiContainer, deltaX, deltaY)

            is UIComposeView ->
                composeTrackerFactory.scrollTracker?.trackScroll(uiContainer)
        }
    }

    fun requestTableReloadEvent(uiContainer: UIContainer) {
        if (navigationCoordinator.isNavigationTransitioning()) return

        when (uiContainer) {
            is UIView ->
                trackerFactory.tableReloadTracker?.trackTableReload(uiContainer)

            is UIComposeView ->
                composeTrackerFactory.tableReloadTracker?.trackTableReload(uiContainer)
        }
    }

    fun requestDisplayEvent(isNavigation: Boolean = false) {
        trackerFactory.displayViewTracker?.trackDisplayView(isNavigation)
    }
}
