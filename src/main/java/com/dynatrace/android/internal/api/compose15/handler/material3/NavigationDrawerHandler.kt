/*
 * Reports Material 3 navigation drawer open and close events only once a drawer animation has
 * settled. Each call to onNavigationDrawerStateChange compares the incoming DrawerState with a
 * snapshot kept from the previous call. A finished transition goes to onNewDrawerState, which
 * launches a delayed tracking call with the current Compose view holder. Because lastDrawerState
 * is shared across calls, the result depends on the order in which states arrive.
 */
package com.dynatrace.android.internal.api.compose15.handler.material3

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose15.model.ComposeDrawerState
import com.dynatrace.android.internal.api.compose15.model.material3.toComposeDrawerState
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

internal class NavigationDrawerHandler : CoroutineHandler() {

    /**
     * Null until the first call, so the first state seen never produces an event.
     */
    private var lastDrawerState: NavigationDrawerStateData? = null

    fun onNavigationDrawerStateChange(drawerState: DrawerState) {
        val newNavigationDrawerState = getNewNavigationDrawerState(drawerState) ?: return
        onNewDrawerState(newNavigationDrawerState)
    }

    private fun onNewDrawerState(composeDrawerState: ComposeDrawerState) {
        val viewHolder = InstrumentorComposeApi.getComposeViewHolder()?.toUIComposeView() ?: return
        launchWithDelay(DRAWER_EVENT_DELAY_MILLIS) {
            when(composeDrawerState) {
                ComposeDrawerState.OPEN -> TrackingManager.trackingApi.trackNavigationDrawerOpened(viewHolder)
                ComposeDrawerState.CLOSED -> TrackingManager.trackingApi.trackNavigationDrawerClosed(viewHolder)
            }
        }
    }

    private fun getNewNavigationDrawerState(drawerState: DrawerState): ComposeDrawerState? {
        // The local copy lets the nullable mutable property be smart-cast in the check below.
        val lastDrawerState = lastDrawerState
        // A transition has finished when the previous state was still moving towards its target
        // and the current state has settled on exactly that target
        val state = if (lastDrawerState != null &&
            lastDrawerState.currentValue != lastDrawerState.targetValue &&
            drawerState.currentValue == drawerState.targetValue &&
            lastDrawerState.targetValue == drawerState.currentValue
        ) {
            // Example: previous (Closed, Open) and current (Open, Open) pass every check, so the
            // settled value is mapped.
            drawerState.toComposeDrawerState()
        } else {
            null
        }
        // Updated on every call, even when no event is reported, and copied into plain values so
        // the next call compares against what was seen now rather than the live state object.
        this.lastDrawerState = drawerState.toDrawerStateData()
        return state
    }

    private fun DrawerState.toDrawerStateData() = NavigationDrawerStateData(
        currentValue = currentValue,
        targetValue = targetValue
    )

    private data class NavigationDrawerStateData(
        val currentValue: DrawerValue,
        val targetValue: DrawerValue,
    )

    private companion object {
        const val DRAWER_EVENT_DELAY_MILLIS = 300L
    }
}
