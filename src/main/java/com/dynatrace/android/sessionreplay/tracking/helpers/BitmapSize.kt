/*
 * Computes the copy rectangle for one visible piece of a view, as an origin and a size within the
 * view's bitmap.
 */
package com.dynatrace.android.sessionreplay.tracking.helpers

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * Where a visible piece of a view lies inside the view's own bitmap.
 */
internal data class BitmapSize(val x: Int, val y: Int, val width: Int, val height: Int) {
    companion object {
        /**
         * Moves rect from window coordinates into those of viewRect and clips it to both bitmaps,
         * so the piece can be copied from source into target at the same place.
         */
        fun from(rect: Rect, viewRect: Rect, target: Bitmap, source: Bitmap): BitmapSize {
            // A piece that starts left of or above the view is clipped at 0.
            val x = (rect.left - viewRect.left).coerceAtLeast(0)
            val y = (rect.top - viewRect.top).coerceAtLeast(0)
            // Example: rect 110,220 to 310,420 and viewRect left 100, top 200, with both bitmaps
            // 150x150, give x 10, y 20, right min(210,150,150)=150 and bottom 150, so
            // BitmapSize(10, 20, 140, 130).
            val right = minOf(rect.right - viewRect.left, target.width, source.width)
            val bottom = minOf(rect.bottom - viewRect.top, target.height, source.height)
            return BitmapSize(x, y, right - x, bottom - y)
        }
    }
}
