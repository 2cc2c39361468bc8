/*
 * Wraps a checkbox's change callback so that the toggled value is recorded on the modifier chain's
 * DTCompoundModifier elements before the original callback runs.
 */
package com.dynatrace.android.internal.api.compose14.callback

import androidx.compose.ui.Modifier
import com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose14.model.DTCompoundModifier

internal class WrappingCheckboxComposeCallback(
    private val onValueChange: () -> Unit,
    private val modifier: Modifier,
    private val checked: Boolean) : () -> Unit {

    override fun invoke() {
        // checked holds the value from before the click, so each DTCompoundModifier gets its
        // negation, which is the new value.
        modifier.foldIn( Unit ){
            _, element ->
            if (element is DTCompoundModifier) {
                //now set the correct value
                element.setCompoundValue(checked.not())
                // This reports once for each matching element the fold finds.
                InstrumentorComposeApi.onCompoundValueChange(modifier)
            }
        }

        onValueChange()
    }
}
