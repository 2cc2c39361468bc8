/*
 * Turns a view's touch stream into overscroll on/off notifications. Each move adds its delta to a
 * per-axis distance only while the view cannot scroll further in that direction. The state counts
 * as overscrolling once either distance, as a fraction of the view's size, exceeds threshold.
 * onStateChanged fires only when that state flips, and finger-up or cancel ends an active
 * overscroll and clears the distances. Callers feed every touch event through onTouch in order.
 */
package com.dynatrace.android.sessionreplay.tracking.interceptors.impl

import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.ranges.coerceAtLeast

internal class OverscrollGestureTracker(
    private val view: View,
    private val threshold: Float = DEFAULT_OVERSCROLL_THRESHOLD,
    private val onStateChanged: (Boolean) -> Unit,
) {
    private var isCurrentlyOverScrolling = false
    private var isTracking = false

    private var lastTouchX = 0f

    private var lastTouchY = 0f

    private var overscrollDistanceX = 0f
    private var overscrollDistanceY = 0f

    fun onTouch(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startTracking(event)
            MotionEvent.ACTION_MOVE -> {
                // A move with no prior down only sets the starting point, so the first delta is
                // not measured from a stale position.
                if (!isTracking) {
                    startTracking(event)
                    return
                }
                val deltaY = event.rawY - lastTouchY
                val deltaX = event.rawX - lastTouchX
                detectOverscroll(deltaX, deltaY)
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTracking = false
                if (isCurrentlyOverScrolling) {
                    setState(false)
                }
                overscrollDistanceX = 0f
                overscrollDistanceY = 0f
            }
        }
    }

    private fun startTracking(event: MotionEvent) {
        lastTouchX = event.rawX
        lastTouchY = event.rawY
        isTracking = true
        overscrollDistanceX = 0f
        overscrollDistanceY = 0f
    }

    private fun detectOverscroll(
        deltaX: Float,
        deltaY: Float,
    ) {
        // Accumulate overscroll distance
        overscrollDistanceY =
            when {
                // Pulling down (positive delta) at the top, where the view cannot scroll up, grows
                // the distance. Any move while the view can still scroll that way resets it to
                // zero, so only continuous pulling at an edge accumulates.
                deltaY > 0 && !view.canScrollVertically(-1) ->
                    overscrollDistanceY + deltaY

                deltaY < 0 && !view.canScrollVertically(1) ->
                    overscrollDistanceY + abs(deltaY)

                else -> 0f
            }

        overscrollDistanceX =
            when {
                deltaX > 0 && !view.canScrollHorizontally(-1) ->
                    overscrollDistanceX + deltaX

                deltaX < 0 && !view.canScrollHorizontally(1) ->
                    overscrollDistanceX + abs(deltaX)

                else -> 0f
            }

        // Get view dimensions
        val height = view.height.coerceAtLeast(1)
        // Clamping to 1 keeps the division defined for a view with zero size, such as one not yet
        // laid out.
        val width = view.width.coerceAtLeast(1)

        // Overscroll distance relative to the view size
        val overscrollProgressY = overscrollDistanceY / height
        val overscrollProgressX = overscrollDistanceX / width

        // With the default 0.01 and a height of 1000, overscroll is detected after more than 10
        // pixels are pulled past the edge.
        val isVertical = overscrollProgressY > threshold
        val isHorizontal = overscrollProgressX > threshold

        val isOverScrolling = isVertical || isHorizontal

        // Notify only on state change (edge detection)
        if (isOverScrolling != isCurrentlyOverScrolling) {
            setState(isOverScrolling)
        }
    }

    private fun setState(isOverScrolling: Boolean) {
        isCurrentlyOverScrolling = isOverScrolling
        onStateChanged(isOverScrolling)
    }

    private companion object {
        /**
         * Threshold for overscroll detection (normalized distance, 0-1).
         * e.g., 0.02f means 2% of the view height or width must be pulled past the edge.
         */
        const val DEFAULT_OVERSCROLL_THRESHOLD = 0.01f
    }
}
