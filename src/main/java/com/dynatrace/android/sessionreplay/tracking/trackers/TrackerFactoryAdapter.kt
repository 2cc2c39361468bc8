/*
 * Gives callers one stable TrackerFactory while the observer behind it changes over time.
 * updateObserver wraps the given observer, together with the stored UI state, screenshot handler,
 * masking validator and Compose factory, in a new TrackerFactoryImpl, and removeObserver drops it.
 * Each property reads the current implementation at call time, so a tracker fetched before a swap
 * stays bound to the observer it was built with. updateObserver must run before any property
 * returns a tracker.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.trackers.compose.ComposeTrackerFactory
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator

// Delegates to a factory bound to the current observer; every tracker is null while no observer is set.
internal class TrackerFactoryAdapter(
    private val uiState: UIState,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator,
    private val composeTrackerFactory: ComposeTrackerFactory
) : TrackerFactory {

    /**
     * Null at construction and after removeObserver, and the only state the getters consult.
     */
    private var currentTrackerFactory: TrackerFactory? = null

    /**
     * Each call replaces the whole implementation, so its cached trackers and both coordinators
     * start fresh, even when the same observer is passed twice.
     */
    fun updateObserver(trackingObserver: TrackingObserver) {
        this.currentTrackerFactory =
            TrackerFactoryImpl(
                trackingObserver,
                uiState,
                screenshotHandler,
                maskingValidator,
                composeTrackerFactory
            )
    }

    /**
     * After this, every getter yields null, so callers that use safe calls simply skip tracking
     * until the next updateObserver.
     */
    fun removeObserver() {
        this.currentTrackerFactory = null
    }

    /**
     * Getters re-read the field on every access, so two reads of the same property can return
     * instances from different implementations if updateObserver runs in between.
     */
    override val fragmentTracker: FragmentTracker?
        get() = currentTrackerFactory?.fragmentTracker

    override val windowActionTracker: WindowActionTracker?
        get() = currentTrackerFactory?.windowActionTracker

    override val displayViewTracker: DisplayViewTracker?
        get() = currentTrackerFactory?.displayViewTracker

    override val resolutionTracker: ResolutionTracker?
        get() = currentTrackerFactory?.resolutionTracker

    override val inputTracker: InputTracker?
        get() = currentTrackerFactory?.inputTracker

    override val lifecycleTracker: LifecycleTracker?
        get() = currentTrackerFactory?.lifecycleTracker

    override val navigationTracker: NavigationTracker?
        get() = currentTrackerFactory?.navigationTracker

    override val scrollTracker: ScrollTracker?
        get() = currentTrackerFactory?.scrollTracker

    override val webviewTracker: WebviewTracker?
        get() = currentTrackerFactory?.webviewTracker

    override val tableReloadTracker: TableReloadTracker?
        get() = currentTrackerFactory?.tableReloadTracker

    override val keyboardTracker: KeyboardTracker?
        get() = currentTrackerFactory?.keyboardTracker

    override val compoundButtonTracker: CompoundButtonTracker?
        get() = currentTrackerFactory?.compoundButtonTracker

    override val navigationDrawerTracker: NavigationDrawerTracker?
        get() = currentTrackerFactory?.navigationDrawerTracker

    override val customTracker: CustomEventTracker?
        get() = currentTrackerFactory?.customTracker

    override val startSessionTracker: StartSessionEventTracker?
        get() = currentTrackerFactory?.startSessionTracker

    override val dialogTracker: DialogTracker?
        get() = currentTrackerFactory?.dialogTracker

    override val crossPlatformTracker: CrossPlatformTracker?
        get() = currentTrackerFactory?.crossPlatformTracker

    /**
     * Coordinators also belong to one implementation, so a new observer also brings new, empty
     * coordinators.
     */
    override val navigationCoordinator: NavigationCoordinator?
        get() = currentTrackerFactory?.navigationCoordinator

    override val eventCoordinator: EventCoordinator?
        get() = currentTrackerFactory?.eventCoordinator

    override val secondaryWindowTracker: SecondaryWindowTracker?
        get() = currentTrackerFactory?.secondaryWindowTracker

}
