/*
 * Listens for the system close-dialogs broadcast and turns its reason extra into navigation
 * events: the home key becomes HOME and the recent-apps key becomes RECENTS. startWatch creates
 * and registers one receiver per watcher. The receiver forwards each event to the factory's
 * navigation tracker and drops it when that tracker is null.
 */
package com.dynatrace.android.sessionreplay.tracking.listeners

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.dynatrace.android.sessionreplay.tracking.trackers.NavigationTracker
import com.dynatrace.android.sessionreplay.tracking.trackers.TrackerFactory

internal class NavigationWatcher(private val trackerFactory: TrackerFactory) : ApplicationWatcher {

    private var receiver: NavigationReceiver? = null
    private val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)

    @SuppressLint("UnspecifiedRegisterReceiverFlag", "newApi")
    override fun startWatch(application: Application) {
        // Guarding on the stored receiver stops repeated startWatch calls from registering a
        // second receiver.
        if (receiver == null) {
            receiver =
                NavigationReceiver(trackerFactory)
            // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, a flag that only
            // this overload takes; older releases use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                application.registerReceiver(
                    receiver,
                    filter,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                application.registerReceiver(receiver, filter)
            }
        }
    }

    fun stopWatchForTesting(context: Context) {
        context.unregisterReceiver(receiver)
    }

    private class NavigationReceiver(val trackerFactory: TrackerFactory) :
        BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                // A broadcast without a reason extra, or with any other reason, is ignored.
                reason?.let { reasonString ->
                    when (reasonString) {
                        SYSTEM_DIALOG_REASON_HOME_KEY -> trackerFactory.navigationTracker
                            ?.trackNavigationEvent(
                                NavigationTracker.NavigationType.HOME
                            )
                        SYSTEM_DIALOG_REASON_RECENT_APPS -> trackerFactory.navigationTracker
                            ?.trackNavigationEvent(
                                NavigationTracker.NavigationType.RECENTS
                            )
                    }
                }
            }
        }

        private companion object {
            /**
             * Extra key and reason values that the broadcast's reason string is compared against.
             */
            private const val SYSTEM_DIALOG_REASON_KEY = "reason"
            private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
            private const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
        }
    }
}
