/*
 * Keeps a map from compound modifier ids to their modifier and layout data while layout nodes are
 * attached, and reports value changes to the tracking API. onAttach registers a node after a delay
 * and, for DTCompoundRadioModifier instances, installs an onUpdate hook that reports on its own.
 * onCompoundValueChange looks up DTCompoundModifier elements in the map, while onDetach and
 * onCompoundIdUpdate keep the keys current. Each report is sent after a delay equal to the
 * registered modifier's animation duration, and it is dropped when no compose view holder or view
 * can be resolved.
 */
package com.dynatrace.android.internal.api.compose14.handler

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutInfo

import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose14.model.CompoundData
import com.dynatrace.android.internal.api.compose14.model.DTCompoundBaseModifier
import com.dynatrace.android.internal.api.compose14.model.DTCompoundModifier
import com.dynatrace.android.internal.api.compose14.model.DTCompoundRadioModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

/**
 * This handler keeps track of attached compound buttons and reports their value changes
 */
internal class CompoundButtonsHandler(
    private val scrollStatusProvider: ScrollStatusProvider
) : CoroutineHandler() {

    /**
     * Keyed by the modifier's id; an entry exists only once the delayed registration in onAttach
     * has run while the node was still attached.
     */
    private val composableMap = mutableMapOf<Long, CompoundData>()

    fun onAttach(layoutInfo: LayoutInfo) {
        // The first DTCompoundBaseModifier in the node's modifier list is used; if the node is
        // detached or reading modifierInfo throws, nothing is registered.
        val modifier = if (layoutInfo.isAttached) {
            try {
                layoutInfo.modifierInfo.firstOrNull {
                    it.modifier as? DTCompoundBaseModifier != null
                }?.modifier as? DTCompoundBaseModifier
            } catch (e: Exception) {
                null
            }
        } else null

        if (modifier != null) launchWithDelay {
            // The block runs later, so the node may have detached in the meantime; in that case it
            // is not registered.
            if (!layoutInfo.isAttached) return@launchWithDelay
            val compoundData = CompoundData(modifier, layoutInfo)

            // Registering an id that is already present replaces the earlier entry.
            composableMap[modifier.id] = compoundData
            setupRadioButtonEvent(modifier, compoundData, layoutInfo)
        }
    }

    private fun setupRadioButtonEvent(
        modifier: DTCompoundBaseModifier,
        compoundData: CompoundData,
        layoutInfo: LayoutInfo
    ) {
        // Only a DTCompoundRadioModifier gets an onUpdate hook, and each attach overwrites any
        // hook set before it.
        if (modifier is DTCompoundRadioModifier)
            modifier.onUpdate = onUpdate@{
                // Updates that arrive while a scroll is in progress are dropped, not deferred.
                if (scrollStatusProvider.isScrolling()) return@onUpdate
                val sessionHolderId = modifier.id.toString()
                val viewHolder =
                    InstrumentorComposeApi.composeViewHolder ?: return@onUpdate
                val uiComposeView =
                    viewHolder.toUIComposeView(layoutInfo, sessionHolderId) ?: return@onUpdate
                val delay: Long = compoundData.modifier.animationDuration
                // The view is resolved now, but modifier.value is read only when the delayed block
                // runs.
                launchWithDelay(delay) {
                    TrackingManager.trackingApi.trackCompoundChange(
                        modifier.value, uiComposeView
                    )
                }
            }
    }

    fun onDetach(layoutInfo: LayoutInfo) {
        // The lookup mirrors onAttach; when the node already reports detached, no modifier is
        // found and the map is not changed.
        val modifier = if (layoutInfo.isAttached) {
            try {
                layoutInfo.modifierInfo.firstOrNull {
                    it.modifier as? DTCompoundBaseModifier != null
                }?.modifier as? DTCompoundBaseModifier
            } catch (e: Exception) {
                null
            }
        } else null

        if (modifier != null) {
            if (composableMap.keys.contains(modifier.id)) {
                composableMap.remove(modifier.id)
            }
        }
    }

    fun onCompoundIdUpdate(previousId: Long, newId: Long) {
        // If previousId is unknown, nothing changes; an existing entry under newId is overwritten
        // by the moved data.
        val data = composableMap[previousId]
        data?.let {
            composableMap[newId] = it
            composableMap.remove(previousId)
        }
    }

    fun onCompoundValueChange(modifier: Modifier) {
        // Every DTCompoundModifier element in the chain whose id is registered is reported, so one
        // chain can produce several reports.
        modifier.foldIn(Unit) { _, value ->
            if (value is DTCompoundModifier) {
                val compoundModifier = value
                val compoundId = compoundModifier.id

                val compoundData = composableMap[compoundId]
                compoundData?.let {
                    trackCompoundChange(it, compoundModifier)
                }
            }
        }
    }

    private fun trackCompoundChange(
        compoundData: CompoundData,
        modifierElement: DTCompoundModifier
    ) {
        // The delay comes from the registered modifier, while the reported value is read from
        // modifierElement when the delayed block runs; a missing view holder or view ends the call
        // with nothing scheduled.
        val delay: Long = compoundData.modifier.animationDuration

        val sessionHolderId = modifierElement.id.toString()
        val viewHolder =
            InstrumentorComposeApi.composeViewHolder ?: return
        val uiComposeView =
            viewHolder.toUIComposeView(compoundData.layoutInfo, sessionHolderId) ?: return

        launchWithDelay(delay) {
            TrackingManager.trackingApi.trackCompoundChange(
                modifierElement.value, uiComposeView
            )
        }
    }


}
