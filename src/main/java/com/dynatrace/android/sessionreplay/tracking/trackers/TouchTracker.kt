/*
 * Reports a completed tap to the gesture observer along with the current view's metadata, and
 * drops it when there is no observer or no view metadata.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.model.TouchMetadata
import com.dynatrace.android.sessionreplay.tracking.observer.GestureObserver

import java.util.Date

internal class TouchTracker(
    private val gestureObserver: GestureObserver?,
    private val uiState: UIState
) {

    fun trackTouch(
        systemTimestamp: Long,
        duration: Long,
        x: Int,
        y: Int
    ) {
        if(gestureObserver == null) return
        val currentView = uiState.getCurrentView()?.metadata ?: return
        // Back-dated by the duration to mark when the press began; for example, a 180 ms tap
        // reported at 10000 gets 9820, while the event's own timestamp is passed separately as
        // offset.
        val date = Date(Date().time - duration)
        gestureObserver.onTouch(
            systemTimestamp = date,
            offset = systemTimestamp,
            activeView = currentView,
            touch = TouchMetadata(duration, x, y)
        )
    }
}
