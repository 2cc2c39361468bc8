/*
 * Registers one ApplicationCallback for activity lifecycle events and display changes the first
 * time startWatch runs.
 */
package com.dynatrace.android.sessionreplay.tracking.listeners

import android.app.Application

import com.dynatrace.android.sessionreplay.tracking.interceptors.InterceptorFactory
import com.dynatrace.android.sessionreplay.tracking.trackers.TrackerFactory

internal class ApplicationLifecycleWatcher(
    private val trackerFactory: TrackerFactory,
    private val uiState: UIState,
    private val interceptorFactory: InterceptorFactory
) : ApplicationWatcher {

    private var applicationCallback: ApplicationCallback? = null

    override fun startWatch(application: Application) {
        // The null check turns repeated startWatch calls into no-ops, so the callbacks and the
        // display listener are registered only once.
        if (applicationCallback == null) {
            applicationCallback = ApplicationCallback(trackerFactory, uiState, interceptorFactory)
            application.registerActivityLifecycleCallbacks(applicationCallback)
            applicationCallback?.registerDisplayListener(application)
        }
    }
}
