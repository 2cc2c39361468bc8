/*
 * Declares the calls that UI integration code makes to report scrolls, touches, keys, drawer
 * changes, Compose input, custom captures, session start, cross-platform screenshots and secondary
 * windows. TrackingApiImpl implements it by routing each call to a tracker. Callers pass
 * UIContainer wrappers or raw Android and Compose objects and never reach the trackers directly.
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

interface TrackingApi {

    /**
     * Both deltas default to 0, so a caller can report a scroll without any offsets.
     */
    fun trackScroll(uiContainer: UIContainer, deltaX: Int = 0, deltaY: Int = 0)

    fun trackWindowEvent(motionEvent: MotionEvent)

    fun trackKeyEvent(keyEvent: KeyEvent)

    fun trackNavigationDrawerOpened(uiContainer: UIContainer)

    fun trackNavigationDrawerClosed(uiContainer: UIContainer)

    fun trackCompoundChange(value: Boolean, uiComposeView: UIComposeView)

    fun trackInputKeystroke(
        text: String,
        coordinates: LayoutCoordinates,
        view: View,
        window: Window
    )

    /**
     * Unlike trackInputKeystroke, coordinates may be null here. The focused flag decides whether
     * the input is being started or ended.
     */
    fun trackInputFocus(
        text: String,
        coordinates: LayoutCoordinates?,
        view: View,
        window: Window,
        focused: Boolean
    )

    fun trackTableReload(uiContainer: UIContainer)

    fun trackComposeDisplay()

    fun trackComposeNavigationDisplay()

    fun trackCustomFull(name: String)

    fun trackCustomPartial(name: String, view: View)

    fun trackCustomArea(name: String, rect: Rect)

    fun trackStartSession()

    /**
     * Both timestamp and screenshot may be null here, whereas the resolution event below requires
     * a screenshot.
     */
    fun trackCrossPlatformEvent(name: String, timestamp: Long?, screenshot: Bitmap?)

    fun trackCrossPlatformResolutionEvent(timestamp: Long?, screenshot: Bitmap, orientation: Int)

    fun trackSecondaryWindowViewShown(view: View)

    fun trackSecondaryWindowViewDismissed(view: View)

    fun trackSecondaryWindowTouch(motionEvent: MotionEvent)
}
