/*
 * Enqueues scheduler-flow tasks in two ways. A coroutine loop enqueues one every 30 seconds, and
 * once accumulated screenshot bytes reach a threshold, one is enqueued at once and the loop timer
 * restarts. start launches the loop in the scope that ContextExecutor provides, and stop cancels
 * it. Every enqueue sets the byte counter back to zero, so the threshold counts bytes since the
 * last sync.
 */
package com.dynatrace.android.sessionreplay.core.scheduler

import android.content.Context
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.TrackingState
import com.dynatrace.android.sessionreplay.core.executor.TaskManager
import com.dynatrace.android.sessionreplay.core.executor.schedulerFlowTask
import com.dynatrace.android.sessionreplay.core.manager.ContextExecutor
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class SyncSchedulerCoroutines(
    private val contextExecutor: ContextExecutor,
    private val taskManager: TaskManager,
    private val trackingState: TrackingState,
    sizeThresholdKb: Int = 100, // KB
) : SyncScheduler {

    /**
     * The default of 100 KB gives 102,400 bytes.
     */
    private val syncImageKbThreshold = sizeThresholdKb * 1024 // bytes
    /**
     * Atomic, so sizes reported from any thread add up without lost updates.
     */
    private val accumulatedScreenshotSize = AtomicInteger(0)
    private var repeatJob: Job? = null

    override fun start() {
        contextExecutor.executeWithCoroutine { context, coroutineScope ->
            repeatJob?.cancel()
            // The old loop is cancelled first so only one loop runs, and the new loop waits a full
            // 30 s before its first enqueue.
            repeatJob = coroutineScope.startAndScheduleJob(context)
        }
    }

    override fun stop() {
        DTLogger.info("SyncSchedulerCoroutines task stop sync")
        repeatJob?.cancel()
        // With the reference cleared, later threshold hits skip restart.
        repeatJob = null
    }

    override fun notifyScreenshotTaken(size: Int) {
        val currentTotal = accumulatedScreenshotSize.addAndGet(size)
        DTLogger.info("Screenshot taken with size: $size bytes. Total accumulated: $currentTotal bytes")

        // With the default threshold, sizes of 60,000 then 50,000 total 110,000, so the second
        // call triggers a sync.
        if (currentTotal >= syncImageKbThreshold) {
            DTLogger.info("Screenshot size threshold ($syncImageKbThreshold bytes) reached.Triggering sync and restarting timer.")
            restart()
        }
    }

    private fun restart() {
        // This only acts while a loop job is held, and restarting the loop moves the next timed
        // sync 30 s past this one.
        repeatJob?.also {
            start()
            triggerSchedulerFlow()
        }
    }

    private fun triggerSchedulerFlow() {
        contextExecutor.execute { context ->
            enqueueSchedulerFlow(context)
        }
    }

    private fun enqueueSchedulerFlow(context: Context) {
        accumulatedScreenshotSize.set(0) // Reset when a sync is triggered
        taskManager.enqueueTask(context, schedulerFlowTask(trackingState.currentVisitId))
    }

    private fun CoroutineScope.startAndScheduleJob(context: Context) = launch {
        try {
            while (isActive) {
                DTLogger.info("SyncSchedulerCoroutines delaying 30s")
                delay(30_000L)
                DTLogger.info("SyncSchedulerCoroutines scheduler triggered")
                enqueueSchedulerFlow(context)
            }
        } catch (e: CancellationException) {
            DTLogger.error(" SyncSchedulerCoroutines cancelled: ${e.message}")
        }
    }
}
