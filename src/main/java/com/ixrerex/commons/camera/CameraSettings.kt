/*
 * Holds the camera's sizes and capabilities, and maps view rectangles into frame coordinates.
 * Every size starts empty.
 */
package com.ixrerex.commons.camera

import android.graphics.Rect
import android.graphics.RectF

/**
 * Geometry of the running camera: the view's surface, the camera preview turned to the screen's
 * orientation and that preview scaled to cover the surface, centred (so it may overflow it).
 */
class CameraSettings {
    var surface: Size = EMPTY_SIZE
    var preview: Size = EMPTY_SIZE
    var scaledPreview: Size = EMPTY_SIZE
    var capabilities: CameraCapabilities = DefaultCameraCapabilities()
}

/**
 * Maps a rectangle in surface (view) coordinates into preview (frame) coordinates.
 */
fun CameraSettings.surfaceToPreview(rect: Rect): RectF {
    // Empty sizes would mean dividing by zero, so the rectangle passes through unchanged until
    // both sizes are known.
    if (scaledPreview.isEmpty || preview.isEmpty) return RectF(rect)
    val scaleX = preview.width.toFloat() / scaledPreview.width
    val scaleY = preview.height.toFloat() / scaledPreview.height
    // The scaled preview overflows the surface equally on both sides, so surface 0 lies half the
    // overflow into it. Example: surface 1080x1920, preview 960x1280 and scaled 1440x1920 give
    // offsetX 180 and scale 2/3, so surface x 0..1080 maps to 120..840.
    val offsetX = (scaledPreview.width - surface.width) / 2f
    val offsetY = (scaledPreview.height - surface.height) / 2f
    return RectF(
        (rect.left + offsetX) * scaleX,
        (rect.top + offsetY) * scaleY,
        (rect.right + offsetX) * scaleX,
        (rect.bottom + offsetY) * scaleY
    )
}

