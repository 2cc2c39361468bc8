/*
 * Wraps a bottom drawer's content lambda. Each invocation reports the drawer's mapped state to
 * InstrumentorComposeApi when the mapping yields one, then runs the original content with
 * unchanged arguments.
 */
package com.dynatrace.android.internal.api.compose15.callback

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.BottomDrawerState
import androidx.compose.runtime.Composer
import com.dynatrace.android.internal.api.compose15.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose15.model.toComposeDrawerState

internal class WrappingBottomDrawerComposeCallback
    (
    private val drawerCallback: BoxWithConstraintsScope.(Composer, Int) -> Unit,
    private val drawerState: BottomDrawerState,
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {

    override fun invoke(box: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // A null mapping skips the report, but the content still runs either way.
        drawerState.toComposeDrawerState()?.let {
            InstrumentorComposeApi.onDrawerStateChange(it)
        }
        drawerCallback(box, composer, changed)
    }

}
