package com.dynatrace.android.sessionreplay.core.executor

/**
 * Observer that gets notified when its tasks should stop.
 */
interface TasksObserver {
    /**
     * Called when the observer's tasks should stop; LifecycleHandler is stopped on an emergency
     * stop.
     */
    fun stop()
}
