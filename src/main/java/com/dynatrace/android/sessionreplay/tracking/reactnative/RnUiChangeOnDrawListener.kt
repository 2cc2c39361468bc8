/*
 * Turns bursts of decor-view draw passes into single onUiChange calls using two competing timers.
 * Each draw restarts the quiet timer and starts the ceiling timer only if none is running.
 * Whichever timer fires first cancels the other and captures. registerOn attaches to one activity
 * at a time, held weakly. unregister detaches it and cancels both timers, so nothing fires
 * afterwards.
 */
package com.dynatrace.android.sessionreplay.tracking.reactnative

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.annotation.VisibleForTesting
import com.dynatrace.android.logging.DTLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Simple OnDrawListener for React Native applications.
 *
 * We use debouncing to reduce noise:
 * - 500ms debounce: waits for 500ms of quiet after last draw before capturing
 * - 2-second max wait: ensures we capture even during continuous animations
 */
@VisibleForTesting
class RnUiChangeOnDrawListener(
    private val scope: CoroutineScope,
    private val onUiChange: () -> Unit
) : ViewTreeObserver.OnDrawListener {
    /**
     * Replaced on every draw; it only completes after a full quiet period with no further draws.
     */
    private var debounceJob: Job? = null
    /**
     * Started at the first draw of a burst and not restarted by later draws, so it measures from
     * the burst's start.
     */
    private var maxWaitJob: Job? = null
    /**
     * A weak reference avoids keeping a finished activity alive; it also records which observer
     * holds this listener.
     */
    private var registeredActivity: WeakReference<Activity>? = null

    override fun onDraw() {
        // Reset debounce timer
        debounceJob?.cancel()
        debounceJob = scope.launch {
            delay(DEBOUNCE_MS)
            // Cancel max wait since we have quiet
            maxWaitJob?.cancel()
            performCapture()
        }

        // Start max wait timer only if not already running
        if (maxWaitJob?.isActive != true) {
            maxWaitJob = scope.launch {
                delay(MAX_DEBOUNCE_MS)
                // Cancel debounce and capture
                debounceJob?.cancel()
                performCapture()
            }
        }
    }

    fun registerOn(activity: Activity): Boolean {
        // Registering again on the same activity is a no-op returning true, so the listener is
        // never added twice.
        if (registeredActivity?.get() == activity) return true
        // Detaches from the previous activity and cancels pending timers, so only one observer
        // holds this listener.
        if (registeredActivity != null) {
            unregister()
        }
        // A dead observer cannot take listeners; the method then returns false with
        // registeredActivity left null.
        val observer = activity.window?.decorView?.viewTreeObserver?.takeIf { it.isAlive }
        if (observer == null) {
            DTLogger.warning("$TAG: cannot register, decorView/ViewTreeObserver unavailable")
        } else {
            observer.addOnDrawListener(this)
            registeredActivity = WeakReference(activity)
            DTLogger.tracking("$TAG: registered OnDrawListener on decorView")
        }
        return observer != null
    }

    fun unregister() {
        // If the activity was collected there is nothing to detach from, but the state is still
        // reset below.
        registeredActivity?.get()?.let { activity ->
            try {
                val observer = activity.window?.decorView?.viewTreeObserver
                if (observer?.isAlive == true) {
                    observer.removeOnDrawListener(this)
                }
            } catch (e: IllegalStateException) {
                DTLogger.warning("$TAG: expected cleanup issue removing OnDrawListener: $e")
            } catch (e: Exception) {
                DTLogger.error("$TAG: unexpected error removing OnDrawListener: $e")
            }
        }
        registeredActivity = null
        // Cancels pending timers, so no capture fires after detaching.
        dispose()
    }

    private fun performCapture() {
        // The timer fired after the activity was collected; unregister clears the reference and
        // cancels the other timer.
        if (registeredActivity?.get() == null) {
            DTLogger.warning("$TAG: activity reference lost (GC'd), capture abandoned")
            unregister()
            return
        }
        try {
            DTLogger.tracking("$TAG: capturing UI change")
            // Callback exceptions are logged here rather than propagating out of the timer
            // coroutine.
            onUiChange()
        } catch (e: Exception) {
            DTLogger.error("$TAG: capture failed during UI change: $e")
        }
    }

    private fun dispose() {
        debounceJob?.cancel()
        maxWaitJob?.cancel()
    }

    private companion object {
        private const val TAG = "RnUiChangeCapture"

        private const val DEBOUNCE_MS = 500L

        private const val MAX_DEBOUNCE_MS = 2000L
    }
}
