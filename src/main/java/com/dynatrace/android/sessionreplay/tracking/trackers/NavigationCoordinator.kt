/*
 * Holds two flags that trackers set and read: one for fragment navigation, one for a
 * navigation-started display capture.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

/**
 * Shared navigation state: while a fragment transition is being captured, or a display started by
 * a navigation is still being captured, other captures hold back.
 */
internal class NavigationCoordinator {
    private var fragmentNavigationActive = false
    private var navigationDisplayPipelineActive = false

    fun isFragmentNavigationActive(): Boolean = fragmentNavigationActive

    /**
     * True while either flag is set; isFragmentNavigationActive checks only the first.
     */
    fun isNavigationTransitioning(): Boolean = fragmentNavigationActive || navigationDisplayPipelineActive

    /**
     * Starts and finishes are not counted: two starts and one finish leave the flag clear.
     */
    fun onFragmentNavigationStarted() {
        fragmentNavigationActive = true
    }

    fun onFragmentNavigationFinished() {
        fragmentNavigationActive = false
    }

    fun onNavigationDisplayPipelineStarted() {
        navigationDisplayPipelineActive = true
    }

    fun onNavigationDisplayPipelineFinished() {
        navigationDisplayPipelineActive = false
    }
}
