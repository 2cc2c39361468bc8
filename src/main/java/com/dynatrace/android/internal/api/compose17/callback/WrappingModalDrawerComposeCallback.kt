/*
 * Wraps a modal drawer's content lambda so each call first reports any pending open or close
 * transition of its DrawerState to InstrumentorComposeApi, then runs the wrapped content.
 */
package com.dynatrace.android.internal.api.compose17.callback

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.DrawerState
import androidx.compose.runtime.Composer
import com.dynatrace.android.internal.api.compose17.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose17.model.toComposeDrawerState

internal class WrappingModalDrawerComposeCallback(
    private val drawerCallback: (BoxWithConstraintsScope, Composer, Int) -> Unit,
    private val drawerState: DrawerState
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {
    override fun invoke(box: BoxWithConstraintsScope, composer: Composer, intArg: Int) {
        drawerState.toComposeDrawerState()
            ?.let { InstrumentorComposeApi.onDrawerStateChange(it) }
        // The arguments are passed through unchanged, so the wrapped content composes exactly as
        // it would unwrapped.
        drawerCallback(box, composer, intArg)
    }
}
