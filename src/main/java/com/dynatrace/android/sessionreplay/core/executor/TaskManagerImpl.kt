/*
 * Sends each task either to the secondary process through MainToSecondaryProcessCommunicator or,
 * when newLogicForSecondaryAllowed is false, to UseCaseQueueJobIntentService through
 * JobIntentService, with the task carried as the "task" extra. Tracking tasks are counted on the
 * test idling resource first.
 */
package com.dynatrace.android.sessionreplay.core.executor

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.DynatraceTestIdlingResource
import com.dynatrace.android.sessionreplay.core.executor.services.UseCaseQueueJobIntentService
import com.dynatrace.android.sessionreplay.core.manager.MainToSecondaryProcessCommunicator
import com.dynatrace.android.sessionreplay.core.manager.newLogicForSecondaryAllowed

class TaskManagerImpl : TaskManager {

    override fun enqueueTask(appContext: Context, task: Task) {
        DTLogger.info("Enqueueing task: $task")

        // The increment is balanced by the decrement in MessengerService's handler when a
        // TRACK_TASK_PROCESSED code arrives.
        if (task.type == TaskType.TRACK_EVENT) {
            DynatraceTestIdlingResource.increment("Enqueueing tracking task: ${task.type} ${task.params}")
        }

        if (newLogicForSecondaryAllowed) {
            MainToSecondaryProcessCommunicator.forwardTaskToSecondary(task)
        } else {
            val intent = Intent(appContext, UseCaseQueueJobIntentService::class.java)
            intent.putExtra("task", task)
            JobIntentService.enqueueWork(appContext, UseCaseQueueJobIntentService::class.java, jobId, intent)
        }
    }

    companion object {
        /**
         * Every enqueue uses this one fixed job id, so all tasks go to the same JobIntentService
         * work queue.
         */
        private const val jobId = 956823457
    }
}
