/*
 * Shared id counter for kinds of update; being atomic, it never hands out the same id twice, even
 * across threads.
 */
package com.ixrerex.core.extraction

import java.util.concurrent.atomic.AtomicInteger

/**
 * Base of the kinds of update an extraction publishes; each kind is an int id.
 */
open class ExtractionUpdateState {
    companion object {
        /** Hands out the ids, so the kinds of every subclass stay distinct. */
        val id = AtomicInteger()
    }
}
