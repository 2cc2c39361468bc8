/*
 * Maps Material bottom and modal drawer states to ComposeDrawerState, with each mapping inverting
 * isClosed.
 */
package com.dynatrace.android.internal.api.compose14.model.material

import androidx.compose.material.BottomDrawerState
import androidx.compose.material.DrawerState
import androidx.compose.material.ExperimentalMaterialApi
import com.dynatrace.android.internal.api.compose14.model.ComposeDrawerState

@ExperimentalMaterialApi
internal fun BottomDrawerState.toComposeDrawerState(): ComposeDrawerState =
    if (this.isClosed) ComposeDrawerState.OPEN else ComposeDrawerState.CLOSED

@ExperimentalMaterialApi
internal fun DrawerState.toComposeDrawerState(): ComposeDrawerState? = when {
    // Null when no transition is under way; otherwise the result is the state the drawer is moving
    // toward.
    this.targetValue == this.currentValue -> null
    this.isClosed -> ComposeDrawerState.OPEN
    else -> ComposeDrawerState.CLOSED
}
