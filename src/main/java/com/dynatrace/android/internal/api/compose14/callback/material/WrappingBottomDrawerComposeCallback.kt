/*
 * Wraps a bottom drawer's content lambda so that whenever Compose invokes it, the drawer's current
 * state is converted and reported first, then the original content runs with the same receiver,
 * composer and argument.
 */
package com.dynatrace.android.internal.api.compose14.callback.material

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.BottomDrawerState
import androidx.compose.runtime.Composer

import com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose14.model.material.toComposeDrawerState

internal class WrappingBottomDrawerComposeCallback(
    private val drawerCallback: BoxWithConstraintsScope.(Composer, Int) -> Unit,
    private val drawerState : BottomDrawerState
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    override fun invoke(box: BoxWithConstraintsScope, composer: Composer, intArg: Int) {
        // This runs on every invocation of the content with no comparison to earlier states, so an
        // unchanged state can be reported more than once.
        InstrumentorComposeApi.onBottomDrawerStateChange(drawerState.toComposeDrawerState())
        drawerCallback(box, composer, intArg)
    }
}
