/*
 * Queues MessengerCode values and delivers them to MessengerService over a bound Messenger. bind
 * only stores a weak context reference, and notify does the real binding. notify enables the
 * service component if needed and requests a bind, and onServiceConnected then flushes the queue.
 * After each flush the component is disabled again. Until bind has stored a live context, notify
 * can only queue codes.
 */
package com.dynatrace.android.sessionreplay.core.executor.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.dynatrace.android.logging.DTLogger
import java.lang.ref.WeakReference

internal class MessengerClient {
    /**
     * Codes wait here until a connection exists. The list also serves as the lock that guards the
     * queue in notify and sendMessages.
     */
    val pendingMessages = mutableListOf<MessengerCode>()
    private var messenger: Messenger? = null
    private var bound = false
    /**
     * Held weakly so the client does not keep the context alive. Once the context is collected,
     * notify only queues codes and sendMessages skips disabling the component.
     */
    private var contextRef: WeakReference<Context>? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            messenger = Messenger(service)
            bound = true

            // Delivers everything notify queued while the bind was pending.
            sendMessages()
        }

        override fun onServiceDisconnected(className: ComponentName) {
            messenger = null
            bound = false
        }
    }

    private fun sendMessages() {
        val messagesToSend: List<MessengerCode>
        // The copy and the clear happen under the lock, so a code added during sending waits for
        // the next flush rather than being sent twice.
        synchronized(pendingMessages) {
            messagesToSend = pendingMessages.toList()
            pendingMessages.clear()
        }
        for (message in messagesToSend) {
            // Only the code travels: arg1 and arg2 are zero, and no data or replyTo is attached.
            val msg = Message.obtain(null, message.code, 0, 0)
            try {
                DTLogger.info("MessengerClient sending message code: ${message.code}")
                messenger?.send(msg)
            } catch (e: RemoteException) {
                var message = e.localizedMessage
                if (message != null) {
                    DTLogger.error("MessengerClient send error: $message")
                }
            }
        }
        // Disables the service component after every flush. notify enables it again before the
        // next bind.
        contextRef?.get()?.let { disableService(it) }
    }

    fun notify(message: MessengerCode) {
        synchronized(pendingMessages) {
            pendingMessages.add(message)

            // When bound, the new code goes out at once along with any leftovers. Otherwise it
            // stays queued until onServiceConnected flushes it.
            if (bound) {
                sendMessages()
            } else {
                contextRef?.get()?.let {
                    enableService(it)
                    it.bindService(
                        Intent(it, MessengerService::class.java),
                        connection,
                        Context.BIND_AUTO_CREATE,
                    )
                }
            }
        }
    }

    private fun disableService(context: Context) {
        if (isServiceEnabled(context)) {
            val componentName = ComponentName(context, MessengerService::class.java)
            val packageManager = context.packageManager
            packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP,
            )
        }
    }

    private fun enableService(context: Context) {
        if (!isServiceEnabled(context)) {
            val componentName = ComponentName(context, MessengerService::class.java)
            val packageManager = context.packageManager
            packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP,
            )
        }
    }

    private fun isServiceEnabled(context: Context): Boolean {
        val componentName = ComponentName(context, MessengerService::class.java)
        val packageManager = context.packageManager
        return packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
    }

    fun bind(context: Context) {
        // This only records the context; bindService is called later, from notify.
        if (bound) return
        contextRef = WeakReference(context)
    }

    fun unbind() {
        if (!bound) return
        // Skipped when not bound, so unbind with no live connection does nothing.
        contextRef?.get()?.unbindService(connection)
        bound = false
    }
}
