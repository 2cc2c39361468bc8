/*
 * Passes a single startWatch call on to every contained watcher, in list order.
 */
package com.dynatrace.android.sessionreplay.tracking.listeners

import android.app.Application

internal class ApplicationWatchers(private val watchers: List<ApplicationWatcher>) {

    /**
     * listOfNotNull drops a null rnUiChangeCapturer, so only the lifecycle and navigation watchers
     * run when it is absent.
     */
    constructor(
        applicationLifecycleWatcher: ApplicationLifecycleWatcher,
        navigationWatcher: NavigationWatcher,
        rnUiChangeCapturer: ApplicationWatcher? = null
    ) : this(
        listOfNotNull(
            applicationLifecycleWatcher,
            navigationWatcher,
            rnUiChangeCapturer
        )
    )

    fun startWatch(application: Application) {
        watchers.forEach {
            it.startWatch(application)
        }
    }
}
