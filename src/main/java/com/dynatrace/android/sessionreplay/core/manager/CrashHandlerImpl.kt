/*
 * Queues the crash flow for the current visit through the context executor, or logs an error when
 * no session has started.
 */
package com.dynatrace.android.sessionreplay.core.manager

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.TrackingState
import com.dynatrace.android.sessionreplay.core.executor.crashFlowTask
import com.dynatrace.android.sessionreplay.core.executor.TaskManager

internal class CrashHandlerImpl(
    private val contextExecutor: ContextExecutor,
    private val trackingState: TrackingState,
    private val taskManager: TaskManager,
) : CrashHandler {
    override fun crash() {
        // The visit id is captured before the executor runs, so the crash flow targets the session
        // that was current at the call.
        trackingState.currentVisitId?.let {
            contextExecutor.execute { context ->
                taskManager.enqueueTask(context, crashFlowTask(it))
            }
        } ?: run {
            DTLogger.error("Trying to handle crash without a current session")
        }
    }
}
