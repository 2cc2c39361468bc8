/*
 * Wraps a checkbox value callback so each DTCompoundModifier in the chain receives the new state
 * and the change is reported before the original callback sees it.
 */
package com.dynatrace.android.internal.api.compose15.callback

import androidx.compose.ui.Modifier
import com.dynatrace.android.internal.api.compose15.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose15.model.DTCompoundModifier

class WrappingCheckbox_Function1_ComposeCallback(
    private val onValueChange: (Boolean) -> Unit,
    private val modifier: Modifier,
) : (Boolean) -> Unit {
    override fun invoke(newState: Boolean) {
        modifier.foldIn(Unit) { _, element ->
            if (element is DTCompoundModifier) {
                element.setCompoundValue(newState)
                InstrumentorComposeApi.onCompoundValueChange(modifier)
            }
        }
        // Runs last, so the value stored and reported matches what the app receives.
        onValueChange.invoke(newState)
    }
}
