/*
 * Forwards a finished multi-checkpoint gesture to the gesture observer, tagged with the current
 * view's metadata and timed by its first checkpoint. Nothing is sent when there is no observer, no
 * checkpoints, or no current view metadata.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.model.CheckpointMetadata
import com.dynatrace.android.sessionreplay.tracking.model.GestureMetadata
import com.dynatrace.android.sessionreplay.tracking.observer.GestureObserver

import java.util.Date

internal class GestureTracker(
    private val gestureObserver: GestureObserver?,
    private val uiState: UIState
) {

    fun trackGesture(checkpoints: List<CheckpointMetadata>) {
        if (gestureObserver == null || checkpoints.isEmpty()) return
        val currentView = uiState.getCurrentView()?.metadata ?: return
        val date = Date(checkpoints.first().time)
        gestureObserver.onGesture(
            systemTimestamp = date,
            activeView = currentView,
            gesture = GestureMetadata(checkpoints = checkpoints)
        )
    }
}
