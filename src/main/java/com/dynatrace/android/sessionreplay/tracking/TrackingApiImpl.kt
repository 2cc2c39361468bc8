/*
 * Implements TrackingApi by passing each call to a tracker taken from one of two factories.
 * TrackerFactory serves view-based trackers and the event coordinator, and ComposeTrackerFactory
 * serves compound buttons, text input and Compose drawers. Every tracker lookup uses a safe call,
 * so when a factory yields null the event is dropped silently instead of failing. Raw MotionEvent
 * and KeyEvent objects are wrapped in UIMotionEvent or UIKeyEvent before they reach the window
 * action tracker. Scroll, table-reload and display requests go to the event coordinator rather
 * than to a dedicated tracker.
 */
package com.dynatrace.android.sessionreplay.tracking

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window

import androidx.compose.ui.layout.LayoutCoordinates

import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView
import com.dynatrace.android.sessionreplay.tracking.model.UIContainer
import com.dynatrace.android.sessionreplay.tracking.model.UIKeyEvent
import com.dynatrace.android.sessionreplay.tracking.model.UIMotionEvent
import com.dynatrace.android.sessionreplay.tracking.model.UIView
import com.dynatrace.android.sessionreplay.tracking.trackers.TrackerFactory
import com.dynatrace.android.sessionreplay.tracking.trackers.compose.ComposeTrackerFactory

/**
 * Keeps no state of its own; each call reads the tracker property at call time.
 */
internal class TrackingApiImpl(
    private val trackerFactory: TrackerFactory,
    private val composeTrackerFactory: ComposeTrackerFactory
) : TrackingApi {

    override fun trackScroll(uiContainer: UIContainer, deltaX: Int, deltaY: Int) {
        // Deltas pass through unchanged. Because an override cannot redeclare defaults, the
        // interface's defaults of 0 apply when a caller omits them.
        trackerFactory.eventCoordinator?.requestScrollEvent(uiContainer, deltaX, deltaY)
    }

    override fun trackWindowEvent(motionEvent: MotionEvent) {
        trackerFactory.windowActionTracker?.trackTouch(UIMotionEvent(motionEvent))
    }

    override fun trackKeyEvent(keyEvent: KeyEvent) {
        trackerFactory.windowActionTracker?.trackKey(
            UIKeyEvent(
                keyEvent = keyEvent
            )
        )
    }

    override fun trackNavigationDrawerOpened(uiContainer: UIContainer) {
        // Dispatches on the concrete wrapper type: a UIView goes to the view factory's drawer
        // tracker and a UIComposeView to the Compose one. There is no else branch, so only these
        // two wrapper types are tracked.
        when (uiContainer) {
            is UIView -> trackerFactory.navigationDrawerTracker?.trackNavigationDrawerOpened(
                uiContainer
            )

            is UIComposeView -> composeTrackerFactory.navigationDrawerTracker?.trackNavigationDrawerOpened(
                uiContainer
            )
        }
    }

    override fun trackNavigationDrawerClosed(uiContainer: UIContainer) {
        // Uses the same type-based dispatch as trackNavigationDrawerOpened.
        when (uiContainer) {
            is UIView -> trackerFactory.navigationDrawerTracker?.trackNavigationDrawerClosed(
                uiContainer
            )

            is UIComposeView -> composeTrackerFactory.navigationDrawerTracker?.trackNavigationDrawerClosed(
                uiContainer
            )
        }
    }

    override fun trackCompoundChange(
        value: Boolean,
        uiComposeView: UIComposeView
    ) {
        // Compound button changes are handled only for Compose; no view-based path exists in this
        // class.
        composeTrackerFactory.compoundButtonTracker?.trackCompoundButtonChange(
            value,
            uiComposeView
        )
    }

    override fun trackInputKeystroke(
        text: String,
        coordinates: LayoutCoordinates,
        view: View,
        window: Window
    ) {
        composeTrackerFactory.inputTracker?.addKeystroke(
            text,
            coordinates,
            view,
            window
        )
    }

    override fun trackInputFocus(
        text: String,
        coordinates: LayoutCoordinates?,
        view: View,
        window: Window,
        focused: Boolean
    ) {
        // When focused is true, an input session starts with only the text and coordinates. When
        // it is false, the session ends, and view and window are passed along too.
        if (focused) {
            composeTrackerFactory.inputTracker?.startInput(text, coordinates)
        } else {
            composeTrackerFactory.inputTracker?.endInput(
                text,
                coordinates,
                view,
                window
            )
        }
    }

    override fun trackTableReload(uiContainer: UIContainer) {
        trackerFactory.eventCoordinator?.requestTableReloadEvent(uiContainer)
    }

    override fun trackComposeDisplay() {
        trackerFactory.eventCoordinator?.requestDisplayEvent()
    }

    override fun trackComposeNavigationDisplay() {
        // Issues the same display request as trackComposeDisplay, except that the flag is true;
        // that flag is the only difference between the two methods.
        trackerFactory.eventCoordinator?.requestDisplayEvent(true)
    }

    /**
     * The three custom methods differ only in extent: the whole screen, one view, or an explicit
     * Rect.
     */
    override fun trackCustomFull(name: String) { trackerFactory.customTracker?.trackCustomFull(name) }

    override fun trackCustomPartial(name: String, view: View) { trackerFactory.customTracker?.trackCustomPartial(name, view) }

    override fun trackCustomArea(name: String, rect: Rect) { trackerFactory.customTracker?.trackCustomArea(name, rect) }

    override fun trackStartSession() {
        trackerFactory.startSessionTracker?.trackStartSessionEvent()
    }

    override fun trackCrossPlatformEvent(name: String, timestamp: Long?, screenshot: Bitmap?) {
        // The nullable timestamp and screenshot are passed through untouched, so any defaulting
        // happens in the tracker.
        trackerFactory.crossPlatformTracker?.trackCrossPlatformEvent(name, timestamp, screenshot)
    }

    override fun trackCrossPlatformResolutionEvent(timestamp: Long?, screenshot: Bitmap, orientation: Int) {
        trackerFactory.crossPlatformTracker?.trackCrossPlatformResolutionEvent(timestamp, screenshot, orientation)
    }

    override fun trackSecondaryWindowViewShown(view: View) {
        trackerFactory.secondaryWindowTracker?.trackShown(view)
    }

    override fun trackSecondaryWindowViewDismissed(view: View) {
        trackerFactory.secondaryWindowTracker?.trackDismissed()
    }

    override fun trackSecondaryWindowTouch(motionEvent: MotionEvent) {
        // Wrapped and routed exactly like trackWindowEvent, so both kinds of touch reach the same
        // trackTouch call in the same form.
        trackerFactory.windowActionTracker?.trackTouch(UIMotionEvent(motionEvent))
    }
}
