/*
 * Reports the state a modal or bottom drawer is moving toward, treating a drawer that is still
 * closed as opening.
 */
package com.dynatrace.android.internal.api.compose17.model

import androidx.compose.material.BottomDrawerState
import androidx.compose.material.DrawerState

internal fun BottomDrawerState.toComposeDrawerState(): ComposeDrawerState? {
    // Equal target and current values mean no transition is under way, so nothing is reported.
    if (targetValue == currentValue) return null
    return when {
        isClosed -> ComposeDrawerState.OPEN
        else -> ComposeDrawerState.CLOSED
    }
}

internal fun DrawerState.toComposeDrawerState(): ComposeDrawerState? {
    if (targetValue == currentValue) return null
    return when {
        isClosed -> ComposeDrawerState.OPEN
        else -> ComposeDrawerState.CLOSED
    }
}
