package com.dynatrace.agent.view

import com.dynatrace.agent.common.specification.OneAgentSpecification

/**
 * Internal history of ViewContext entries tracked over time.
 *
 * This is not thread-safe.
 *
 * Pruning intentionally depends on existing elements. If everything is active and nothing has
 * ended, no old history can be pruned.
 */
internal class ViewContextHistory {
    private val entries: ArrayDeque<Entry> = ArrayDeque()

    /**
     * Records a ViewContext starting at the given time and prunes entries past the retention time.
     */
    fun record(startingAtMs: Long, viewContext: ViewContext) {
        entries.addLast(Entry(startingAtMs = startingAtMs, viewContext = viewContext))
        // Example: with a retention of 10 minutes, recording at 1,000,000 ms prunes ended entries
        // whose end is before 400,000 ms.
        pruneOlderThan(
            startingAtMs - OneAgentSpecification.RetentionSpecifications.EVENT_RETENTION_TIME.inWholeMilliseconds
        )
    }

    private fun pruneOlderThan(cutoffMs: Long) {
        while (entries.isNotEmpty()) {
            val entry = entries.first()
            // Stops at the first open or recent entry even if older-ending entries lie behind it,
            // since only the front is pruned.
            if (entry.endingAtMs == null || entry.endingAtMs >= cutoffMs) break
            entries.removeFirst()
        }
    }

    /**
     * Sets the ending time of the most recent entry.
     */
    fun enrichWithEndingTime(endingAtMs: Long) {
        // Entries are immutable, so the last one is replaced with a copy; on an empty history
        // nothing happens.
        val last = entries.removeLastOrNull() ?: return
        entries.addLast(last.copy(endingAtMs = endingAtMs))
    }

    /**
     * Find the ViewContext by matching timestamp, searching the newest entries first.
     */
    fun findAt(timestampMs: Long): ViewContext? {
        val iterator = entries.listIterator(entries.size)
        while (iterator.hasPrevious()) {
            val entry = iterator.previous()
            if (entry.startingAtMs > timestampMs) continue
            // Both bounds are inclusive: a timestamp equal to the start or end still matches.
            if (entry.endingAtMs != null && entry.endingAtMs < timestampMs) continue
            // With overlapping entries the newest matching one wins.
            return entry.viewContext
        }
        return null
    }

    data class Entry(
        val startingAtMs: Long,
        val viewContext: ViewContext,
        val endingAtMs: Long? = null,
    )
}
