/*
 * Tracks value changes of instrumented Compose compound buttons. Attached layouts carrying a
 * DTCompoundBaseModifier are stored, after a delay, in a map keyed by modifier id; detach removes
 * them and onCompoundIdUpdate moves them to a new key. Changes reach tracking through
 * onCompoundValueChange, which looks up the map, or, for radio modifiers, through an update
 * listener set at attach. Both paths resolve a UI view from the current view holder and send
 * trackCompoundChange after the modifier's animation duration.
 */
package com.dynatrace.android.internal.api.compose17.handler

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutInfo
import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose17.model.CompoundData
import com.dynatrace.android.internal.api.compose17.model.DTCompoundBaseModifier
import com.dynatrace.android.internal.api.compose17.model.DTCompoundModifier
import com.dynatrace.android.internal.api.compose17.model.DTCompoundRadioModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

internal class CompoundButtonsHandler(
    private val scrollStatusProvider: ScrollStatusProvider,
) : CoroutineHandler() {
    //region state machine
    private val composableMap = mutableMapOf<Long, CompoundData>()

    fun onAttach(layoutInfo: LayoutInfo) {
        if (!layoutInfo.isAttached) return
        val compoundModifier = try {
            layoutInfo.modifierInfo.firstNotNullOfOrNull {
                it.modifier as? DTCompoundBaseModifier
            }
        } catch (ex: Exception) { // reading the modifier info may fail
            null
        } ?: return

        launchWithDelay {
            // Rechecked because the layout may have detached during the delay; returning here
            // avoids storing an entry for a layout that is gone.
            if (!layoutInfo.isAttached) return@launchWithDelay
            val compoundData = CompoundData(compoundModifier, layoutInfo)
            // An attach with an already stored id replaces the older entry.
            composableMap[compoundModifier.id] = compoundData
            setupRadioButtonEvent(compoundModifier, compoundData, layoutInfo)
        }
    }

    private fun setupRadioButtonEvent(
        compoundModifier: DTCompoundBaseModifier,
        compoundData: CompoundData,
        layoutInfo: LayoutInfo
    ) {
        if (compoundModifier is DTCompoundRadioModifier) {
            compoundModifier.setOnUpdate {
                if (scrollStatusProvider.isScrolling) {
                    // Radio button changes aren't tracked while scrolling.
                    return@setOnUpdate
                }

                val id = compoundModifier.id.toString()
                InstrumentorComposeApi.getComposeViewHolder()?.let { viewHolder ->
                    viewHolder.toUIComposeView(layoutInfo, id)?.let { composable ->
                        launchWithDelay(compoundData.modifier.animationDuration) {
                            TrackingManager.getTrackingApi().trackCompoundChange(compoundModifier.value, composable)
                        }
                    }
                }
            }
        }
    }

    fun onDetach(layoutInfo: LayoutInfo) {
        if (!layoutInfo.isAttached) return
        val compoundModifier = try {
            layoutInfo.modifierInfo.firstNotNullOfOrNull {
                it.modifier as? DTCompoundBaseModifier
            }
        } catch (ex: Exception) { // reading the modifier info may fail
            null
        } ?: return

        // The entry is removed only if the layout still reports attached and its modifier can be
        // read; otherwise it stays in the map.
        if (composableMap.containsKey(compoundModifier.id)) {
            composableMap.remove(compoundModifier.id)
        }
    }

    /**
     * This callback is called by a recalculation caused by the LazyList to update an element ID.
     */
    fun onCompoundIdUpdate(previousId: Long, newId: Long) {
        // For example, previousId 5 and newId 9 move the entry from key 5 to key 9, replacing any
        // entry at 9; without an entry at 5 nothing changes.
        composableMap[previousId]?.let { value ->
            composableMap[newId] = value
            composableMap.remove(previousId)
        }
    }

    fun onCompoundValueChange(modifier: Modifier) {
        // foldIn visits every element of the chain, so each DTCompoundModifier with a stored id is
        // tracked, not just the first.
        modifier.foldIn(Unit) { _, modifierElement ->
            if (modifierElement is DTCompoundModifier) {
                composableMap[modifierElement.id]?.let { compoundData ->
                    trackCompoundChange(compoundData, modifierElement)
                }
            }
        }
    }

    private fun trackCompoundChange(compoundData: CompoundData, modifierElement: DTCompoundModifier) {
        val delayMillis = compoundData.modifier.animationDuration // the positive value will ensure delay to track the event...
        val id = modifierElement.id.toString()

        // Without a view holder or a resolvable view the change is dropped without retry.
        InstrumentorComposeApi.getComposeViewHolder()?.let { viewHolder ->
            viewHolder.toUIComposeView(compoundData.layoutInfo, id)?.let { composable ->
                launchWithDelay(delayMillis) {
                    TrackingManager.getTrackingApi().trackCompoundChange(modifierElement.value, composable)
                }
            }
        }
    }
}
