package com.dynatrace.android.internal.api.compose15.model.material3

import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue

import com.dynatrace.android.internal.api.compose15.model.ComposeDrawerState

/**
 * The state of the navigation drawer.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun DrawerState.toComposeDrawerState(): ComposeDrawerState {
    // Unlike the material variant this reports the current state and never returns null, so a
    // settled drawer still yields a value.
    return if (this.isClosed) {
        ComposeDrawerState.CLOSED
    } else {
        ComposeDrawerState.OPEN
    }
}

/**
 * The state of the bottom drawer.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun SheetState.toComposeDrawerState(): ComposeDrawerState {
    // An expanded sheet maps to OPEN and every other sheet value, including partially expanded
    // and hidden, maps to CLOSED.
    return if (currentValue == SheetValue.Expanded) {
        ComposeDrawerState.OPEN
    } else {
        ComposeDrawerState.CLOSED
    }
}
