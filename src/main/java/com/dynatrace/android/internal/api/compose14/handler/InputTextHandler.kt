/*
 * Reports text changes and focus changes of text inputs to the tracking API. onAttach stores each
 * node's layout info on its DTInputTextModifier node, and onTextFieldValueChange later uses it to
 * key the last seen text by semantics id. onDetach drops that stored text. A keystroke is reported
 * only when a field's new text differs from the stored one.
 */
package com.dynatrace.android.internal.api.compose14.handler

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue

import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.util.isValid
import com.dynatrace.android.internal.api.compose14.model.DTInputTextModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

/**
 * This handler reports keystrokes and focus changes of text inputs
 */
internal class InputTextHandler() {

    /**
     * Maps a semantics id to the last text seen for that field; a missing key means the next value
     * is only stored.
     */
    private var textInputValuesMap = mutableMapOf<Int, String?>()

    fun onAttach(layoutInfo: LayoutInfo) {
        if (layoutInfo.isAttached) {
            try {
                val modifier = layoutInfo.modifierInfo.firstOrNull {
                    it.modifier as? DTInputTextModifier != null
                }?.modifier as? DTInputTextModifier
                // Without this link onTextFieldValueChange skips the field, because it needs
                // layoutInfo to find the semantics id. Exceptions while reading modifierInfo are
                // ignored.
                modifier?.compoundNode?.layoutInfo = layoutInfo
            } catch (e: Exception) {
            }
        }
    }

    fun onDetach(layoutInfo: LayoutInfo) {
        // After removal, a reattached field stores its first value again without reporting it.
        val semanticsId = layoutInfo.semanticsId
        if (textInputValuesMap.keys.contains(semanticsId)) {
            textInputValuesMap.remove(semanticsId)
        }
    }

    fun onTextFieldValueChange(
        input: TextFieldValue,
        modifier: Modifier,
    ) {

        // Without a view holder the method returns before storing the text, so the stored value
        // stays as it was.
        val viewHolder =
            InstrumentorComposeApi.composeViewHolder ?: return
        val text = input.text

        modifier.foldIn(Unit) { _, value ->
            if (value is DTInputTextModifier) {
                val nodeData = value.compoundNode
                val layoutInfo = nodeData?.layoutInfo ?: return@foldIn
                // For example, the values "a", "ab", "ab" give no report, then one report with
                // "ab", then none, because the third value equals the stored text.
                val oldText = textInputValuesMap[layoutInfo.semanticsId]
                textInputValuesMap[layoutInfo.semanticsId] = text

                // The first value seen for a field is only stored, not reported
                if (oldText != null && oldText != text && layoutInfo.isValid()) TrackingManager.trackingApi.trackInputKeystroke(
                    text,
                    layoutInfo.coordinates,
                    viewHolder.view,
                    viewHolder.window
                )
            }
        }

    }

    fun onTextFieldStateFocus(
        coordinates: LayoutCoordinates?,
        annotatedString: AnnotatedString?,
        focused: Boolean
    ) {
        // A null annotated string is reported as empty text; null coordinates are passed through
        // unchanged.
        val text = annotatedString?.text ?: ""

        val viewHolder =
            InstrumentorComposeApi.composeViewHolder ?: return

        TrackingManager.trackingApi.trackInputFocus(
            text,
            coordinates,
            viewHolder.view,
            viewHolder.window,
            focused
        )
    }

}
