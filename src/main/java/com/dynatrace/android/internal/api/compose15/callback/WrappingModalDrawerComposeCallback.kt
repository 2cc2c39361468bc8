/*
 * Wraps a modal drawer's content lambda. Each invocation reports the drawer's state to
 * InstrumentorComposeApi only when the mapping yields one, then runs the original content with
 * unchanged arguments.
 */
package com.dynatrace.android.internal.api.compose15.callback

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.DrawerState
import androidx.compose.runtime.Composer
import com.dynatrace.android.internal.api.compose15.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose15.model.toComposeDrawerState

internal class WrappingModalDrawerComposeCallback
    (
    private val drawerCallback: BoxWithConstraintsScope.(Composer, Int) -> Unit,
    private val drawerState: DrawerState,
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {
    override fun invoke(box: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        drawerState.toComposeDrawerState()?.let {
            InstrumentorComposeApi.onDrawerStateChange(it)
        }
        // The content runs after any report, whether or not one was made.
        drawerCallback(box, composer, changed)
    }
}
