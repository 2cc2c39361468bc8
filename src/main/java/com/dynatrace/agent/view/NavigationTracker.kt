package com.dynatrace.agent.view

import com.dynatrace.agent.common.time.TimeProvider
import com.dynatrace.android.agent.util.Utility
import java.util.concurrent.atomic.AtomicReference

/**
 * Tracks navigation events.
 *
 * This keeps the currently active [NavigationEvent], which will be enriched with [ViewContext] and
 * serialized as JSON when needed.
 */
internal class NavigationTracker(
    private val timeProvider: TimeProvider,
) {
    private val activeNavigationRef = AtomicReference<NavigationEvent?>(null)
    val activeNavigation: NavigationEvent?
        get() = activeNavigationRef.get()

    /**
     * Start tracking a new navigation event, replacing any active one.
     */
    @Synchronized
    fun startNavigation(
        sourceName: String?,
        detectedSourceName: String?,
        sourceInstanceId: String? = null,
        isAutoSendable: Boolean,
    ): NavigationEvent {
        // Checked under the lock, but clearActiveNavigation is not synchronized and can still run
        // between this check and the set.
        if (activeNavigationRef.get() != null) {
            Utility.devLog("dtxNavigation", "Replacing active navigation with a new one")
        }
        return NavigationEvent(
            sourceName = sourceName,
            detectedSourceName = detectedSourceName,
            sourceInstanceId = sourceInstanceId,
            startTime = timeProvider.millisSinceEpoch(),
            isAutoSendable = isAutoSendable,
        ).also { activeNavigationRef.set(it) }
    }

    /**
     * Does not close the event; callers holding it can still close and serialize it.
     */
    fun clearActiveNavigation() {
        activeNavigationRef.set(null)
    }
}
