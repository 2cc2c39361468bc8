package com.dynatrace.android.internal.api.compose17.model.material

import androidx.compose.material.BottomDrawerState
import androidx.compose.material.DrawerState

import com.dynatrace.android.internal.api.compose17.model.ComposeDrawerState

// Reports the state the drawer is moving to, hence a closed drawer yields OPEN
internal fun BottomDrawerState.toComposeDrawerState(): ComposeDrawerState? =
    when {
        targetValue == currentValue -> null // do not report anything in this case (instant state changes etc.)
        // Only reached while the drawer is moving, so a closed drawer here is on its way open and
        // yields OPEN.
        this.isClosed -> ComposeDrawerState.OPEN
        else -> ComposeDrawerState.CLOSED
    }

// Reports the state the drawer is moving to, hence a closed drawer yields OPEN
internal fun DrawerState.toComposeDrawerState(): ComposeDrawerState? =
    when {
        targetValue == currentValue -> null // do not report anything in this case (instant state changes etc.)
        // Same reasoning as the bottom drawer: a closed drawer with a differing target is opening,
        // so OPEN is reported.
        this.isClosed -> ComposeDrawerState.OPEN
        else -> ComposeDrawerState.CLOSED
    }
