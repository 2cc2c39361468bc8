/*
 * Wraps a no-argument checkbox callback so each call first stores the toggled value in every
 * DTCompoundModifier of the chain and reports it, then runs the original.
 */
package com.dynatrace.android.internal.api.compose15.callback

import androidx.compose.ui.Modifier
import com.dynatrace.android.internal.api.compose15.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose15.model.DTCompoundModifier

class WrappingCheckbox_Function0_ComposeCallback(
    private val onValueChange: () -> Unit,
    private val modifier: Modifier,
    private val checked: Boolean,
) : () -> Unit {
    override fun invoke() {
        modifier.foldIn(Unit) { _, element ->
            if (element is DTCompoundModifier) {
                // Inverts checked as captured when this wrapper was built: checked = false stores
                // true.
                element.setCompoundValue(!checked)
                InstrumentorComposeApi.onCompoundValueChange(modifier)
            }
        }
        onValueChange.invoke()
    }
}
