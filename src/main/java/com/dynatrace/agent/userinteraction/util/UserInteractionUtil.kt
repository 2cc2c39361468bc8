package com.dynatrace.agent.userinteraction.util

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.dynatrace.agent.userinteraction.model.TouchAction

/**
 * Uses actionMasked so pointer-index bits do not hide POINTER_DOWN and POINTER_UP.
 */
internal fun MotionEvent.getActionName(): TouchAction =
    when (actionMasked) {
        MotionEvent.ACTION_DOWN -> TouchAction.DOWN
        MotionEvent.ACTION_POINTER_DOWN -> TouchAction.POINTER_DOWN
        MotionEvent.ACTION_POINTER_UP -> TouchAction.POINTER_UP
        MotionEvent.ACTION_MOVE -> TouchAction.MOVE
        MotionEvent.ACTION_UP -> TouchAction.UP
        else -> TouchAction.UNKNOWN
    }

/**
 * Finds the top view that is located at a specific point on the screen in the given ViewGroup.
 *
 * @param x The x-coordinate of the point on the screen.
 * @param y The y-coordinate of the point on the screen.
 * @return The top view located at the given point.
 */
internal fun ViewGroup.findTopView(
    x: Int,
    y: Int,
): View {
    if (isPointInBounds(x, y)) {
        // Children are walked from last to first because later children are drawn on top.
        for (i in childCount - 1 downTo 0) { // top views are at the back of array
            val child = getChildAt(i)
            if (child.isPointInBounds(x, y)) {
                return when (child) {
                    is ViewGroup -> child.findTopView(x, y)
                    else -> child
                }
            }
        }
    }

    // Returned when the point is outside this group or no child contains it.
    return this
}

private fun View.isPointInBounds(
    x: Int,
    y: Int,
): Boolean {
    val loc = IntArray(2)
    getLocationOnScreen(loc)
    val left = loc[0]
    val top = loc[1]
    val right = left + width
    val bottom = top + height
    // Right and bottom edges are inclusive, so a point on a shared edge can match two adjacent
    // views.
    return x >= left && x <= right && y >= top && y <= bottom
}
