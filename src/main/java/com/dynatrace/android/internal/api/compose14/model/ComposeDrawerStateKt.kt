/*
 * Maps Material drawer states to ComposeDrawerState values.
 */
package com.dynatrace.android.internal.api.compose14.model

import androidx.compose.material.BottomDrawerState
import androidx.compose.material.DrawerState

/**
 * This is never null: a closed drawer gives OPEN and any other gives CLOSED.
 */
internal fun BottomDrawerState.toComposeDrawerState(): ComposeDrawerState =
    if (isClosed) ComposeDrawerState.OPEN else ComposeDrawerState.CLOSED

internal fun DrawerState.toComposeDrawerState(): ComposeDrawerState? =
    when {
        // When no transition is under way the result is null; for example, current Closed with
        // target Open yields OPEN.
        targetValue == currentValue -> null
        isClosed                    -> ComposeDrawerState.OPEN
        else                        -> ComposeDrawerState.CLOSED
    }
