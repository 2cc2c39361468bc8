/*
 * Placeholder `TrackingApi` that `TrackingManager` exposes until `init` replaces it, so early
 * callers never receive null. Every tracking call returns `Unit` and records nothing. The only
 * exceptions are the three custom-track calls, which log a warning so an early custom event is not
 * lost unnoticed.
 */
package com.dynatrace.android.sessionreplay.tracking

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window

import androidx.compose.ui.layout.LayoutCoordinates

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.tracking.model.UIComposeView
import com.dynatrace.android.sessionreplay.tracking.model.UIContainer

/**
 * Holds no state, so one instance can take any number of calls before initialization without side
 * effects.
 */
internal class UninitializedTrackingApiImpl : TrackingApi {
  override fun trackComposeNavigationDisplay() = Unit
  override fun trackComposeDisplay() = Unit

  override fun trackCrossPlatformEvent(name: String, timestamp: Long?, screenshot: Bitmap?) = Unit

  override fun trackCrossPlatformResolutionEvent(timestamp: Long?, screenshot: Bitmap, orientation: Int) = Unit

  override fun trackStartSession() = Unit

  override fun trackInputKeystroke(text: String, coordinates: LayoutCoordinates, view: View, window: Window) = Unit
  override fun trackInputFocus(text: String, coordinates: LayoutCoordinates?, view: View, window: Window, focused: Boolean) = Unit
  override fun trackScroll(uiContainer: UIContainer, deltaX: Int, deltaY: Int) = Unit
  override fun trackTableReload(uiContainer: UIContainer) = Unit
  override fun trackNavigationDrawerOpened(uiContainer: UIContainer) = Unit
  override fun trackNavigationDrawerClosed(uiContainer: UIContainer) = Unit
  override fun trackWindowEvent(motionEvent: MotionEvent) = Unit
  override fun trackKeyEvent(keyEvent: KeyEvent) = Unit
  override fun trackCompoundChange(value: Boolean, uiComposeView: UIComposeView) = Unit
  /**
   * The three custom-track calls (`trackCustomFull`, `trackCustomPartial`, `trackCustomArea`) are
   * the only ones here that report anything. Every other call is dropped silently.
   */
  override fun trackCustomFull(name: String) = logCustomTrackNotPossible()
  override fun trackCustomPartial(name: String, view: View) = logCustomTrackNotPossible()
  override fun trackCustomArea(name: String, rect: Rect) = logCustomTrackNotPossible()
  override fun trackSecondaryWindowViewShown(view: View) = Unit
  override fun trackSecondaryWindowViewDismissed(view: View) = Unit
  override fun trackSecondaryWindowTouch(motionEvent: MotionEvent) = Unit

  /**
   * Logs at warning level through `DTLogger` and does not throw, so the caller carries on and the
   * custom event is simply discarded.
   */
  private fun logCustomTrackNotPossible() {
    DTLogger.warning("Trying to track custom event too early, tracking layer disabled (no observer)")
  }
}
