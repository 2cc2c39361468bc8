package com.dynatrace.android.internal.api.compose17.handler.material3

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose17.model.ComposeDrawerState
import com.dynatrace.android.internal.api.compose17.model.material3.toComposeDrawerState
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

/**
 * This class is not thread safe
 */
internal class NavigationDrawerHandler :
    CoroutineHandler() {

    // Data type for storing the last drawer open/close state
    private data class NavigationDrawerStateData(val currentValue: DrawerValue, val targetValue: DrawerValue)

    // variable to save the drawer state
    private var lastDrawerState: NavigationDrawerStateData? = null

    /**
     * Call once per observed state change; repeated calls with an unchanged settled state report
     * nothing because the stored state is not animating.
     */
    fun onDrawerStateChange(drawerState: DrawerState) {
        val newNavigationDrawerState = getNewNavigationDrawerState(drawerState) ?: return
        onNewDrawerState(newNavigationDrawerState)
    }

    private fun onNewDrawerState(composeDrawerState: ComposeDrawerState) {
        InstrumentorComposeApi.composeViewHolder?.toUIComposeView()?.let { view ->
            launchWithDelay(DRAWER_EVENT_DELAY_MILLIS) {
                if (composeDrawerState == ComposeDrawerState.OPEN)
                    TrackingManager.getTrackingApi().trackNavigationDrawerOpened(view)
                else
                    TrackingManager.getTrackingApi().trackNavigationDrawerClosed(view)
            }
        }
    }

    /**
     * Reports a change only on the first call after an animation ends at the value it was heading
     * for: last (Closed, Open) then now (Open, Open) gives OPEN. A first call, a
     * settled-to-settled call or an interrupted animation gives null.
     */
    private fun getNewNavigationDrawerState(drawerState: DrawerState): ComposeDrawerState? {
        val lastState = lastDrawerState
        val newDrawerState = if (lastState != null) {
            if (lastState.currentValue != lastState.targetValue) { // last state animation was running
                if (drawerState.currentValue == drawerState.targetValue && lastState.targetValue == drawerState.currentValue) {
                    drawerState.toComposeDrawerState() // animation has finished with the same state as targeted
                } else {
                    null // animation still running or finished with a different state than targeted
                }
            } else {
                null // last state animation was not running
            }
        } else {
            null // lastDrawerState was not yet set
        }
        // Must run on every call, including those that return null, so the next call compares
        // against this one; skipping it would replay or miss transitions.
        lastDrawerState = drawerState.toDrawerStateData() // save current state as last state
        return newDrawerState
    }

    private fun DrawerState.toDrawerStateData() = NavigationDrawerStateData(currentValue, targetValue)

    private companion object {
        const val DRAWER_EVENT_DELAY_MILLIS: Long = 300
    }
}
