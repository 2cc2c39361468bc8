/*
 * Wraps a modal drawer's content lambda. Each invocation may report the drawer's state to
 * InstrumentorComposeApi, then runs the original content with unchanged arguments.
 */
package com.dynatrace.android.internal.api.compose14.callback

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.DrawerState
import androidx.compose.runtime.Composer
import com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose14.model.toComposeDrawerState

internal class WrappingModalDrawerComposeCallback
    (
    private val drawerCallback: BoxWithConstraintsScope.(Composer, Int) -> Unit,
    private val drawerState: DrawerState,
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {
    override fun invoke(box: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // A null result means no transition is under way, so nothing is reported.
        drawerState.toComposeDrawerState()?.let {
            InstrumentorComposeApi.onDrawerStateChange(it)
        }
        drawerCallback(box, composer, changed)
    }
}
