/*
 * Receives work intents that each carry a serializable Task and passes each task to the shared
 * TaskExecutor on JobIntentService's worker thread. onCreate pulls dependencies from
 * AgentInjection and then registers this service with the SessionStopHandler, which can later call
 * stop(); onDestroy unregisters it. A stop flag in the companion object is shared by every
 * instance in the process. While it is set, onHandleWork drops all tasks except a few listed
 * types, until a RESET_EMERGENCY_STOP_STATUS task clears it. After a TRACK_EVENT task runs, the
 * handler's messenger client, if present, is notified.
 */
package com.dynatrace.android.sessionreplay.core.executor.services

import android.content.Intent
import androidx.core.app.JobIntentService
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.configuration.ConfigurationController
import com.dynatrace.android.sessionreplay.core.executor.Task
import com.dynatrace.android.sessionreplay.core.executor.TaskExecutor
import com.dynatrace.android.sessionreplay.core.executor.TaskType
import com.dynatrace.android.sessionreplay.core.injection.AgentInjection
import java.io.Serializable

class UseCaseQueueJobIntentService : JobIntentService(), StoppableJobQueue {
    private lateinit var taskExecutor: TaskExecutor
    private lateinit var configurationController: ConfigurationController
    private lateinit var sessionStopHandler: SessionStopHandler

    // Tasks that are still executed after the service has been stopped
    private val whitelistedTasks: Set<TaskType> =
        HashSet(
            listOf(
                TaskType.FLOW_STOP,
                TaskType.SAVE_SERVER_CONFIG,
                TaskType.SAVE_AGENT_CONFIG,
                TaskType.SAVE_TRANSMISSION_MODE,
            ),
        )

    init {
        DTLogger.info("UseCaseQueueJobIntentService initialized")
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        DTLogger.info("onStartCommand is called")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        DTLogger.info("onHandleWork onCreate() is called")

        // inject() runs before super.onCreate() so sessionStopHandler is set before registerQueue
        // below. AgentInjection.init builds the graph only once, so later service instances reuse
        // the same executor and handler.
        inject()

        super.onCreate()
        // Passing this queue lets the handler call stop() on it later.
        sessionStopHandler.registerQueue(this, applicationContext)
    }

    override fun onDestroy() {
        DTLogger.info("onHandleWork onDestroy() is called")
        // Undoes the registration made in onCreate before the service is torn down.
        sessionStopHandler.unregisterQueue()
        super.onDestroy()
    }

    /**
     * Each intent holds one task. Any Exception from reading or executing it is logged and
     * swallowed, so it never leaves onHandleWork.
     */
    override fun onHandleWork(intent: Intent) {
        try {
            DTLogger.info("onHandleWork is called")
            val task = getTask(intent)

            if (task == null) {
                DTLogger.error("Task is null, ignoring intent")

                return
            }

            DTLogger.info("onHandleWork task: $task")

            // The reset is checked before the stop gate, so it gets through even while stopped. It
            // only clears the flag and is never passed to the executor.
            if (task.type == TaskType.RESET_EMERGENCY_STOP_STATUS) {
                stopped = false
                DTLogger.info("Reset emergency stop executed")

                return
            }

            // Example: after stop(), a FLOW_STOP task still executes, but a TRACK_EVENT task
            // returns here with a warning.
            if (stopped && !whitelistedTasks.contains(task.type)) {
                DTLogger.warning("Service was previously stopped")

                return
            }

            DTLogger.info("onHandleWork calling execute()")

            taskExecutor.execute(task)

            DTLogger.info("onHandleWork execute() called")

            // The notification is sent only for TRACK_EVENT and only after execute returns without
            // throwing. If messengerClient is null, nothing is sent.
            if (task.type == TaskType.TRACK_EVENT) {
                sessionStopHandler.messengerClient?.notify(MessengerCode.TRACK_TASK_PROCESSED)
            }
        } catch (e: Exception) {
            DTLogger.error("Task intent processing failed with error: $e, ignoring task")
        }
    }

    /**
     * Returns null when the extras are missing, the TASK key is absent, or the stored value is not
     * a Task.
     */
    private fun getTask(intent: Intent): Task? {
        val taskObject: Serializable? = intent.extras?.getSerializable(TASK)

        if (taskObject is Task) {
            return taskObject
        }

        return null
    }

    private fun inject() {
        DTLogger.info("onHandleWork inject() is called")

        if (applicationContext != null) {
            DTLogger.info("onHandleWork has applicationContext")
        }

        AgentInjection.init(applicationContext)
        configurationController = ConfigurationController(this)
        taskExecutor = AgentInjection.get().taskExecutor
        sessionStopHandler = AgentInjection.get().sessionStopHandler
    }

    /**
     * Sets the companion flag, so the stop also holds for later instances of this service in the
     * same process until a reset task arrives.
     */
    override fun stop() {
        stopped = true
        DTLogger.info("onHandleWork stop() is called")
    }

    companion object {
        const val JOB_ID: Int = 956823457
        const val TASK: String = "task"
        /**
         * Process-wide rather than per instance; starts false.
         */
        private var stopped: Boolean = false
    }
}
