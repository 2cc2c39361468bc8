package com.dynatrace.android.sessionreplay.tracking.trackers

/**
 * Single source for every tracker so callers share the same instances and their dependencies; a
 * tracker is null while tracking is off.
 */
internal interface TrackerFactory {
    val webviewTracker: WebviewTracker?
    val navigationTracker: NavigationTracker?
    val lifecycleTracker: LifecycleTracker?
    val keyboardTracker: KeyboardTracker?
    val inputTracker: InputTracker?
    val crossPlatformTracker: CrossPlatformTracker?
    val eventCoordinator: EventCoordinator?
    val navigationCoordinator: NavigationCoordinator?
    val startSessionTracker: StartSessionEventTracker?
    val customTracker: CustomEventTracker?
    val windowActionTracker: WindowActionTracker?
    val displayViewTracker: DisplayViewTracker?
    val compoundButtonTracker: CompoundButtonTracker?
    val scrollTracker: ScrollTracker?
    val tableReloadTracker: TableReloadTracker?
    val fragmentTracker: FragmentTracker?
    val resolutionTracker: ResolutionTracker?
    val navigationDrawerTracker: NavigationDrawerTracker?
    val secondaryWindowTracker: SecondaryWindowTracker?
    val dialogTracker: DialogTracker?
}
