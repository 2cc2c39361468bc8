package com.dynatrace.android.internal.api.compose15.handler

import androidx.compose.ui.layout.LayoutInfo

import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose15.model.DTTableModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import com.dynatrace.android.sessionreplay.tracking.model.UIContainer

import kotlinx.coroutines.Job

internal class TableReloadHandler(private val scrollStatusProvider: ScrollStatusProvider) :
    CoroutineHandler() {
    /**
     * Holds the semanticsId of each layout that carries a DTTableModifier; an id is added once, on
     * attach, and removed on detach.
     */
    private val tableIds = mutableSetOf<Int>()
    private var recomposedTablesTimestamps = mutableMapOf<Int, Long>()
    private var pendingTableReloadJobs = mutableMapOf<Int, Job>()

    /*
    Basic requirement for tracking a table reload:
    Modified elements must belong to one of the identified lists, and no scrolling may be in progress.
     */
    fun onAttach(layoutInfo: LayoutInfo) {
        // Attach events during a scroll are ignored, as are repeated attaches of a table that is
        // already known.
        if (scrollStatusProvider.isScrolling() || tableIds.contains(layoutInfo.semanticsId)) {
            return
        } else {
            findTableModifier(layoutInfo)
                ?.let {
                    it.currentNode?.layoutInfo = layoutInfo
                    tableIds.add(layoutInfo.semanticsId)
                    trackTableChange(layoutInfo, layoutInfo.semanticsId)
                    // here, trackTableChange() is called right away for the case of a new rendering.
                    // Thus, whatever is visible now is one event.
                }
                ?: layoutInfo.parentInfo?.let { parentLayout ->
                    val semanticsId = parentLayout.semanticsId
                    if (tableIds.contains(semanticsId)) {
                        trackTableChange(parentLayout, semanticsId)
                    }
                }
        }
    }

    private fun findTableModifier(info: LayoutInfo): DTTableModifier? {
        return if (info.isAttached) {
            try {
                info.modifierInfo.find {
                    it.modifier is DTTableModifier
                }?.modifier as DTTableModifier?
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

    fun onDetach(layoutInfo: LayoutInfo) {
        if (scrollStatusProvider.isScrolling() == false) {
            val semanticId = layoutInfo.semanticsId
            val parent = layoutInfo.parentInfo
            // remove() returns false when the detached layout was not itself a table, so only a
            // detached child triggers a reload of its parent table.
            if (tableIds.remove(semanticId).not()) {
                if (parent != null && tableIds.contains(parent.semanticsId)) {
                    trackTableChange(parent, parent.semanticsId)
                }
            }
            // not removing the elems from the recompositions list
        }
    }

    fun onRecomposedTable(layoutInfo: LayoutInfo) {
        if (scrollStatusProvider.isScrolling().not() && tableIds.contains(layoutInfo.semanticsId)) {
            // Only the time of the latest recomposition per table is kept; stale entries are
            // dropped in dispatchOnPositionedCallbacks().
            recomposedTablesTimestamps[layoutInfo.semanticsId] = System.currentTimeMillis()
        }
    }

    /*
    dispatchOnPositioned() is called on each child of a layout: So it's called like a dozen of times
      but only once this distinct table is found the one under recomposition:
    If currently scrolling or if the laid out layout is not of the set of IDs, we're not interested:
    In any case, we're only interested in the state when scrolling stopped - and drawing triggered
    after that a redraw again.
     */
    fun dispatchOnPositionedCallbacks(layoutInfo: LayoutInfo) {
        // Only tables that were recomposed recently are taken into account
        if (scrollStatusProvider.isScrolling().not()) {
            if (tableIds.contains(layoutInfo.semanticsId)) {
                // Drops entries older than 100 ms, so only a recomposition just before this
                // positioning can match.
                recomposedTablesTimestamps = getRecentlyMeasuredTables()

                getRecomposedLayout(layoutInfo)?.let { recomposedTable ->
                    InstrumentorComposeApi.composeViewHolder
                        ?.let { instrumentorComposeViewHolder ->
                            toUIComposeView(
                                instrumentorComposeViewHolder,
                                recomposedTable,
                            )
                        }?.let {
                            // Cleared so that further positioning callbacks from the same
                            // recomposition do not reschedule the event.
                            recomposedTablesTimestamps.clear()
                            trackTableChange(
                                recomposedTable,
                                recomposedTable.semanticsId,
                                layoutInfo.semanticsId
                            )
                        }
                }
            }
        }
    }

    private fun getRecomposedLayout(layout: LayoutInfo): LayoutInfo? {
        return if (recomposedTablesTimestamps.keys.contains(layout.semanticsId)) {
            // Matching walks up from the positioned layout; the result is the parent of the first
            // ancestor, or the layout itself, with a recent timestamp.
            layout.parentInfo
        } else {
            layout.parentInfo?.let {
                getRecomposedLayout(it)
            }
        }
    }

    private fun getRecentlyMeasuredTables(): MutableMap<Int, Long> {
        val timestamp = System.currentTimeMillis()
        return recomposedTablesTimestamps
            .filter {
                timestamp - it.value < RECENT_MEASUREMENT_MILLIS
            }.toMutableMap()
    }

    private companion object {
        const val RECENT_MEASUREMENT_MILLIS = 100L
        const val TABLE_RELOAD_EVENT_DELAY_MILLIS = 850L
    }

    private fun trackTableChange(
        listLayoutInfo: LayoutInfo,
        listSemanticId: Int,
        cancelSemanticId: Int? = null,
    ) {
        // Restarts the 850 ms delay, so a burst of changes on one table yields one reload event.
        pendingTableReloadJobs[cancelSemanticId ?: listSemanticId]?.cancel()
        pendingTableReloadJobs[listSemanticId]?.cancel()

        pendingTableReloadJobs[listSemanticId] = launchWithDelay(
            delayMillis = TABLE_RELOAD_EVENT_DELAY_MILLIS
        ) {
            // Removed before tracking so the map holds only jobs that have not run yet.
            pendingTableReloadJobs.remove(listSemanticId)

            InstrumentorComposeApi.composeViewHolder
                ?.let {
                    toUIComposeView(it, listLayoutInfo)
                }?.let { element ->
                    TrackingManager.getTrackingApi().trackTableReload(element as UIContainer)
                }
        }
    }
}
