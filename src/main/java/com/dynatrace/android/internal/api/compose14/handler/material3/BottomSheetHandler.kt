/*
 * Turns Material 3 bottom sheet state changes into navigation drawer open and close tracking
 * events. onSheetStateChange maps the sheet's current and target values to an open or closed state
 * and drops every other combination. onNewState then resolves the Compose view and schedules the
 * matching event through the inherited launchWithDelay. No state is kept between calls, so each
 * call that maps to a state and finds a view schedules one event.
 */
package com.dynatrace.android.internal.api.compose14.handler.material3

import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue

import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose14.model.ComposeDrawerState
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

/**
 * State handler for [SheetState] changes.
 * Expanding and hiding the sheet is tracked as navigation drawer interaction.
 */
internal class BottomSheetHandler : CoroutineHandler() {

    fun onSheetStateChange(sheetState: SheetState) {
        // A null result means the transition is not tracked, so nothing is scheduled.
        val newSheetState = sheetState.getNewSheetState() ?: return
        onNewState(newSheetState)
    }

    private fun onNewState(composeDrawerState: ComposeDrawerState) {
        // The view is resolved now, before the delay starts, and without a view holder no event is
        // scheduled.
        val view = InstrumentorComposeApi.getComposeViewHolder()?.toUIComposeView() ?: return
        launchWithDelay(DRAWER_EVENT_DELAY_MILLIS) {
            if (composeDrawerState == ComposeDrawerState.OPEN) {
                TrackingManager.trackingApi.trackNavigationDrawerOpened(view)
            } else {
                TrackingManager.trackingApi.trackNavigationDrawerClosed(view)
            }
        }
    }

    private companion object {
        /**
         * Milliseconds that launchWithDelay waits before each event is reported.
         */
        const val DRAWER_EVENT_DELAY_MILLIS = 300L
    }

    private fun SheetState.getNewSheetState(): ComposeDrawerState? {

        // Only a sheet whose currentValue is Expanded counts: Expanded to Hidden gives CLOSED and
        // Expanded to Expanded gives OPEN. A sheet still Hidden while opening, or any
        // PartiallyExpanded value, gives null.
        val newState = if (currentValue == SheetValue.Expanded && targetValue == SheetValue.Hidden) {
            ComposeDrawerState.CLOSED
        } else if (currentValue == SheetValue.Expanded && targetValue == SheetValue.Expanded) {
            ComposeDrawerState.OPEN
        } else {
            null
        }
        return newState
    }
}
