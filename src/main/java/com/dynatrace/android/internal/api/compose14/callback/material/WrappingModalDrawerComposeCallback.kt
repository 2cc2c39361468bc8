/*
 * Wraps a modal drawer's content lambda so that each Compose invocation first reports the drawer's
 * converted state and then runs the original content with the same receiver, composer and
 * argument.
 */
package com.dynatrace.android.internal.api.compose14.callback.material

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.DrawerState
import androidx.compose.runtime.Composer

import com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose14.model.material.toComposeDrawerState

internal class WrappingModalDrawerComposeCallback(
    private val drawerCallback: BoxWithConstraintsScope.(Composer, Int) -> Unit,
    private val drawerState : DrawerState
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    override fun invoke(box: BoxWithConstraintsScope, composer: Composer, intArg: Int) {
        // The conversion can yield null; in that case nothing is reported, but the content still
        // runs.
        drawerState.toComposeDrawerState()?.let { InstrumentorComposeApi.onModalDrawerStateChange(it) }
        drawerCallback(box, composer, intArg)
    }

}
