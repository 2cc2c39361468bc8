/*
 * Factory and contract for bitmap measurements. A toolkit is Closeable, so callers close it when
 * done, for example through use, to release whatever the implementation holds.
 */
package com.ixrerex.core.toolkit

import android.graphics.Bitmap
import android.graphics.Rect
import java.io.Closeable

/**
 * Hands out a toolkit for image measurements; each toolkit is closed after use.
 */
interface ToolkitProviderInterface {
    fun create(): ToolkitInterface
}

/**
 * Measurements of a bitmap, over [area] or the whole bitmap when it is null.
 */
interface ToolkitInterface : Closeable {
    /** The mean colour, as a packed opaque ARGB int. */
    fun averageColor(bitmap: Bitmap, area: Rect?): Int

    /** The standard deviation of the packed RGB values of a sample of the pixels. */
    fun standardDeviationFast(bitmap: Bitmap, area: Rect?): Double
}
