package com.dynatrace.android.internal.api.compose17.callback

import androidx.compose.ui.Modifier

import com.dynatrace.android.internal.api.compose17.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose17.model.DTCompoundModifier

/**
 * Wrapper for callbacks of [androidx.compose.material.Checkbox] and
 * [androidx.compose.material3.Checkbox].
 *
 * Toggles the compound value and calls the [InstrumentorComposeApi] to make the internal state in the
 * agent consistent.
 *
 * Also makes the view known to the instrumentation by calling the [InstrumentorComposeApi] with the
 * [modifier].
 */
internal class WrappingCheckbox_Function0_ComposeCallback(
    private val onValueChange: () -> Unit,
    private val modifier: Modifier,
    private val checked: Boolean,
) : () -> Unit {

    override fun invoke() {
        // Every DTCompoundModifier in the chain is updated and reported, before the wrapped
        // callback runs, so the agent sees the new value first.
        modifier.foldIn(Unit) { _, element ->
            if (element is DTCompoundModifier) {
                // the new value is the inverse of the current one
                element.compoundValue = !checked
                InstrumentorComposeApi.onCompoundValueChange(modifier)
            }

            Unit
        }
        // The wrapped callback always runs, even when the modifier holds no DTCompoundModifier.
        onValueChange()
    }
}
