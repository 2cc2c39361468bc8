/*
 * Scheduled job that enqueues a sync task on the task manager and finishes at once without waiting
 * for that task to run.
 */
package com.dynatrace.android.sessionreplay.core.scheduler

import android.app.job.JobParameters
import android.app.job.JobService

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.executor.TaskManagerImpl
import com.dynatrace.android.sessionreplay.core.executor.syncTask

class SyncJobService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        DTLogger.info("Starting SyncJobService")
        TaskManagerImpl.enqueueTask(applicationContext, syncTask())
        // False tells the system no work continues on this job.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // True asks the system to reschedule the job if it is stopped.
        return true
    }
}
