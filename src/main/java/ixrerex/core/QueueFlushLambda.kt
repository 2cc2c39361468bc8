/*
 * Wraps a QueueProcessor so that invoking this object flushes it.
 */
package ixrerex.core

import com.ixrerex.core.api.QueueProcessor

class QueueFlushLambda(
    private val processor: QueueProcessor,
) {

    operator fun invoke() {
        processor.flush()
    }
}
