/*
 * Turns Compose layout data into ViewMetadata that holds an id, a size and a position in the
 * window, with the coordinates cut to whole pixels.
 */
package com.dynatrace.android.sessionreplay.tracking.model

import android.util.Size

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.IntSize

internal fun LayoutInfo.toViewMetadata(id: String, size: Size? = null): ViewMetadata? {
    try {
        // Float positions are truncated toward zero, so 12.9 becomes 12.
        val (finalX, finalY) = coordinates.positionInWindow().run { x.toInt() to y.toInt() }
        // An explicit size replaces the measured layout size.
        val finalSize = size?.run { IntSize(width, height) } ?: coordinates.size
        // Only views with a positive width and height produce metadata
        if (finalSize.width > 0 && finalSize.height > 0) {
            return ViewMetadata(id, finalSize.width, finalSize.height, finalX, finalY)
        }
    } catch (e: Exception) {
    }
    // Reached when a dimension is zero or negative, or when reading the layout throws.
    return null
}

/**
 * Unlike the LayoutInfo variant, this one keeps zero sizes and lets exceptions propagate.
 */
internal fun LayoutCoordinates.toViewMetadata(id: String): ViewMetadata = positionInWindow().run {
    ViewMetadata(id, size.width, size.height, x.toInt(), y.toInt())
}
