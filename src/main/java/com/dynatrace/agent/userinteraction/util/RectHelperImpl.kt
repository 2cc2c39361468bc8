/*
 * Answers point-in-rectangle and area queries on Android Rect values.
 */
package com.dynatrace.agent.userinteraction.util

import android.graphics.Rect

internal class RectHelperImpl : RectHelper {
    /**
     * Fractional coordinates are truncated toward zero before the check, so x = 9.9 is tested as
     * 9.
     */
    override fun contains(
        rect: Rect,
        x: Number,
        y: Number,
    ): Boolean = rect.contains(x.toInt(), y.toInt())

    override fun area(rect: Rect): Int = (rect.right - rect.left) * (rect.bottom - rect.top)
}
