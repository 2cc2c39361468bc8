/*
 * Wraps a checkbox callback so that, before it runs, each DTCompoundModifier in the modifier chain
 * gets the new value and the modifier is reported.
 */
package com.dynatrace.android.internal.api.compose17.callback

import androidx.compose.ui.Modifier
import com.dynatrace.android.internal.api.compose17.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose17.model.DTCompoundModifier

internal class WrappingCheckboxComposeCallback(
    private val onValueChange: () -> Unit,
    private val modifier: Modifier,
    private val checked: Boolean
) : () -> Unit {
    override fun invoke() {
        modifier.foldIn(Unit) { _, element ->
            if (element is DTCompoundModifier) {
                // Toggling yields the inverse, so checked false stores true.
                element.setCompoundValue(!checked)
                InstrumentorComposeApi.onCompoundValueChange(modifier)
            }
        }
        onValueChange()
    }
}
