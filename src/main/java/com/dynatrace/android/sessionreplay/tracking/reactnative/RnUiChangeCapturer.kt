/*
 * While enabled, keeps a draw listener attached to whichever activity is currently resumed, and
 * turns its callbacks into UI change events for the cross-platform tracker. startWatch hooks the
 * lifecycle callbacks once. onActivityResumed records the activity weakly and attaches the
 * listener. Pause and destroy detach it only when they concern that same activity. setEnabled
 * flips a volatile flag and attaches or detaches on the scope, whose default dispatcher is main.
 * The draw callback checks the flag again, so events that arrive after disabling are dropped.
 */
package com.dynatrace.android.sessionreplay.tracking.reactnative

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.listeners.ApplicationWatcher
import com.dynatrace.android.sessionreplay.tracking.trackers.TrackerFactory
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@VisibleForTesting
internal class RnUiChangeCapturer(
    private val trackerFactory: TrackerFactory,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
) : Application.ActivityLifecycleCallbacks, ApplicationWatcher {

    @Synchronized
    override fun startWatch(application: Application) {
        // Together with @Synchronized, the flag stops repeated calls from registering this as a
        // lifecycle callback more than once.
        if (registered) return
        application.registerActivityLifecycleCallbacks(this)
        registered = true
    }

    private var registered: Boolean = false

    @VisibleForTesting
    internal var currentActivity: WeakReference<Activity>? = null

    // volatile enables safe cross-thread visibility
    @Volatile
    private var enabled: Boolean = false

    @VisibleForTesting
    internal val listener: RnUiChangeOnDrawListener = RnUiChangeOnDrawListener(scope) {
        if (enabled) {
            trackerFactory.crossPlatformTracker?.trackUiChangeEvent(RN_UI_CHANGE_EVENT)
        } else {
            DTLogger.capture("drop src=filler reason=inactive")
        }
    }

    @Synchronized
    fun setEnabled(enabled: Boolean) {
        // An unchanged value returns early, so repeated calls launch no extra attach or detach
        // jobs.
        if (this.enabled == enabled) return
        this.enabled = enabled
        // Attaching only happens if a resumed activity is recorded and not yet collected;
        // otherwise the next onActivityResumed attaches.
        scope.launch {
            if (enabled) {
                currentActivity?.get()?.let { listener.registerOn(it) }
            } else {
                listener.unregister()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Recorded even while disabled, so a later setEnabled(true) has an activity to attach to.
        currentActivity = WeakReference(activity)
        if (enabled) {
            listener.registerOn(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (!enabled) return
        // The identity check keeps the pause of some other, untracked activity from detaching the
        // listener.
        if (currentActivity?.get() === activity) {
            listener.unregister()
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity?.get() === activity) {
            // Cleared regardless of the flag, so re-enabling never attaches to a destroyed
            // activity.
            currentActivity = null
            if (enabled) {
                listener.unregister()
            }
        }
    }

    private companion object {
        @VisibleForTesting
        internal const val RN_UI_CHANGE_EVENT = "ReactNativeUIChange"
    }
}
