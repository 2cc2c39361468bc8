/*
 * Reports navigation drawer opening and closing: it resolves the current compose view, then after
 * a fixed delay sends drawer opened for OPEN and drawer closed for every other state.
 */
package com.dynatrace.android.internal.api.compose17.handler

import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose17.model.ComposeDrawerState
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

internal class DrawerHandler : CoroutineHandler() {

    fun onDrawerChange(drawerState: ComposeDrawerState) {
        // Without a view holder or a resolvable view the event is dropped.
        InstrumentorComposeApi.getComposeViewHolder()?.let {
            it.toUIComposeView()?.let { composable ->
                launchWithDelay(delayMillis = DRAWER_EVENT_DELAY_MILLIS) {
                    // The view was resolved before the delay, so the event uses the view as it was
                    // when the change arrived.
                    when(drawerState) {
                        ComposeDrawerState.OPEN -> {
                            TrackingManager.getTrackingApi().trackNavigationDrawerOpened(composable)
                        }
                        else -> {
                            TrackingManager.getTrackingApi().trackNavigationDrawerClosed(composable)
                        }
                    }
                }
            }
        }
    }

    private companion object {
        const val DRAWER_EVENT_DELAY_MILLIS = 300L
    }
}
