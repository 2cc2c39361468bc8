/*
 * Wraps a modal drawer's content lambda: each invocation reports the current DrawerState,
 * converted by toComposeDrawerState, to InstrumentorComposeApi, then runs the original content
 * with unchanged arguments.
 */
package com.dynatrace.android.internal.api.compose17.callback.material

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.DrawerState
import androidx.compose.runtime.Composer
import com.dynatrace.android.internal.api.compose17.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose17.model.material.toComposeDrawerState
import kotlin.jvm.functions.Function3

/**
 * Intercept drawer callback for Android Compose 1.7 implementation
 */
internal class WrappingModalDrawerComposeCallback(
    private val drawerCallback: Function3<BoxWithConstraintsScope, Composer, Int, Unit>,
    private val drawerState: DrawerState,
) : Function3<BoxWithConstraintsScope, Composer, Int, Unit> {

    override fun invoke(box: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // Reporting happens on every invocation, so an unchanged state may be reported more than
        // once; a null conversion reports nothing.
        drawerState.toComposeDrawerState()?.let { InstrumentorComposeApi.onDrawerStateChange(it) }
        return drawerCallback(box, composer, changed)
    }
}
