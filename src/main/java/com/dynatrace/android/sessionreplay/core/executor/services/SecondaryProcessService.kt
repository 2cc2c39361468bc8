/*
 * Runs tasks that arrive over a bound Messenger. Each message carries a serialized Task and a task
 * id, and its replyTo becomes the channel for answers. Tasks run one at a time under a mutex on IO
 * coroutines. After each one the service replies with TASK_PROCESSED and the id, and also
 * TRACK_TASK_PROCESSED for tracking tasks. While bound it is registered with the session stop
 * handler. A stop with stopPending set blocks all but a few task types until a
 * RESET_EMERGENCY_STOP_STATUS task arrives. onCreate fills the lateinit executor and stop handler,
 * which onBind and enqueueTask rely on.
 */
package com.dynatrace.android.sessionreplay.core.executor.services

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.executor.Task
import com.dynatrace.android.sessionreplay.core.executor.TaskExecutor
import com.dynatrace.android.sessionreplay.core.executor.TaskType
import com.dynatrace.android.sessionreplay.core.injection.AgentInjection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Suppress("DEPRECATION")
internal class SecondaryProcessService : Service(), StoppableTaskQueue {
    private lateinit var taskExecutor: TaskExecutor
    private lateinit var sessionStopHandler: NewSessionStopHandler
    private var mainProcessMessenger: Messenger? = null
    private val secondaryMessenger = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Every incoming message replaces the reply target, so answers go to whoever sent
            // last.
            mainProcessMessenger = msg.replyTo

            val task = getTaskOrNull(msg)
            val taskId = getTaskIdOrNull(msg)
            // A message whose task cannot be read is logged and dropped, and no reply is sent for
            // it.
            if (task != null && taskId != null) {
                enqueueTask(task, taskId)
            } else {
                DTLogger.error("$TAG received invalid message: $msg")
            }
        }
    })
    /**
     * These types still execute after an emergency stop. Every other type except the reset task is
     * skipped while stopped is true.
     */
    private val whitelistedTasks = hashSetOf(
        TaskType.FLOW_STOP,
        TaskType.SAVE_SERVER_CONFIG,
        TaskType.SAVE_AGENT_CONFIG,
        TaskType.SAVE_TRANSMISSION_MODE,
    )

    override fun onCreate() {
        super.onCreate()
        AgentInjection.init(applicationContext)
        taskExecutor = AgentInjection.get().taskExecutor
        sessionStopHandler = AgentInjection.get().newSessionStopHandler
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The intent is ignored. START_STICKY asks the system to recreate the service if it is
        // killed.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        DTLogger.info("$TAG CONNECTED")
        // Registering lets the stop handler call stop on this service while a client is bound.
        sessionStopHandler.registerQueue(this)
        return secondaryMessenger.binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        DTLogger.info("$TAG DISCONNECTED")
        sessionStopHandler.unregisterQueue()
        mainProcessMessenger = null
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        DTLogger.info("$TAG DESTROYED")
        sessionStopHandler.unregisterQueue()
        mainProcessMessenger = null
        super.onDestroy()
    }

    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()

    override fun stop(stopPending: Boolean) {
        DTLogger.info("$TAG stop is called")
        // With stopPending false, stop only forwards STOP_SESSION. With it true, stop also sets
        // the shared flag that gates later tasks.
        if (stopPending) {
            stopped = true
        }
        sendMessageToMainProcess(MessengerCode.STOP_SESSION)
    }

    private fun enqueueTask(task: Task, taskId: Int) {
        DTLogger.info("$TAG --->--->---> enqueue $taskId: $task")

        // Each task gets its own coroutine, and the mutex keeps any two tasks from executing at
        // the same time.
        serviceScope.launch {
            mutex.withLock {
                try {
                    // The reset task only clears the flag and is never passed to the executor.
                    if (task.type == TaskType.RESET_EMERGENCY_STOP_STATUS) {
                        stopped = false
                        DTLogger.info("$TAG executed $taskId: $task")
                    } else if (stopped && !whitelistedTasks.contains(task.type)) {
                        DTLogger.warning("$TAG $taskId: $task not executed, service was previously stopped")
                    } else {
                        taskExecutor.execute(task)
                        DTLogger.info("$TAG executed $taskId: $task")
                    }
                } catch (e: Exception) {
                    DTLogger.error("$TAG failed $taskId: $task processing failed with error: $e, ignoring task")
                }
                sendMessageToMainProcess(MessengerCode.TASK_PROCESSED, Bundle().apply { putInt("taskId", taskId) })

                // This gives the receiver the code that balances the idling resource increment
                // made when the tracking task was enqueued.
                if (task.type == TaskType.TRACK_EVENT) {
                    sendMessageToMainProcess(MessengerCode.TRACK_TASK_PROCESSED)
                }
            }
        }
    }

    private fun sendMessageToMainProcess(messengerCode: MessengerCode, bundle: Bundle? = null) {
        // With no reply target yet, the code is logged as undeliverable and not kept for later.
        mainProcessMessenger?.let {
            try {
                val message = Message.obtain().apply {
                    what = messengerCode.code
                    data = bundle
                }
                it.send(message)
            } catch (e: RemoteException) {
                DTLogger.error("$TAG Failed to send message to main process $e")
            }
        } ?: DTLogger.error("$TAG Main process Messenger is not available.")
    }

    private fun getTaskOrNull(msg: Message): Task? {
        // Android 13 added the typed getSerializable. Older versions use the untyped call with a
        // safe cast, which yields null for an object of another type.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            msg.data.getSerializable("task", Task::class.java)
        } else {
            msg.data.getSerializable("task") as? Task
        }
    }

    private fun getTaskIdOrNull(msg: Message): Int? {
        return msg.data.getInt("taskId")
    }

    companion object {
        private const val TAG = "---- SecondaryProcessService->"
        /**
         * Kept in the companion object, so the flag is shared by every instance in the process and
         * survives the service being recreated.
         */
        private var stopped: Boolean = false
    }
}
