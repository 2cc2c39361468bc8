/*
 * Lets callers hold a single ComposeTrackerFactory while the observer behind it changes.
 * updateObserver builds a fresh ComposeTrackerFactoryImpl around the given observer and the shared
 * screenshotHandler, and removeObserver drops it. Every tracker property forwards to the current
 * factory on each read, so all of them return null before the first updateObserver and after
 * removeObserver.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers.compose

import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler

internal class ComposeTrackerFactoryAdapter(
    private val screenshotHandler: ScreenshotHandler
) : ComposeTrackerFactory {
    /**
     * Replaced whole on each updateObserver call. A tracker read before the replacement remains
     * the old factory's object.
     */
    private var currentTrackerFactory: ComposeTrackerFactory? = null

    fun updateObserver(trackingObserver: TrackingObserver) {
        currentTrackerFactory = ComposeTrackerFactoryImpl(trackingObserver, screenshotHandler)
    }

    fun removeObserver() {
        currentTrackerFactory = null
    }

    override val inputTracker: InputTracker?
        get() = currentTrackerFactory?.inputTracker

    override val scrollTracker: ScrollTracker?
        get() = currentTrackerFactory?.scrollTracker

    override val compoundButtonTracker: CompoundButtonTracker?
        get() = currentTrackerFactory?.compoundButtonTracker

    override val tableReloadTracker: TableReloadTracker?
        get() = currentTrackerFactory?.tableReloadTracker

    override val navigationDrawerTracker: NavigationDrawerTracker?
        get() = currentTrackerFactory?.navigationDrawerTracker
}
