/*
 * Derives app foreground and background events from activity callbacks by keeping a set of visible
 * activities keyed by an identity pair. Foreground fires when a start grows the set from empty to
 * one entry. Background fires when a stop empties it. Both are suppressed during a configuration
 * change, when no current view is known, or when the trigger gate rejects them.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import android.app.Activity
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.utils.ActivityIdentity
import java.util.Date

internal class LifecycleTracker(
    private val trackingObserver: TrackingObserver,
    private val uiState: UIState,
    private val activityIdentity: ActivityIdentity = ActivityIdentity,
) {
    /**
     * Holds the flag from the latest stop, so the restart that follows a rotation does not emit
     * foreground.
     */
    private var changingConfiguration = false
    /**
     * Set semantics make repeated adds of the same pair leave the size unchanged.
     */
    private val appActivities = HashSet<Pair<String, Int>>()

    fun onActivityStarted(activity: Activity) {
        // Example: empty set, A starts gives 0→1 and foreground; B starts gives 1→2 and no event;
        // A starting again while present leaves the size at 2 and emits nothing.
        val size = appActivities.size // used as old value, later compared to new value
        appActivities.add(activityIdentity.activityInfoPair(activity))
        if (size != appActivities.size && appActivities.size == 1) {
            if (!changingConfiguration && uiState.getCurrentView() != null &&
                ReplayEventTriggerGate.evaluate(ReplayEventTrigger.APP_FOREGROUND)) {
                trackingObserver.onForeground(Date())
            }
        }
    }

    fun onActivityPaused(activity: Activity) {
        // An activity paused without a recorded start is counted here so its later stop can empty
        // the set; this path never emits foreground.
        appActivities.add(activityIdentity.activityInfoPair(activity))
    }

    fun onActivityStopped(activity: Activity) {
        // Recorded before the emptiness check and kept until the next start reads it.
        changingConfiguration = activity.isChangingConfigurations

        appActivities.remove(activityIdentity.activityInfoPair(activity))

        if (appActivities.isEmpty()) {
            if (!changingConfiguration && uiState.getCurrentView() != null &&
                ReplayEventTriggerGate.evaluate(ReplayEventTrigger.APP_BACKGROUND)) {
                trackingObserver.onBackground(Date())
            }
        }
    }
}
