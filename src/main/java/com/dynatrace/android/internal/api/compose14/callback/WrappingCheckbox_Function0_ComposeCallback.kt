package com.dynatrace.android.internal.api.compose14.callback

import androidx.compose.ui.Modifier

import com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose14.model.DTCompoundModifier

/**
 * This wrapping Function0 is used when we inject our code in a compound button's Function0 callback.
 * When the callback is triggered, it toggles the compoundValue of the modifier and notifies session replay.
 */
internal class WrappingCheckbox_Function0_ComposeCallback(
    private val onValueChange: () -> Unit,
    private val modifier: Modifier,
    private val checked: Boolean
) : Function0<Unit> {

    /**
     * Every compound modifier in the chain gets the inverted value before the wrapped callback
     * runs, so listeners reading the modifier inside onValueChange already see the new state.
     */
    override operator fun invoke() {
        /*
         * The compound value is set on the existing modifier instead of creating a new object,
         * so the ModifiedElement chain itself stays unchanged.
         */
        modifier.foldIn(Unit) { _, value ->
            if (value is DTCompoundModifier) {
                // The new state is the opposite of the checked value captured when this wrapper
                // was built.
                value.compoundValue = !checked
                InstrumentorComposeApi.onCompoundValueChange(modifier)
            }
        }
        onValueChange()
    }

}
