/*
 * Turns Material 3 bottom sheet state changes into drawer open and close tracking events.
 * onSheetStateChange classifies the sheet's current and target values and drops anything that is
 * neither an open nor a close. onNewState then resolves the Compose view holder and passes
 * launchWithDelay a block that reports the event through TrackingManager.trackingApi. No state is
 * kept between calls, so each call is classified on its own.
 */
package com.dynatrace.android.internal.api.compose15.handler.material3

import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose15.model.ComposeDrawerState
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

internal class BottomSheetHandler : CoroutineHandler() {

    fun onSheetStateChange(sheetState: SheetState) {
        val newSheetState = getNewSheetState(sheetState) ?: return
        onNewState(newSheetState)
    }

    private fun onNewState(composeDrawerState: ComposeDrawerState) {
        // Without a Compose view holder nothing is tracked and no job is launched.
        val viewHolder = InstrumentorComposeApi.getComposeViewHolder()?.toUIComposeView() ?: return
        launchWithDelay(DRAWER_EVENT_DELAY_MILLIS) {
            when(composeDrawerState) {
                ComposeDrawerState.OPEN -> TrackingManager.trackingApi.trackNavigationDrawerOpened(viewHolder)
                ComposeDrawerState.CLOSED -> TrackingManager.trackingApi.trackNavigationDrawerClosed(viewHolder)
            }
        }
    }

    /**
     * Expanded heading to Hidden counts as closing and settled Expanded as open; every other pair
     * of values gives null.
     */
    private fun getNewSheetState(sheetState: SheetState) = when {
        sheetState.currentValue == SheetValue.Expanded && sheetState.targetValue == SheetValue.Hidden -> {
            ComposeDrawerState.CLOSED
        }
        sheetState.currentValue == SheetValue.Expanded && sheetState.targetValue == SheetValue.Expanded -> {
            ComposeDrawerState.OPEN
        }
        else -> null
    }

    private companion object {
        const val DRAWER_EVENT_DELAY_MILLIS = 300L
    }
}
