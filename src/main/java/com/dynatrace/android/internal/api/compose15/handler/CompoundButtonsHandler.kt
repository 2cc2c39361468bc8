/*
 * Tracks compound buttons whose modifier chain carries a DTCompoundBaseModifier. onAttach records
 * a CompoundData per modifier id after a delay, onDetach removes it, and onCompoundIdUpdate moves
 * an entry when its id changes, all through the shared composableMap. Value changes arrive through
 * onCompoundValueChange, which looks up the entry and sends the new value to TrackingManager after
 * the modifier's animation duration. Radio modifiers instead get an onUpdate hook that tracks the
 * same way unless scrolling is under way.
 */
package com.dynatrace.android.internal.api.compose15.handler

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutInfo
import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose15.model.CompoundData
import com.dynatrace.android.internal.api.compose15.model.DTCompoundBaseModifier
import com.dynatrace.android.internal.api.compose15.model.DTCompoundModifier
import com.dynatrace.android.internal.api.compose15.model.DTCompoundRadioModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

internal class CompoundButtonsHandler(
    private val scrollStatusProvider: ScrollStatusProvider,
) : CoroutineHandler() {

    /**
     * Map for the Dynatrace Compound composable, keyed by the modifier id.
     */
    private val composableMap = mutableMapOf<Long, CompoundData>()

    fun onAttach(layoutInfo: LayoutInfo) {
        val capturedModifier = if (layoutInfo.isAttached) {
            try {
                // Reading modifierInfo may throw; any exception is treated as no tracked modifier,
                // and only the first matching modifier in the chain is used.
                layoutInfo.modifierInfo.firstNotNullOfOrNull { it.modifier as? DTCompoundBaseModifier }
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (capturedModifier != null) {
            launchWithDelay {
                // The deferred block may run after the node detached, so attachment is checked
                // again before anything is stored.
                if (layoutInfo.isAttached) {
                    val compoundData = CompoundData(capturedModifier, layoutInfo)
                    composableMap[capturedModifier.id] = compoundData
                    setupRadioButtonEvent(capturedModifier, compoundData, layoutInfo)
                }
            }
        }
    }

    private fun setupRadioButtonEvent(
        modifier: DTCompoundBaseModifier,
        compoundData: CompoundData,
        layoutInfo: LayoutInfo,
    ) {
        if (modifier is DTCompoundRadioModifier) {
            (modifier as DTCompoundRadioModifier).onUpdate = onUpdate@{
                // While scrolling, the update is dropped entirely rather than deferred.
                if (scrollStatusProvider.isScrolling()) return@onUpdate

                val tag = (modifier as DTCompoundRadioModifier).id.toString()
                // No compose view holder, or no view built for this tag, ends the update without
                // tracking.
                val uiComposeView = InstrumentorComposeApi.composeViewHolder?.toUIComposeView(layoutInfo, tag) ?: return@onUpdate
                launchWithDelay(compoundData.modifier.animationDuration) {
                    TrackingManager.trackingApi.trackCompoundChange((modifier as DTCompoundRadioModifier).value, uiComposeView)
                }
            }
        }
    }

    fun onDetach(layoutInfo: LayoutInfo) {
        val capturedModifier = if (layoutInfo.isAttached) {
            try {
                layoutInfo.modifierInfo.firstNotNullOfOrNull { it.modifier as? DTCompoundBaseModifier }
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        // Detach only removes entries for modifiers still found on an attached node; a missing key
        // is a no-op.
        capturedModifier?.id?.let { key ->
            if (composableMap.keys.contains(key)) composableMap.remove(key)
        }
    }

    /**
     * Change the Id of the value saved on the map for the modifier, so that we can retrieve it again based on the new id
     *
     * @param prevCompoundId The previous id that was used in the map
     * @param newCompoundId The new compound id that we have to assign.
     */
    fun onCompoundIdUpdate(prevCompoundId: Long, newCompoundId: Long) {
        // If the entry under 5 is moved to 9, lookups by 9 succeed and 5 is gone; an absent 5
        // leaves the map unchanged, and an existing entry under 9 is overwritten.
        val value = composableMap[prevCompoundId]
        if (value != null) {
            composableMap[newCompoundId] = value
            composableMap.remove(prevCompoundId)
        }
    }

    fun onCompoundValueChange(modifier: Modifier) {
        modifier.foldIn(Unit) { _, element ->
            if (element is DTCompoundModifier) {
                // Modifiers never recorded by onAttach, or already removed, have no entry and are
                // not tracked.
                composableMap[element.id]?.let {
                    trackCompoundChange(it, element)
                }
            }
        }
    }

    private fun trackCompoundChange(
        compoundData: CompoundData,
        modifierElement: DTCompoundModifier,
    ) {
        with(compoundData) {
            val duration = modifier.animationDuration
            val tag = modifierElement.id.toString()
            val uiComposeView = InstrumentorComposeApi.composeViewHolder?.toUIComposeView(layoutInfo, tag) ?: return
            // The value is read from modifierElement when the delayed block runs after
            // animationDuration, not at the time of this call.
            launchWithDelay(duration) {
                TrackingManager.trackingApi.trackCompoundChange(modifierElement.value, uiComposeView)
            }
        }
    }
}
