/*
 * Receives codes on a Messenger created at bind time. Its handler runs on the main looper and
 * handles two codes: TRACK_TASK_PROCESSED decrements the test idling resource, and STOP_SESSION
 * stops the session through the lifecycle handler.
 */
package com.dynatrace.android.sessionreplay.core.executor.services

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.dynatrace.android.sessionreplay.core.DynatraceTestIdlingResource
import com.dynatrace.android.sessionreplay.core.manager.LifecycleHandler
import com.dynatrace.android.sessionreplay.core.manager.SessionReplayManager

internal class MessengerService : Service() {
    private var messenger: Messenger? = null

    override fun onBind(intent: Intent): IBinder? {
        // Each bind builds a new handler with the lifecycle handler SessionReplayManager holds at
        // that moment.
        messenger = Messenger(IncomingHandler(SessionReplayManager.lifecycleHandler))

        return messenger?.binder
    }

    internal class IncomingHandler(private val lifecycleHandler: LifecycleHandler) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MessengerCode.TRACK_TASK_PROCESSED.code) {
                DynatraceTestIdlingResource.decrement("Finished tracking task")
            } else if (msg.what == MessengerCode.STOP_SESSION.code) {
                // false is passed straight to the lifecycle handler's stop.
                lifecycleHandler.stop(false)
            } else {
                // Any other code falls through to the default Handler behaviour.
                super.handleMessage(msg)
            }
        }
    }
}
