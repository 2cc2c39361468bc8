/*
 * Picks one representative color for an area of a screenshot. A color resolved straight from the
 * view wins. Otherwise the rectangle is cut out of the bitmap and run through a Palette. Black is
 * the fallback when the bitmap is recycled, the area is empty or palette generation throws.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.view.View

import androidx.palette.graphics.Palette

internal object BitmapColorAnalyzer {

    private const val DEFAULT_COLOR = Color.BLACK

    fun dominantColor(bitmap: Bitmap, view: View, rect: Rect): Int =
        ViewColorResolver.resolve(view)?.removeAlpha() ?: dominantColor(bitmap, rect)

    internal fun dominantColor(bitmap: Bitmap, rect: Rect): Int {
        val croppedBitmap = if (bitmap.isRecycled) null else crop(bitmap, rect)
        if (croppedBitmap == null) return DEFAULT_COLOR
        return try {
            resolveFromPalette(Palette.from(croppedBitmap).generate())
        } catch (e: Exception) {
            DEFAULT_COLOR
        } finally {
            // crop may return the source bitmap itself, which belongs to the caller, so only a
            // fresh copy is recycled here.
            if (croppedBitmap !== bitmap) croppedBitmap.recycle()
        }
    }

    // Prefers vibrant colors, then the dominant swatch, then the muted color
    private fun resolveFromPalette(palette: Palette): Int =
        palette.getVibrantColor(0).takeIf { it != 0 }
            ?: palette.getLightVibrantColor(0).takeIf { it != 0 }
            ?: palette.getDarkVibrantColor(0).takeIf { it != 0 }
            ?: palette.dominantSwatch?.rgb
            ?: palette.getMutedColor(DEFAULT_COLOR)

    internal fun crop(bitmap: Bitmap, rect: Rect): Bitmap? {
        // Clamps to the bitmap bounds: for a 100x50 bitmap, Rect(-10, 20, 120, 80) becomes (0, 20,
        // 100, 50), which is 100 wide and 30 high.
        val clampedRect = Rect(
            rect.left.coerceAtLeast(0),
            rect.top.coerceAtLeast(0),
            rect.right.coerceAtMost(bitmap.width),
            rect.bottom.coerceAtMost(bitmap.height)
        )
        val width = clampedRect.width()
        val height = clampedRect.height()

        if (width <= 0 || height <= 0) return null
        // A rectangle that covers the whole bitmap needs no copy, so the same instance is
        // returned.
        if (width == bitmap.width && height == bitmap.height && clampedRect.left == 0 && clampedRect.top == 0) {
            return bitmap
        }
        return Bitmap.createBitmap(bitmap, clampedRect.left, clampedRect.top, width, height)
    }
}
