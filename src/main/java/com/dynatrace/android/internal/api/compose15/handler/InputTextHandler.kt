/*
 * Tracks text input in Compose fields marked with DTInputTextModifier. onAttach stores the node's
 * LayoutInfo on the modifier's compoundNode so later value changes can find coordinates;
 * onTextFieldValueChange compares each new text with the last one kept per semanticsId and reports
 * keystrokes; onDetach drops that entry. Focus changes are reported directly, without the map.
 */
package com.dynatrace.android.internal.api.compose15.handler

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.util.isValid
import com.dynatrace.android.internal.api.compose15.model.DTInputTextModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

internal class InputTextHandler {

    /**
     * Map that keeps the last value to compare it with the new one
     * Pair is semanticsId, text value
     */
    private var textInputValuesMap: MutableMap<Int, String> = mutableMapOf()

    fun onAttach(layoutInfo: LayoutInfo) {
        val capturedModifier = if (layoutInfo.isAttached) {
            try {
                layoutInfo.modifierInfo.firstNotNullOfOrNull { it.modifier as? DTInputTextModifier }
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        // Nothing is stored when the node is detached, reading modifierInfo throws, or no
        // DTInputTextModifier is present.
        capturedModifier?.compoundNode?.layoutInfo = layoutInfo
    }

    fun onDetach(layoutInfo: LayoutInfo) {
        // Unlike onAttach, this does not check isAttached; the entry is keyed only by semanticsId.
        layoutInfo.semanticsId.let { key ->
            if (textInputValuesMap.keys.contains(key)) textInputValuesMap.remove(key)
        }
    }

    fun onTextFieldValueChange(
        input: TextFieldValue,
        modifier: Modifier
    ) {
        val composeViewHolder = InstrumentorComposeApi.composeViewHolder ?: return
        val currentValue = input.text

        modifier.foldIn(Unit) { _, element ->
            if (element is DTInputTextModifier) {
                // Without a LayoutInfo set by onAttach, this element is skipped.
                with(element.compoundNode?.layoutInfo ?: return@foldIn) {
                    val prevValue = textInputValuesMap[semanticsId]
                    textInputValuesMap[semanticsId] = currentValue
                    // The stored value is updated even when nothing is tracked. A first call with
                    // "a" only records it; "ab" next differs and is tracked if the layout is
                    // valid; "ab" again is not.
                    if (prevValue != null && prevValue != currentValue && this.isValid()) {
                        TrackingManager.trackingApi.trackInputKeystroke(
                            currentValue,
                            coordinates,
                            composeViewHolder.view,
                            composeViewHolder.window,
                        )
                    }
                }
            }
        }
    }

    fun onTextFieldStateFocus(
        coordinates: LayoutCoordinates?,
        annotatedString: AnnotatedString?,
        focused: Boolean,
    ) {
        // A null string is reported as an empty value; focus tracking still needs a compose view
        // holder.
        val currentValue = annotatedString?.text ?: ""

        val composeViewHolder = InstrumentorComposeApi.composeViewHolder ?: return

        TrackingManager.trackingApi.trackInputFocus(
            inputValue = currentValue,
            nodeCoordinates = coordinates,
            view = composeViewHolder.view,
            window = composeViewHolder.window,
            focused = focused
        )
    }
}
