package com.dynatrace.android.internal.api.compose17.callback

import androidx.compose.ui.Modifier

import com.dynatrace.android.internal.api.compose17.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose17.model.DTCompoundModifier

/**
 * Wrapper for checkbox callbacks that receive the new state.
 *
 * Sets the compound value to the new state and calls the [InstrumentorComposeApi] with the
 * [modifier], which also makes the view known to the instrumentation.
 */
internal class WrappingCheckbox_Function1_ComposeCallback(
    private val onValueChange: (Boolean) -> Unit,
    private val modifier: Modifier,
) : (Boolean) -> Unit {

    override fun invoke(newState: Boolean) {
        // The agent is updated before the app callback so its state already matches when the app
        // reacts to the change.
        modifier.foldIn(Unit) { _, element ->
            if (element is DTCompoundModifier) {
                element.compoundValue = newState
                InstrumentorComposeApi.onCompoundValueChange(modifier)
            }

            Unit
        }
        // Forwarded with the same value the modifier was set to, whether or not a
        // DTCompoundModifier was found.
        onValueChange(newState)
    }
}
