/*
 * Maps Material 3 drawer and bottom-sheet states onto ComposeDrawerState from their current
 * position, so every call returns a value and never null.
 */
package com.dynatrace.android.internal.api.compose17.model.material3

import androidx.compose.material3.DrawerState
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue

import com.dynatrace.android.internal.api.compose17.model.ComposeDrawerState

internal fun DrawerState.toComposeDrawerState(): ComposeDrawerState {
    return when {
        this.isClosed -> ComposeDrawerState.CLOSED
        else -> ComposeDrawerState.OPEN
    }
}

internal fun SheetState.toComposeDrawerState(): ComposeDrawerState {
    return when {
        // Only Expanded counts as open; any other SheetValue, such as PartiallyExpanded or Hidden,
        // reports CLOSED.
        this.currentValue == SheetValue.Expanded -> ComposeDrawerState.OPEN
        else -> ComposeDrawerState.CLOSED
    }
}
