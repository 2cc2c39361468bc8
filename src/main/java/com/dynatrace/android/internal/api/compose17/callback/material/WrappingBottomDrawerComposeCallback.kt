/*
 * Wraps a bottom drawer's content lambda so that every invocation first reports the drawer's
 * current state to InstrumentorComposeApi, then runs the original content with the same scope,
 * composer and flags.
 */
package com.dynatrace.android.internal.api.compose17.callback.material

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.BottomDrawerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composer
import com.dynatrace.android.internal.api.compose17.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose17.model.material.toComposeDrawerState
import kotlin.jvm.functions.Function3

/**
 * Intercept drawer callback for Android Compose 1.7 implementation
 */
@ExperimentalMaterialApi
internal class WrappingBottomDrawerComposeCallback(
    private val drawerCallback: Function3<BoxWithConstraintsScope, Composer, Int, Unit>,
    private val drawerState: BottomDrawerState,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    override fun invoke(box: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // A null conversion result skips only the report; the content below still renders.
        drawerState.toComposeDrawerState()?.let { InstrumentorComposeApi.onDrawerStateChange(it) }
        return drawerCallback(box, composer, changed)
    }
}
