/*
 * Builds the trackers that report to one tracking observer. Both coordinators are created when the
 * factory is constructed. Eight trackers are cached in private fields on first access and reused
 * afterwards, while the rest are constructed anew on every property read. Several getters cast the
 * observer to ScreenObserver or NavigationObserver, so the observer passed in must implement
 * whichever of those the trackers in use need. The event coordinator receives this factory, so it
 * can fetch trackers through these same getters.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers

import com.dynatrace.android.sessionreplay.tracking.listeners.UIState
import com.dynatrace.android.sessionreplay.tracking.observer.NavigationObserver
import com.dynatrace.android.sessionreplay.tracking.observer.ScreenObserver
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import com.dynatrace.android.sessionreplay.tracking.trackers.compose.ComposeTrackerFactory
import com.dynatrace.android.sessionreplay.tracking.validator.masking.MaskingValidator

/**
 * composeTrackerFactory is a plain constructor parameter, not a property, because it is only
 * needed to build eventCoordinator.
 */
internal class TrackerFactoryImpl(
    private val trackingObserver: TrackingObserver,
    private val uiState: UIState,
    private val screenshotHandler: ScreenshotHandler,
    private val maskingValidator: MaskingValidator,
    composeTrackerFactory: ComposeTrackerFactory
) : TrackerFactory {

    /**
     * Each cache stays null until its getter first runs and then holds that instance for the life
     * of this factory, so state kept inside those trackers survives repeated lookups.
     */
    private var fragmentTrackerCache: FragmentTracker? = null
    private var windowActionTrackerCache: WindowActionTracker? = null
    private var displayViewTrackerCache: DisplayViewTracker? = null
    private var inputTrackerCache: InputTracker? = null
    private var lifecycleTrackerCache: LifecycleTracker? = null
    private var dialogTrackerCache: DialogTracker? = null
    private var crossPlatformTrackerCache: CrossPlatformTracker? = null
    private var secondaryWindowTrackerCache: SecondaryWindowTracker? = null

    /**
     * One instance is passed to both the fragment tracker and the display view tracker, so they
     * coordinate through the same object.
     */
    override val navigationCoordinator: NavigationCoordinator = NavigationCoordinator()

    /**
     * Property initializers run top to bottom, so navigationCoordinator must be declared above
     * this line or a null would be passed; this is handed over while construction is still
     * underway.
     */
    override val eventCoordinator: EventCoordinator =
        EventCoordinator(navigationCoordinator, this, composeTrackerFactory)

    override val fragmentTracker: FragmentTracker
        get() {
            // The Elvis operator reuses the cached tracker, so the ScreenObserver cast and the
            // constructor run only on the first access.
            val fragmentTracker =
                fragmentTrackerCache
                    ?: FragmentTracker(
                        trackingObserver as ScreenObserver,
                        screenshotHandler,
                        maskingValidator,
                        navigationCoordinator
                    )

            // Writing back on every call is harmless, because after the first access it stores the
            // same instance again.
            fragmentTrackerCache = fragmentTracker

            return fragmentTracker
        }

    override val windowActionTracker: WindowActionTracker
        get() {
            val windowActionTracker = windowActionTrackerCache ?: WindowActionTracker(
                trackingObserver
            )
            windowActionTrackerCache = windowActionTracker

            return windowActionTracker
        }

    override val displayViewTracker: DisplayViewTracker
        get() {
            val displayViewTracker =
                displayViewTrackerCache
                    ?: DisplayViewTracker(
                        trackingObserver as ScreenObserver,
                        screenshotHandler,
                        maskingValidator,
                        uiState,
                        navigationCoordinator
                    )

            displayViewTrackerCache = displayViewTracker

            return displayViewTracker
        }

    /**
     * Not cached, so each read builds a separate tracker and nothing it holds carries over to the
     * next read.
     */
    override val resolutionTracker: ResolutionTracker
        get() = ResolutionTracker(
            trackingObserver as ScreenObserver,
            screenshotHandler,
            maskingValidator
        )

    override val webviewTracker: WebviewTracker
        get() = WebviewTracker(
            trackingObserver,
            screenshotHandler,
            maskingValidator
        )

    override val tableReloadTracker: TableReloadTracker
        get() = TableReloadTracker(
            trackingObserver,
            screenshotHandler,
            maskingValidator
        )

    /**
     * Cached like the fragment tracker, but it takes the observer as a plain TrackingObserver, so
     * no cast can fail here.
     */
    override val inputTracker: InputTracker
        get() {
            val inputTracker =
                inputTrackerCache
                    ?: InputTracker(
                        trackingObserver,
                        screenshotHandler,
                        maskingValidator
                    )
            inputTrackerCache = inputTracker

            return inputTracker
        }

    override val lifecycleTracker: LifecycleTracker
        get() {
            val lifecycleTracker =
                lifecycleTrackerCache ?: LifecycleTracker(
                    trackingObserver,
                    uiState
                )

            lifecycleTrackerCache = lifecycleTracker

            return lifecycleTracker
        }

    /**
     * Here alone the observer must implement NavigationObserver, and that cast runs on every read
     * because the tracker is not cached.
     */
    override val navigationTracker: NavigationTracker
        get() = NavigationTracker(
            trackingObserver as NavigationObserver,
            uiState
        )

    override val scrollTracker: ScrollTracker
        get() = ScrollTracker(
            trackingObserver,
            screenshotHandler,
            maskingValidator
        )

    override val keyboardTracker: KeyboardTracker
        get() = KeyboardTracker(
            trackingObserver as ScreenObserver,
            screenshotHandler,
            maskingValidator
        )

    override val compoundButtonTracker: CompoundButtonTracker
        get() = CompoundButtonTracker(
            trackingObserver,
            screenshotHandler,
            maskingValidator
        )

    override val navigationDrawerTracker: NavigationDrawerTracker
        get() = NavigationDrawerTracker(
            trackingObserver as ScreenObserver,
            screenshotHandler,
            maskingValidator
        )

    /**
     * Unlike most trackers, this one and the start-session tracker take the UI state and no
     * masking validator.
     */
    override val customTracker: CustomEventTracker
        get() = CustomEventTracker(
            trackingObserver,
            uiState,
            screenshotHandler
        )

    override val startSessionTracker: StartSessionEventTracker
        get() = StartSessionEventTracker(
            trackingObserver,
            uiState,
            screenshotHandler
        )

    /**
     * Dialog and secondary-window trackers take the same four arguments and are both cached, so
     * each keeps one instance per factory.
     */
    override val dialogTracker: DialogTracker
        get() {
            val dialogTracker =
                dialogTrackerCache
                    ?: DialogTracker(
                        trackingObserver as ScreenObserver,
                        screenshotHandler,
                        maskingValidator,
                        uiState
                    )

            dialogTrackerCache = dialogTracker

            return dialogTracker
        }

    override val secondaryWindowTracker: SecondaryWindowTracker
        get() {
            val secondaryWindowTracker =
                secondaryWindowTrackerCache
                    ?: SecondaryWindowTracker(
                        trackingObserver as ScreenObserver,
                        screenshotHandler,
                        maskingValidator,
                        uiState
                    )

            secondaryWindowTrackerCache = secondaryWindowTracker

            return secondaryWindowTracker
        }

    /**
     * Cached, and built from the observer, UI state and screenshot handler without a cast.
     */
    override val crossPlatformTracker: CrossPlatformTracker
        get() {
            val crossPlatformTracker =
                crossPlatformTrackerCache
                    ?: CrossPlatformTracker(
                        trackingObserver,
                        uiState,
                        screenshotHandler
                    )

            crossPlatformTrackerCache = crossPlatformTracker
            return crossPlatformTracker
        }
}
