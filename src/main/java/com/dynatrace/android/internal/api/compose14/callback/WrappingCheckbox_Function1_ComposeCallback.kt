package com.dynatrace.android.internal.api.compose14.callback

import androidx.compose.ui.Modifier

import com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose14.model.DTCompoundModifier

/**
 * This wrapping Function1 is used when we inject our code in the Checkbox Function1 callback.
 * It stores the new state on the modifier and notifies session replay of this change.
 */
internal class WrappingCheckbox_Function1_ComposeCallback(
    private val onValueChange: (Boolean) -> Unit,
    private val modifier: Modifier
) : Function1<Boolean, Unit> {

    /**
     * Session replay is notified before the app callback runs; one notification is sent per
     * compound modifier found in the chain.
     */
    override operator fun invoke(newState: Boolean) {
        modifier.foldIn(Unit) { _, value ->
            if (value is DTCompoundModifier) {
                value.compoundValue = newState
                InstrumentorComposeApi.onCompoundValueChange(modifier)
            }
        }
        // The app callback always runs, even when the chain holds no compound modifier.
        onValueChange(newState)
    }

}
