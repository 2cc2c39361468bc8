/*
 * Wraps a checkbox's change callback, writing the toggled value into every DTCompoundModifier in
 * the modifier chain and reporting it before the original callback runs.
 */
package com.dynatrace.android.internal.api.compose15.callback

import androidx.compose.ui.Modifier
import com.dynatrace.android.internal.api.compose15.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose15.model.DTCompoundModifier

internal class WrappingCheckboxComposeCallback(
    private val onValueChange: () -> Unit,
    private val modifier: Modifier,
    private val checked: Boolean) : () -> Unit {

    override fun invoke() {
        // checked is the value from before the click, so its negation is the new one.
        modifier.foldIn( Unit ){
            _, element ->
            if (element is DTCompoundModifier) {
                //now set the correct value
                element.setCompoundValue(checked.not())
                InstrumentorComposeApi.onCompoundValueChange(modifier)
            }
        }

        onValueChange()
    }
}
