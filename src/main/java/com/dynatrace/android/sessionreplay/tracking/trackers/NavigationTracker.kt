/*
 * Forwards back, home and recents navigation to the matching observer method, stamped with a
 * single Date, but only while a current view is known.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.observer.NavigationObserver
import java.util.Date

internal class NavigationTracker(
    private val navigationObserver: NavigationObserver,
    private val uiState: UIState,
) {
    fun trackNavigationEvent(
        navigationType: NavigationType,
    ) {
        // With no current view the event is dropped before the time is read.
        if (uiState.getCurrentView() == null) return

        val date = Date()
        // The when covers every enum constant, so adding a constant requires a matching branch
        // here.
        when (navigationType) {
            NavigationType.BACK -> {
                navigationObserver.onBackNavigation(date)
            }

            NavigationType.HOME -> {
                navigationObserver.onHomeNavigation(date)
            }

            NavigationType.RECENTS -> {
                navigationObserver.onRecentsNavigation(date)
            }
        }
    }

    enum class NavigationType {
        BACK,
        HOME,
        RECENTS
    }
}
