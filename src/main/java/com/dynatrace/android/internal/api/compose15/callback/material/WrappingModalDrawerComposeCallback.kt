/*
 * Wraps the modal drawer content lambda so every composition of that content first reports the
 * drawer's state, then composes the original content unchanged.
 */
package com.dynatrace.android.internal.api.compose15.callback.material

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.DrawerState
import androidx.compose.runtime.Composer
import com.dynatrace.android.internal.api.compose15.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose15.model.material.toComposeDrawerState

class WrappingModalDrawerComposeCallback(
    private val drawerCallback: (BoxWithConstraintsScope, Composer, Int) -> Unit,
    private val drawerState: DrawerState,
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {
    override fun invoke(box: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // Report the current drawer state before composing the drawer content
        drawerState.toComposeDrawerState()?.let { InstrumentorComposeApi.onDrawerStateChange(it) }
        // A null result from toComposeDrawerState skips the report, but the content still
        // composes, and scope, composer and changed flags pass through untouched.
        drawerCallback.invoke(box, composer, changed)
    }
}
