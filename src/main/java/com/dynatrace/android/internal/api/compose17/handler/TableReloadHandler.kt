/*
 * Reports a table reload to the tracking API when a layout marked with DTTableModifier changes its
 * content. onAttach registers tables by semanticsId, and the attach or detach of a direct child of
 * a registered table counts as a change. onRecomposedTable stamps a registered table's
 * recomposition time. dispatchOnPositionedCallbacks and onNodePositioned keep only stamps under
 * 100 ms old, walk up to a stamped layout and report its parent. Every entry point does nothing
 * while the provider reports scrolling, and every report goes through trackTableChange, which
 * debounces per id for 850 ms.
 */
package com.dynatrace.android.internal.api.compose17.handler

import androidx.compose.ui.layout.LayoutInfo

import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose17.model.DTTableModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager

import kotlinx.coroutines.Job

internal class TableReloadHandler(private val scrollStatusProvider: ScrollStatusProvider) : CoroutineHandler() {
    /**
     * Registered tables with the LayoutInfo seen at attach; an entry leaves only when that table
     * itself detaches.
     */
    private val tableIds: MutableMap<Int, LayoutInfo> = mutableMapOf()

    /**
     * Recomposition times by semanticsId; it is replaced by filtered copies rather than pruned in
     * place.
     */
    private var recomposedTablesTimestamps = mutableMapOf<Int, Long>()

    private var pendingTableReloadJobs: MutableMap<Int, Job> = mutableMapOf()

    fun onAttach(layoutInfo: LayoutInfo) {
        // Re-attaching an id that is already registered neither registers it again nor counts as a
        // change.
        if (scrollStatusProvider.isScrolling() || tableIds.keys.contains(layoutInfo.semanticsId)) return
        val dtTableModifier = if (layoutInfo.isAttached) {
            try {
                layoutInfo.modifierInfo.firstNotNullOfOrNull { it.modifier as? DTTableModifier }
            } catch (ignored: Exception) {
                null
            }
        } else {
            null
        }

        if (dtTableModifier != null) {
            dtTableModifier.currentNode?.layoutInfo = layoutInfo

            tableIds[layoutInfo.semanticsId] = layoutInfo
            trackTableChange(layoutInfo, layoutInfo.semanticsId)
        } else {
            // Not a table: the attach counts as a change only when the direct parent is
            // registered, so deeper descendants are ignored.
            val layoutParent = layoutInfo.parentInfo
            val semanticId = layoutParent?.semanticsId
            if (layoutParent != null && semanticId != null && tableIds.keys.contains(semanticId)) {
                trackTableChange(layoutParent, semanticId)
            }
        }
    }

    fun onDetach(layoutInfo: LayoutInfo) {
        if (scrollStatusProvider.isScrolling()) return
        val semanticId = layoutInfo.semanticsId
        val layoutParent = layoutInfo.parentInfo
        val parentSemanticId = layoutParent?.semanticsId
        // A null from remove means the detached layout was not a table; a detached table is
        // unregistered without a report.
        if (tableIds.remove(semanticId) == null && layoutParent != null && parentSemanticId != null && tableIds.keys.contains(parentSemanticId)) {
            trackTableChange(layoutParent, parentSemanticId)
        }
    }

    fun onRecomposedTable(layoutInfo: LayoutInfo) {
        if (scrollStatusProvider.isScrolling() || !tableIds.keys.contains(layoutInfo.semanticsId)) return
        recomposedTablesTimestamps[layoutInfo.semanticsId] = System.currentTimeMillis()
    }

