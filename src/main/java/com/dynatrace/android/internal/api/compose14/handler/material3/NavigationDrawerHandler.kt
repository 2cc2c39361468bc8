/*
 * Reports Material 3 navigation drawer open and close transitions to the session replay tracking
 * API. Each onNavigationDrawerStateChange call compares the drawer's current and target values
 * with the snapshot stored by the previous call, and only a transition that has just settled
 * yields a state. The snapshot is replaced on every call. A yielded state resolves the Compose
 * view and schedules the open or closed event through launchWithDelay. Detection depends on the
 * previous snapshot, so calls must arrive in the order the drawer changes, and the first call
 * never reports.
 */
package com.dynatrace.android.internal.api.compose14.handler.material3

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue

import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose14.model.ComposeDrawerState
import com.dynatrace.android.internal.api.compose14.model.material3.toComposeDrawerState
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

internal class NavigationDrawerHandler : CoroutineHandler() {

    fun onNavigationDrawerStateChange(drawerState: DrawerState) {
        val newNavigationDrawerState = drawerState.getNewNavigationDrawerState() ?: return
        onNewDrawerState(newNavigationDrawerState)
    }

    private fun onNewDrawerState(composeDrawerState: ComposeDrawerState) {
        val view = InstrumentorComposeApi.getComposeViewHolder()?.toUIComposeView() ?: return
        launchWithDelay(DRAWER_EVENT_DELAY_MILLIS) {
            if (composeDrawerState == ComposeDrawerState.OPEN) {
                TrackingManager.trackingApi.trackNavigationDrawerOpened(view)
            } else {
                TrackingManager.trackingApi.trackNavigationDrawerClosed(view)
            }
        }
    }

    /**
     * Values seen on the previous call. This is null until the first call, so that call can only
     * store a snapshot.
     */
    private var lastDrawerState: NavigationDrawerStateData? = null

    // A new state is reported only once a running transition has settled on its target value.
    private fun DrawerState.getNewNavigationDrawerState(): ComposeDrawerState? {
        // The local copy shadows the property so the null check smart-casts it, and the write
        // below goes through this@NavigationDrawerHandler.
        val lastDrawerState = lastDrawerState
        var newNavigationDrawerState: ComposeDrawerState? = null
        if (lastDrawerState != null) {
            // For example, a previous Closed to Open (still moving) followed by Open to Open
            // settles on the earlier target and gives OPEN. Repeating an already settled state, or
            // settling on a value other than the earlier target, gives nothing.
            if (lastDrawerState.currentValue != lastDrawerState.targetValue && currentValue == targetValue && lastDrawerState.targetValue == currentValue) {
                newNavigationDrawerState = this.toComposeDrawerState()
            }
        }
        // Stored on every call, including calls that report nothing, so the next comparison uses
        // the latest values.
        this@NavigationDrawerHandler.lastDrawerState = this.toDrawerStateData()
        return newNavigationDrawerState
    }

    /**
     * Copies the two values out because the DrawerState keeps changing, and a reference to it
     * would always show the current values.
     */
    private fun DrawerState.toDrawerStateData() = NavigationDrawerStateData(
        currentValue = currentValue,
        targetValue = targetValue,
    )

    private data class NavigationDrawerStateData(
        val currentValue: DrawerValue,
        val targetValue: DrawerValue
    )

    private companion object {
        const val DRAWER_EVENT_DELAY_MILLIS = 300L
    }
}
