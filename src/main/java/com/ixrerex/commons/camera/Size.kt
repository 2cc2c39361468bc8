/*
 * An integer width and height pair with orientation, aspect ratio and pixel count computed once at
 * construction, plus conversions to Android size and rectangle types; EMPTY_SIZE is the zero size.
 */
package com.ixrerex.commons.camera

import android.graphics.Rect
import android.graphics.RectF
import java.io.Serializable

val EMPTY_SIZE = Size(0, 0)

data class Size(
    val width: Int,
    val height: Int
) : Serializable {
    val isEmpty = width == 0 && height == 0
    val isPortrait = width <= height
    // A zero height gives Infinity, and EMPTY_SIZE gives NaN.
    val ratio: Float = width.toFloat() / height
    val pixelCount = width * height

    fun flip() = Size(height, width)
    // Example: 1080x1920 checked against 1920x1080 fails unless orientationIndependent is set,
    // which also accepts the swapped fit.
    fun isAtLeast(other: Size, orientationIndependent: Boolean = false) =
        (width >= other.width && height >= other.height) || (orientationIndependent && width >= other.height && height >= other.width)

    fun toAndroidSize(): android.util.Size = android.util.Size(width, height)

    fun toRect(): Rect = Rect(0, 0, width, height)

    fun toRectF(): RectF = RectF(0f, 0f, width.toFloat(), height.toFloat())

    companion object
}
