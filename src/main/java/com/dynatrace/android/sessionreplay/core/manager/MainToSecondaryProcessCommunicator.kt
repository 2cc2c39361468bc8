package com.dynatrace.android.sessionreplay.core.manager

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.DynatraceTestIdlingResource
import com.dynatrace.android.sessionreplay.core.executor.Task
import com.dynatrace.android.sessionreplay.core.executor.services.MessengerCode
import com.dynatrace.android.sessionreplay.core.executor.services.SecondaryProcessService

import java.io.Serializable

/**
 * This class represents the communicator between the main process and the secondary process.
 * It is responsible for binding to the service, sending tasks to the secondary process, and
 * receiving messages from the secondary process to confirm tasks are executed.
 * The only way to communicate with this object is via static access.
 */
@Suppress("TooManyFunctions")
internal object MainToSecondaryProcessCommunicator {

    /**
     * Set on connect and cleared on disconnect, both under the lock; only this object can change
     * it.
     */
    var isBound: Boolean = false
        private set
    private var taskCounter = 0
    private var secondaryMessenger: Messenger? = null
    private val lock = Any()
    /**
     * Replies from the secondary process are handled on the main looper, so the handlers below run
     * on the main thread.
     */
    private val mainProcessMessenger: Messenger = Messenger(
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MessengerCode.TASK_PROCESSED.code -> {
                        synchronized(lock) {
                            // -1 marks a missing task id; only non-negative ids are matched
                            // against pending tasks.
                            val taskId = msg.data.getInt("taskId", -1)
                            if (taskId >= 0) {
                                DTLogger.info(">RECEIVED< taskId: $taskId has finished")
                                // The task is forgotten only after the secondary process confirms
                                // it; an unknown id finds nothing and removes nothing.
                                pendingTasks.remove(pendingTasks.find { it.taskId == taskId })
                            } else {
                                DTLogger.error("Invalid taskId received from secondary process: $taskId")
                            }
                        }
                    }

                    MessengerCode.STOP_SESSION.code -> {
                        SessionReplayManager.lifecycleHandler.stop(false)
                    }

                    MessengerCode.TRACK_TASK_PROCESSED.code -> {
                        DynatraceTestIdlingResource.decrement("Finished tracking task")
                    }

                    else -> {
                        DTLogger.error("Unknown message received from secondary process: ${msg.what}")
                    }
                }
            }
        },
    )

    /**
     * Holds every forwarded task until it is confirmed, so tasks survive a disconnect and are
     * resent on reconnect.
     */
    private val pendingTasks = mutableSetOf<PendingTask>()

    /**
     * Create service connection between the main process and the secondary process.
     * */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName,
            service: IBinder,
        ) {
            synchronized(lock) {
                isBound = true
                DTLogger.info("----------  Secondary process service connected ----------")
                DTLogger.info("Pending tasks to be sent: ${pendingTasks.map { it.task }}")
                secondaryMessenger = Messenger(service)

                // Send all pending tasks to the secondary process
                pendingTasks.forEach { task ->
                    if (!task.sent) {
                        sendMessageToSecondaryProcess(task)
                    }
                }
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            synchronized(lock) {
                isBound = false
                secondaryMessenger = null
                // After a disconnect no task can be assumed delivered, so all are marked unsent
                // and resent on the next connect.
                pendingTasks.forEach { it.sent = false }
                DTLogger.warning("Main process disconnected from secondary process.")
            }
        }
    }

    /**
     * Bind the main process with the secondary process.
     * */
    fun bindWithSecondaryProcess(context: Context) {
        val intent = Intent(context, SecondaryProcessService::class.java)
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Send tasks to the secondary process.
     * */
    fun forwardTaskToSecondary(task: Task) {
        synchronized(lock) {
            // Tasks will be kept in memory until the secondary process service connects or confirms
            // they are completed.
            // This is because the secondary process service can disconnect and reconnect,
            // and the main process will hold tasks until they are confirmed to be executed.
            pendingTasks.add(PendingTask(task, generateOrdinalId(), sent = false))
            // last() is the task just added, as ids only grow and a set built by mutableSetOf
            // keeps insertion order.
            DTLogger.info("Task forward requested, added to pending tasks: ${pendingTasks.last().taskId} - ${pendingTasks.last().task.type}")
            // Send task right away if the connection is already established
            if (secondaryMessenger != null) {
                sendMessageToSecondaryProcess(pendingTasks.last())
            }
        }
    }

    fun resetPendingTasks() {
        pendingTasks.clear()
        taskCounter = 0
    }

    /**
     * Ids start at 1 and increase by one per task, so they always pass the non-negative check in
     * the reply handler.
     */
    private fun generateOrdinalId(): Int = ++taskCounter

    private fun sendMessageToSecondaryProcess(pendingTask: PendingTask) {
        synchronized(lock) {
            secondaryMessenger?.let { messenger ->
                try {
                    val msg = Message.obtain().apply {
                        what = 0
                        data = Bundle().apply {
                            // The task must be Serializable, otherwise the cast throws and the
                            // task stays unsent.
                            putSerializable("task", pendingTask.task as Serializable) // Serialized task
                            putInt("taskId", pendingTask.taskId)
                        }
                        // The secondary process replies through this messenger to confirm tasks.
                        replyTo = mainProcessMessenger // Main process reference
                    }
                    messenger.send(msg)
                    // Marked sent only when send succeeds; a failed send leaves it unsent for the
                    // next connect.
                    pendingTask.sent = true
                    DTLogger.info("Task ${pendingTask.taskId} sent to secondary process: ${pendingTask.task}")
                } catch (e: Exception) {
                    DTLogger.error("Failed to send message to secondary process: $e")
                }
            }
        }
    }
}
