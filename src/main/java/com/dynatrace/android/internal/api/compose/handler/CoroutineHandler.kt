/*
 * Runs tasks on the main dispatcher after a delay, and can keep only the newest cancellable task
 * alive.
 */
package com.dynatrace.android.internal.api.compose.handler

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal open class CoroutineHandler : CoroutineScope {
    private companion object {
        @Deprecated("Deprecated constant.", level = DeprecationLevel.WARNING)
        const val DEFAULT_DELAY_MILLIS = 300L
    }

    /**
     * A new Job is built on every access, so each launch gets its own parent and no shared job
     * cancels all tasks.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private var currentJob: Job? = null

    fun launchWithDelay(delay: Long = DEFAULT_DELAY_MILLIS, cancellable: Boolean = false, task: () -> Unit): Job {
        // For example, two cancellable calls made within the delay leave only the second task
        // running.
        if (cancellable) {
            currentJob?.cancel()
        }
        // Waits for the given delay before running the task
        val job = launch {
            kotlinx.coroutines.delay(delay)
            task()
        }
        if (cancellable) {
            currentJob = job
        }
        return job
    }
}
