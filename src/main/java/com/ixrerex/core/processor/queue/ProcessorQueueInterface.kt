/*
 * Queue of processors run from the head: peekFirst reads the current processor without removing
 * it, moveToNext advances, and clear empties the queue.
 */
package com.ixrerex.core.processor.queue

import com.ixrerex.core.processor.ImageProcessorInterface

/**
 * The processors of a capture, run one after the other from the head.
 */
interface ProcessorQueueInterface {
    fun add(processor: ImageProcessorInterface)

    fun peekFirst(): ImageProcessorInterface?

    /** Drops the head and returns the new one, or null when none is left. */
    fun moveToNext(): ImageProcessorInterface?

    fun isEmpty(): Boolean

    fun clear()
}
