/*
 * Wraps a bottom drawer's content lambda. Each invocation first reports the mapped drawer state to
 * InstrumentorComposeApi, then runs the original content with unchanged arguments.
 */
package com.dynatrace.android.internal.api.compose14.callback

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.BottomDrawerState
import androidx.compose.runtime.Composer
import com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose14.model.toComposeDrawerState

internal class WrappingBottomDrawerComposeCallback
    (
    private val drawerCallback: BoxWithConstraintsScope.(Composer, Int) -> Unit,
    private val drawerState: BottomDrawerState,
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {

    override fun invoke(box: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // This mapping is never null, so every invocation reports, even when no transition is
        // under way.
        InstrumentorComposeApi.onDrawerStateChange(drawerState.toComposeDrawerState())
        drawerCallback(box, composer, changed)
    }

}