    fun dispatchOnPositionedCallbacks(layoutInfo: LayoutInfo) {
        if (scrollStatusProvider.isScrolling() || !tableIds.keys.contains(layoutInfo.semanticsId)) return
        // Stamps 100 ms old or older are dropped first; for example, a stamp taken at 1000 is gone
        // at 1100.
        recomposedTablesTimestamps = getRecentlyMeasuredTables()
        val layoutInfoToMatch = getRecomposedLayout(layoutInfo) ?: return

        // Clearing every stamp reports each recomposition once; the table's id is passed for
        // cancelling so a report pending under it is replaced.
        if (InstrumentorComposeApi.composeViewHolder?.toUIComposeView(layoutInfoToMatch) != null) {
            recomposedTablesTimestamps.clear()
            trackTableChange(layoutInfoToMatch, layoutInfoToMatch.semanticsId, layoutInfo.semanticsId)
        }
    }

    fun onNodePositioned(
        layoutInfo: LayoutInfo,
        childrenSemanticsIds: List<Int>,
    ) {
        if (scrollStatusProvider.isScrolling()) return
        val layoutInfoToMatch = findTargetLayoutInfo(layoutInfo, childrenSemanticsIds)
        val layoutToTrack = layoutInfoToMatch?.let { getRecomposedLayout(it) }

        if (layoutInfoToMatch != null && layoutToTrack != null && InstrumentorComposeApi.composeViewHolder?.toUIComposeView(layoutToTrack) != null) {
            // Filtering and then clearing leaves the map empty.
            recomposedTablesTimestamps = getRecentlyMeasuredTables()
            recomposedTablesTimestamps.clear()
            trackTableChange(layoutToTrack, layoutToTrack.semanticsId, layoutInfoToMatch.semanticsId)
        }
    }

    /**
     * Returns the layout itself if it is registered, otherwise the first registered id among the
     * children, in list order.
     */
    private fun findTargetLayoutInfo(
        layoutInfo: LayoutInfo,
        childrenSemanticsIds: List<Int>,
    ): LayoutInfo? {
        if (tableIds.keys.contains(layoutInfo.semanticsId)) {
            return layoutInfo
        }
        val matchedKey = childrenSemanticsIds.firstOrNull { tableIds.containsKey(it) }
        return matchedKey?.let { tableIds[matchedKey] }
    }

    /**
     * Returns the parent of the nearest stamped layout, starting at this one; for a chain A to B
     * to C with only B stamped, a call on A returns C, and it returns null if no layout is
     * stamped.
     */
    private fun getRecomposedLayout(layoutInfo: LayoutInfo): LayoutInfo? {
        if (recomposedTablesTimestamps.keys.contains(layoutInfo.semanticsId)) {
            return layoutInfo.parentInfo
        }
        return layoutInfo.parentInfo?.let { getRecomposedLayout(it) }
    }

    private fun getRecentlyMeasuredTables(): MutableMap<Int, Long> {
        val targetTimestamp = System.currentTimeMillis()
        return recomposedTablesTimestamps.filter { (_, recompositionTimestamp) ->
            targetTimestamp - recompositionTimestamp < RECENT_MEASUREMENT_MILLIS
        }.toMutableMap()
    }

    @Suppress("MagicNumber")
    private fun trackTableChange(
        listLayoutInfo: LayoutInfo,
        listSemanticId: Int,
        cancelSemanticId: Int? = null,
    ) {
        // The job under the cancel id and the job under the list's own id are both cancelled, so
        // changes within 850 ms end in a single report of the last layout given.
        pendingTableReloadJobs[cancelSemanticId ?: listSemanticId]?.cancel()
        pendingTableReloadJobs[listSemanticId]?.cancel()
        pendingTableReloadJobs[listSemanticId] =
            launchWithDelay(TABLE_RELOAD_EVENT_DELAY_MILLIS) {
                pendingTableReloadJobs.remove(listSemanticId)

                val service = InstrumentorComposeApi.composeViewHolder

                // If no view can be resolved for the layout, nothing is reported.
                service?.toUIComposeView(listLayoutInfo)?.let {
                    TrackingManager.trackingApi.trackTableReload(it)
                }
            }
    }

    private companion object {
        const val TABLE_RELOAD_EVENT_DELAY_MILLIS = 850L

        const val RECENT_MEASUREMENT_MILLIS = 100L
    }
}
