/*
 * Converts Material drawer and bottom drawer states into the ComposeDrawerState they are moving
 * toward, and returns null while no transition is in progress.
 */
package com.dynatrace.android.internal.api.compose15.model.material

import androidx.compose.material.BottomDrawerState
import androidx.compose.material.DrawerState

import com.dynatrace.android.internal.api.compose15.model.ComposeDrawerState

internal fun DrawerState.toComposeDrawerState(): ComposeDrawerState? {
    return if (targetValue == currentValue) {
        // -> Already in this state
        null
    } else if (isClosed) {
        // A closed drawer whose target differs from its current value is opening, so OPEN is
        // reported.
        ComposeDrawerState.OPEN
    } else {
        ComposeDrawerState.CLOSED
    }
}

internal fun BottomDrawerState.toComposeDrawerState(): ComposeDrawerState? {
    return if (targetValue == currentValue) {
        // -> Already in this state
        null
    } else if (isClosed) {
        ComposeDrawerState.OPEN
    } else {
        ComposeDrawerState.CLOSED
    }
}
