/*
 * Accumulates time spent per named state and packs it, with a distance, into analytics metadata.
 * buildMetaInfo credits the time since lastTimestamp to currentState, but only when both are
 * non-null. It then converts every total to seconds and clears all state, so each report covers
 * only time since the previous reset.
 */
package ixrerex.liveness

import com.ixrerex.analytics.MetaInfo

class ExtractionStateTimer {

    val stateDurations = LinkedHashMap<String, Long>()
    var currentState: String? = null
    var lastTimestamp: Long? = null

    @Synchronized
    fun buildMetaInfo(distance: Distance): MetaInfo {
        val meta = MetaInfo()

        val now = System.currentTimeMillis()
        currentState?.also { key ->
            val previous = stateDurations[key] ?: 0L
            lastTimestamp?.also {
                // Example: lastTimestamp 1000, now 3500, previous 2000 gives 4500 ms for this
                // state.
                stateDurations[key] = now - it + previous
            }
        }
        lastTimestamp = now

        val durations = if (stateDurations.isEmpty()) {
            null
        } else {
            // Milliseconds to seconds, e.g. 4500 becomes 4.5; an empty map adds no
            // extractionStates entry.
            stateDurations.mapValues { (_, spent) ->
                spent / 1000.0
            }
        }

        durations?.also {
            meta.put("extractionStates", it)
        }
        meta.put("distance", distance.toString())

        // Also nulls lastTimestamp, so the assignment above is discarded and later calls credit
        // nothing until the fields are set again.
        reset()

        return meta
    }

    @Synchronized
    fun reset() {
        currentState = null
        lastTimestamp = null
        stateDurations.clear()
    }
}
