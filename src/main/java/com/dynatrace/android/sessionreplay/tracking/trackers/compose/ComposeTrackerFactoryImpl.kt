/*
 * Builds all five Compose trackers once, at construction, sharing one observer and screenshot
 * handler. The input and compound-button trackers are separate classes. The scroll, table-reload
 * and drawer trackers are inline objects that follow the same steps: ask ReplayEventTriggerGate,
 * take a screenshot of the UIComposeView, then pass its measured metadata to the observer with
 * masked set to false.
 */
package com.dynatrace.android.sessionreplay.tracking.trackers.compose

import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTrigger
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerGate
import com.dynatrace.android.sessionreplay.tracking.model.ScrollMetadata
import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView
import com.dynatrace.android.sessionreplay.tracking.observer.TrackingObserver
import com.dynatrace.android.sessionreplay.tracking.screenshot.ScreenshotHandler
import java.util.Date

/**
 * Compose trackers bound to one observer. Compose content is never masked as a whole view, its
 * masked areas are painted into the screenshot instead.
 */
internal class ComposeTrackerFactoryImpl(
    private val trackingObserver: TrackingObserver,
    private val screenshotHandler: ScreenshotHandler,
) : ComposeTrackerFactory {

    /**
     * Both delegated trackers receive the same observer and screenshot handler as the inline ones.
     */
    override val inputTracker: InputTracker = InputTrackerImpl(trackingObserver, screenshotHandler)

    override val compoundButtonTracker: CompoundButtonTracker =
        CompoundButtonTrackerImpl(trackingObserver, screenshotHandler)

    /**
     * Compose reports that a scroll happened, not by how much, so the delta is zero.
     */
    override val scrollTracker: ScrollTracker = object : ScrollTracker {
        override fun trackScroll(uiComposeView: UIComposeView) {
            // A closed gate stops the event before any screenshot is taken.
            if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.SCROLL)) return
            // The event time is read when the screenshot callback runs, not when the scroll was
            // reported.
            screenshotHandler.takeScreenshot(uiComposeView) { screenshot ->
                trackingObserver.onScroll(Date(), uiComposeView.metadata, false, ScrollMetadata(0, 0), screenshot)
            }
        }
    }

    /**
     * Same steps as scrollTracker, under the TABLE_RELOAD trigger and without scroll metadata.
     */
    override val tableReloadTracker: TableReloadTracker = object : TableReloadTracker {
        override fun trackTableReload(uiComposeView: UIComposeView) {
            if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.TABLE_RELOAD)) return
            screenshotHandler.takeScreenshot(uiComposeView) { screenshot ->
                trackingObserver.onTableReload(Date(), uiComposeView.metadata, false, screenshot)
            }
        }
    }

    /**
     * Opening and closing share the NAVIGATION_DRAWER trigger, so that gate enables or disables
     * both.
     */
    override val navigationDrawerTracker: NavigationDrawerTracker = object : NavigationDrawerTracker {
        override fun trackNavigationDrawerOpened(uiComposeView: UIComposeView) {
            if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.NAVIGATION_DRAWER)) return
            screenshotHandler.takeScreenshot(uiComposeView) { screenshot ->
                trackingObserver.onNavigationDrawerOpened(Date(), uiComposeView.metadata, false, screenshot)
            }
        }

        // Identical to opening except for the observer call.
        override fun trackNavigationDrawerClosed(uiComposeView: UIComposeView) {
            if (!ReplayEventTriggerGate.evaluate(ReplayEventTrigger.NAVIGATION_DRAWER)) return
            screenshotHandler.takeScreenshot(uiComposeView) { screenshot ->
                trackingObserver.onNavigationDrawerClosed(Date(), uiComposeView.metadata, false, screenshot)
            }
        }
    }
}
