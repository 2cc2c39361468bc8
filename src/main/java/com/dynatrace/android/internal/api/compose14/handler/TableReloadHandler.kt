package com.dynatrace.android.internal.api.compose14.handler

import android.annotation.SuppressLint
import androidx.compose.ui.layout.LayoutInfo
import com.dynatrace.android.internal.api.compose.InstrumentorComposeApi
import com.dynatrace.android.internal.api.compose.handler.CoroutineHandler
import com.dynatrace.android.internal.api.compose.util.toUIComposeView
import com.dynatrace.android.internal.api.compose14.model.DTTableModifier
import com.dynatrace.android.sessionreplay.tracking.TrackingManager
import kotlinx.coroutines.Job

// we observe two different actions on lazy list layout measures:
// - list scrolling
// - list reload

// since these actions both trigger onMeasure callbacks of individual item layout nodes, we need extra logic
// to ensure these types of interactions are properly distinguished

// this handler observes onMeasure callbacks on item layout nodes
// whenever a new item layout node is attached to the composition,
// a new "possible" table reload event is captured and timestamped

// these "possibles" are passed to the parent of layout node's parent via onPositioned calls
// in case of many callbacks arriving closely in time,
// timecheck is performed via getRecentlyMeasuredTables

// if all the checks pass, the updates in items are consumed

class TableReloadHandler(private val scrollStatusProvider: ScrollStatusProvider) : CoroutineHandler() {
    private val tableIds: MutableSet<Int> = mutableSetOf()

    private var recomposedTablesTimestamps: MutableMap<Int, Long> = mutableMapOf()
    private var pendingTableReloadJobs: MutableMap<Int, Job> = mutableMapOf()

    @SuppressLint("NewApi")
    fun onAttach(layoutInfo: LayoutInfo) {
        // Item attach and detach during scrolling look like reloads, so they are ignored while the
        // scroll handler reports activity.
        if (!scrollStatusProvider.isScrolling() && !tableIds.contains(layoutInfo.semanticsId)) {
            val tableModifier = extractTableModifier(layoutInfo)
            if (tableModifier != null) {
                tableModifier.currentNode?.layoutInfo = layoutInfo
                tableIds.add(layoutInfo.semanticsId)

                // A newly attached table counts as a change of that table; an attached child of a
                // known table counts as a change of its parent.
                trackTableChange(layoutInfo, layoutInfo.semanticsId)
            } else {
                val parent = layoutInfo.parentInfo
                val parentId = parent?.semanticsId
                if (parent != null && parentId != null && tableIds.contains(parentId)) {
                    trackTableChange(parent, parentId)
                }
            }
        }
    }

    @SuppressLint("NewApi")
    fun onDetach(layoutInfo: LayoutInfo) {
        if (!scrollStatusProvider.isScrolling()) {
            val id = layoutInfo.semanticsId
            val parent = layoutInfo.parentInfo
            val parentId = parent?.semanticsId
            if (
                !tableIds.remove(id) &&
                parent != null &&
                parentId != null &&
                tableIds.contains(parentId)
            ) {
                trackTableChange(parent, parentId)
            }
        }
    }

    fun onRecomposedTable(layoutInfo: LayoutInfo) {
        if (!scrollStatusProvider.isScrolling() && tableIds.contains(layoutInfo.semanticsId)) {
            val id = layoutInfo.semanticsId
            recomposedTablesTimestamps[id] = System.currentTimeMillis()
        }
    }

    // to process a table reload only after layout, TableReloadHandler attaches to onPositioned calls
    // we're interested only in calls for items in a known table, not any other parent layouts
    fun dispatchOnPositionedCallbacks(layoutInfo: LayoutInfo) {
        if (!scrollStatusProvider.isScrolling() && tableIds.contains(layoutInfo.semanticsId)) {
            // Drops timestamps 100 ms or older, e.g. one recorded at 1000 and checked at 1100 is
            // discarded, so only measures close in time count as a reload.
            recomposedTablesTimestamps = getRecentlyMeasuredTables()
            val tableReloadLayout = getRecomposedLayout(layoutInfo)
            if (
                tableReloadLayout != null &&
                InstrumentorComposeApi.composeViewHolder?.toUIComposeView(tableReloadLayout) != null
            ) {
                // Consumes all recent timestamps so the same measure burst does not trigger a
                // second reload event.
                recomposedTablesTimestamps.clear()
                trackTableChange(
                    tableReloadLayout,
                    tableReloadLayout.semanticsId,
                    layoutInfo.semanticsId,
                )
            }
        }
    }

    // we identify the layout that was measured (or updated) the most recently
    private fun getRecomposedLayout(layoutInfo: LayoutInfo): LayoutInfo? {
        // Walks up from the positioned layout until an ancestor with a recent timestamp is found
        // and returns that ancestor's parent; null when none matches.
        if (recomposedTablesTimestamps.keys.contains(layoutInfo.semanticsId)) {
            return layoutInfo.parentInfo
        } else {
            return layoutInfo.parentInfo?.let { getRecomposedLayout(it) }
        }
    }

    // we filter the map to approximately exclude lazy lists scrolling
    private fun getRecentlyMeasuredTables(): MutableMap<Int, Long> {
        val now = System.currentTimeMillis()
        return recomposedTablesTimestamps
            .filter { (now - it.value) < RECENT_MEASUREMENT_MILLIS }
            .toMutableMap()
    }

    @SuppressLint("NewApi")
    private fun extractTableModifier(layout: LayoutInfo): DTTableModifier? {
        if (!layout.isAttached) {
            return null
        }
        return try {
            layout.modifierInfo.firstNotNullOfOrNull {
                it.modifier as? DTTableModifier
            }
        } catch (exc: Exception) {
            null
        }
    }

    private fun trackTableChange(
        listLayoutInfo: LayoutInfo,
        listSemanticId: Int,
        cancelSemanticId: Int? = null,
    ) {
        // Cancelling by cancelSemanticId lets a positioned callback replace the job keyed by the
        // positioned layout, while the new job is always stored under the list id.
        pendingTableReloadJobs[cancelSemanticId ?: listSemanticId]?.cancel()
        pendingTableReloadJobs[listSemanticId]?.cancel()
        pendingTableReloadJobs[listSemanticId] =
            launchWithDelay(TABLE_RELOAD_EVENT_DELAY_MILLIS) {
                pendingTableReloadJobs.remove(listSemanticId)
                InstrumentorComposeApi.composeViewHolder?.toUIComposeView(listLayoutInfo)?.let { view ->
                    TrackingManager.trackingApi.trackTableReload(view)
                }
            }
    }

    private companion object {
        const val RECENT_MEASUREMENT_MILLIS = 100L
        const val TABLE_RELOAD_EVENT_DELAY_MILLIS = 850L
    }
}
