package com.dynatrace.android.internal.api.compose17.handler

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.text.AnnotatedString
import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.model.ViewHolder
import com.dynatrace.android.internal.api.compose.util.findOwnerOf
import com.dynatrace.android.internal.api.compose.util.isValid
import com.dynatrace.android.internal.api.compose17.model.DTInputTextModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

/**
 * Tracks keystroke and focus events of Compose text inputs.
 */
internal class InputTextHandler {

    /**
     * Last known text per semantics id; the first value seen for an id only seeds this map and is
     * never tracked as a keystroke.
     */
    private var textInputValuesMap = mutableMapOf<Int, String>()
    /**
     * Focus per semantics id; used both to drop repeated focus events and to pick the input when
     * several are attached.
     */
    private var focusStateMap = mutableMapOf<Int, Boolean>()

    /**
     * Input layouts currently attached, keyed by semantics id.
     * Entries are removed whenever the detach callback is triggered.
     */
    private val attachedInputLayouts = mutableMapOf<Int, LayoutInfo>()

    fun onAttach(layoutInfo: LayoutInfo) {
        if (!layoutInfo.isAttached) return
        val inputModifier = try {
            layoutInfo.modifierInfo.firstNotNullOfOrNull { modifierInfo ->
                modifierInfo.modifier as? DTInputTextModifier
            }
        } catch (ex: Exception) { // reading the modifier info may fail
            null
        } ?: return
        inputModifier.compoundNode?.let { node ->
            node.layoutInfo = layoutInfo
        }
        // Stored even when the modifier has no compound node, so it can still serve as a fallback
        // input.
        attachedInputLayouts[layoutInfo.semanticsId] = layoutInfo
    }

    /**
     * All three maps are cleared for the id, so a reattached input starts with no stored value and
     * no focus state.
     */
    fun onDetach(layoutInfo: LayoutInfo) {
        textInputValuesMap.remove(layoutInfo.semanticsId)
        focusStateMap.remove(layoutInfo.semanticsId)
        attachedInputLayouts.remove(layoutInfo.semanticsId)
    }

    /**
     * Track input text change events based on DTInputTextModifier information.
     *
     * The last value of each input is kept; a keystroke is only tracked when a known value changes.
     */
    fun onTextFieldValueChange(input: String, modifier: Modifier) {
        // Without a view holder the change is dropped, and the stored value is not updated.
        val viewHolder = InstrumentorComposeApi.getComposeViewHolder() ?: return
        // Processed later on the view's UI thread.
        viewHolder.view.post {
            processTextFieldValueChange(input, modifier, viewHolder)
        }
    }

    /**
     * Process text input value change. This function must be called on associated view ui thread.
     */
    private fun processTextFieldValueChange(input: String, modifier: Modifier, viewHolder: ViewHolder) {
        // In case modifier is not detected, fall back to the attached inputs.
        val layoutInfo = findInputLayoutInfo(modifier) ?: findAttachedInputLayoutInfo() ?: return

        val oldValue = textInputValuesMap[layoutInfo.semanticsId]
        // The stored value is updated before the validity check, so a change on an invalid layout
        // is still remembered.
        textInputValuesMap[layoutInfo.semanticsId] = input

        // Example: values "a" then "ab" track one keystroke for "ab"; a repeated "ab" or the very
        // first value tracks nothing.
        if (oldValue != null && oldValue != input && layoutInfo.isValid()) {
            TrackingManager.getTrackingApi()
                .trackInputKeystroke(input, layoutInfo.coordinates, viewHolder.view, viewHolder.window)
        }
    }

    /**
     * Extract layoutInfo information from input modifier
     */
    private fun findInputLayoutInfo(modifier: Modifier): LayoutInfo? {
        var inputNode: LayoutInfo? = null
        // The first input modifier in the chain wins; later ones are skipped once a layout is
        // found.
        modifier.foldIn(Unit) { _, modifierElement ->
            if (inputNode == null && modifierElement is DTInputTextModifier) {
                inputNode = modifierElement.compoundNode?.layoutInfo
            }
        }
        return inputNode
    }


    /**
     * Pick an attached input: the only valid one, or otherwise the focused one.
     */
    private fun findAttachedInputLayoutInfo(): LayoutInfo? {
        val inputList = attachedInputLayouts.values.filter { it.isValid() }
        return when {
            // A single valid input is chosen regardless of focus; with zero or several, the
            // focused one is used.
            inputList.size == 1 -> inputList.first()
            else -> { // try to filter input values based on focused input state
                // With several focused entries the first in map order is chosen; with none the
                // result is null and the event is dropped.
                val focusedNodeId = focusStateMap.entries.firstOrNull { it.value }?.key
                focusedNodeId?.let { attachedInputLayouts[it] }?.takeIf { it.isValid() }
            }
        }
    }

    /**
     * Track input focus/unfocus events.
     *
     * Keeps track of the focus state of the owning input node, if one is found for the coordinates.
     */
    fun onTextFieldStateFocus(
        coordinates: LayoutCoordinates?,
        annotatedString: AnnotatedString?,
        focused: Boolean,
    ) {
        // A missing text is reported as an empty string.
        val value = annotatedString?.text ?: ""
        val viewHolder = InstrumentorComposeApi.getComposeViewHolder() ?: return
        coordinates?.let { layoutCoordinates ->
            attachedInputLayouts.values.findOwnerOf(layoutCoordinates)?.let {
                // Focus is recorded only for an input that owns the coordinates, but the event is
                // tracked either way.
                focusStateMap[it.semanticsId] = focused
            }
        }
        // This overload tracks every call, so it does not drop repeated focus events.
        TrackingManager.getTrackingApi()
            .trackInputFocus(value, coordinates, viewHolder.view, viewHolder.window, focused)
    }

    /**
     * Track input focus/unfocus events based on DTInputTextModifier information.
     */
    fun onTextFieldStateFocus(charSequence: CharSequence?, modifier: Modifier?, focused: Boolean) {
        val viewHolder = InstrumentorComposeApi.getComposeViewHolder() ?: return
        // Processed later on the view's UI thread.
        viewHolder.view.post {
            processTextFieldStateFocus(charSequence, modifier, focused, viewHolder)
        }
    }

    /**
     * Process text input focus state. This function must be called on associated view ui thread.
     */
    private fun processTextFieldStateFocus(
        charSequence: CharSequence?,
        modifier: Modifier?,
        focused: Boolean,
        viewHolder: ViewHolder
    ) {
        // In case modifier is not detected, fall back to the attached inputs.
        val layoutInfo = modifier?.let { findInputLayoutInfo(it) } ?: findAttachedInputLayoutInfo() ?: return
        // Only track while the layout is still valid.
        if (layoutInfo.isValid()) {
            // The layout's own coordinates are passed rather than any caller-supplied ones.
            processFocusTracking(charSequence, layoutInfo.coordinates,layoutInfo.semanticsId, focused, viewHolder)
        }
    }

    /**
     * Track a focus event unless the node already has the same focus state.
     */
    private fun processFocusTracking(
        charSequence: CharSequence?,
        coordinates: LayoutCoordinates?,
        semanticsId: Int,
        focused: Boolean,
        viewHolder: ViewHolder
    ) {

        // An id with no stored focus state always tracks its first event, whether focused or not.
        if (focusStateMap[semanticsId] == focused) return  // don't track same event

        focusStateMap[semanticsId] = focused // update focus state machine
        TrackingManager.getTrackingApi()
            .trackInputFocus(
                charSequence?.toString() ?: "",
                coordinates,
                viewHolder.view,
                viewHolder.window,
                focused
            )
    }
}
