/*
 * The interface allows null for every tracker; the implementation shown always provides all five.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers.compose

/**
 * The trackers for Compose content; each is null while tracking is off.
 */
internal interface ComposeTrackerFactory {
    val inputTracker: InputTracker?
    val scrollTracker: ScrollTracker?
    val compoundButtonTracker: CompoundButtonTracker?
    val tableReloadTracker: TableReloadTracker?
    val navigationDrawerTracker: NavigationDrawerTracker?
}
