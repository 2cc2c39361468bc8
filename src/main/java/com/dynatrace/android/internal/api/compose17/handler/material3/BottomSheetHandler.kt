/*
 * Turns Material3 bottom sheet state changes into session replay drawer events. onSheetStateChange
 * classifies the sheet's current and target values. Only a recognised pair goes on to onNewState,
 * which schedules a delayed open or closed tracking call on the current compose view through the
 * inherited launchWithDelay.
 */
package com.dynatrace.android.internal.api.compose17.handler.material3

import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose17.model.ComposeDrawerState
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

class BottomSheetHandler :
    CoroutineHandler() {
    fun onSheetStateChange(sheetState: SheetState) {
        val newBottomSheetState = getNewSheetState(sheetState) ?: return
        onNewState(newBottomSheetState)
    }

    private fun onNewState(composeDrawerState: ComposeDrawerState) {
        // Nothing is scheduled when there is no view holder or it yields no view.
        InstrumentorComposeApi.composeViewHolder?.toUIComposeView()?.let {
            launchWithDelay(DRAWER_EVENT_DELAY_MILLIS, true) {
                if (composeDrawerState == ComposeDrawerState.OPEN)
                    TrackingManager.getTrackingApi().trackNavigationDrawerOpened(it)
                else
                    TrackingManager.getTrackingApi().trackNavigationDrawerClosed(it)
            }
        }
    }

    /**
     * Keeps no state between calls. Settled Expanded/Expanded gives OPEN. Expanded heading to
     * Hidden gives CLOSED at the start of the hide. Any pair involving PartiallyExpanded or
     * starting from Hidden gives null, so no event is sent.
     */
    private fun getNewSheetState(sheetState: SheetState): ComposeDrawerState? {
        val current = sheetState.currentValue
        val target = sheetState.targetValue

        return if (current == SheetValue.Expanded && target == SheetValue.Expanded)
            ComposeDrawerState.OPEN
        else if (current == SheetValue.Expanded && target == SheetValue.Hidden)
            ComposeDrawerState.CLOSED
        else null
    }

    private companion object {
        const val DRAWER_EVENT_DELAY_MILLIS: Long = 300
    }
}
