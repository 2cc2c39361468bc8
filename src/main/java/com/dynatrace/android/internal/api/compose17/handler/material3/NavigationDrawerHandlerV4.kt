/*
 * Reports Material3 navigation drawer open and close events to session replay tracking without
 * keeping any state between calls. onDrawerStateChange maps the drawer's current and target values
 * to a ComposeDrawerState. If one results, onNewDrawerState looks up the current compose view and
 * schedules the matching tracking call after DRAWER_EVENT_DELAY_MILLIS.
 */
package com.dynatrace.android.internal.api.compose17.handler.material3

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose17.model.ComposeDrawerState
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

internal class NavigationDrawerHandlerV4 :
    CoroutineHandler() {

    fun onDrawerStateChange(drawerState: DrawerState) {
        val newNavigationDrawerState = getNewNavigationDrawerState(drawerState) ?: return
        onNewDrawerState(newNavigationDrawerState)
    }

    private fun onNewDrawerState(composeDrawerState: ComposeDrawerState) {
        InstrumentorComposeApi.composeViewHolder?.toUIComposeView()?.let { view ->
            launchWithDelay(DRAWER_EVENT_DELAY_MILLIS, true) {
                if (composeDrawerState == ComposeDrawerState.OPEN)
                    TrackingManager.getTrackingApi().trackNavigationDrawerOpened(view)
                else
                    TrackingManager.getTrackingApi().trackNavigationDrawerClosed(view)
            }
        }
    }

    /**
     * Only settled states count: Open/Open gives OPEN, Closed/Closed gives CLOSED, and a pair
     * still animating, such as Closed toward Open, gives null. Each call with a settled pair
     * yields an event.
     */
    private fun getNewNavigationDrawerState(drawerState: DrawerState): ComposeDrawerState? {
        val current = drawerState.currentValue
        val target = drawerState.targetValue

        return if (current == DrawerValue.Open && target == DrawerValue.Open)
            ComposeDrawerState.OPEN
        else if (current == DrawerValue.Closed && target == DrawerValue.Closed)
            ComposeDrawerState.CLOSED
        else null
    }

    private companion object {
        const val DRAWER_EVENT_DELAY_MILLIS: Long = 300
    }
}
