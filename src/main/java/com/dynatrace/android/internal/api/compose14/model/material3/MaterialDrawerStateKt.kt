/*
 * Maps a Material 3 DrawerState directly to ComposeDrawerState by isClosed, with no check for an
 * ongoing transition, so every call yields a value.
 */
package com.dynatrace.android.internal.api.compose14.model.material3

import androidx.compose.material3.DrawerState
import androidx.compose.material3.ExperimentalMaterial3Api
import com.dynatrace.android.internal.api.compose14.model.ComposeDrawerState

@ExperimentalMaterial3Api
internal fun DrawerState.toComposeDrawerState(): ComposeDrawerState =
    if (this.isClosed) ComposeDrawerState.CLOSED else ComposeDrawerState.OPEN
