/*
 * Counts retries up to a fixed limit, then resets the count and reports that the limit was
 * reached.
 */
package com.dynatrace.android.sessionreplay.core.manager

internal class RetryManagerImpl : RetryManager {
    companion object {
        private const val MAX_RETRIES = 3
    }

    private var retries = 0

    override fun clearCounter() {
        retries = 0
    }

    override fun manageRetry(
        maxRetriesLambda: () -> Unit,
        retryLambda: () -> Unit,
    ) {
        // With MAX_RETRIES = 3, calls one to three run retryLambda, and the fourth resets the
        // count and runs maxRetriesLambda.
        if (retries < MAX_RETRIES) {
            retries++
            retryLambda()
        } else {
            clearCounter()
            maxRetriesLambda()
        }
    }
}
