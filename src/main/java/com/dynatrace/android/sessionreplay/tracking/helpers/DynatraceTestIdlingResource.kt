/*
 * Keeps one process-wide counter that increment and decrement move by one, and logs the new count
 * together with the reason.
 */
package com.dynatrace.android.sessionreplay.tracking.helpers

import com.dynatrace.android.logging.DTLogger

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts asynchronous tracking work still under way, and logs each change of the count.
 */
internal object DynatraceTestIdlingResource {
    /**
     * Atomic, so concurrent calls each log a distinct count.
     */
    private val pending = AtomicInteger()

    fun increment(reason: String) {
        DTLogger.testing("idling +1 (${pending.incrementAndGet()}) $reason")
    }

    fun decrement(reason: String) {
        DTLogger.testing("idling -1 (${pending.decrementAndGet()}) $reason")
    }
}
