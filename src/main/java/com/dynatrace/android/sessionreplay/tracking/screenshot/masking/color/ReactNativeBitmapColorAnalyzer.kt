/*
 * Follows the same cropping and Palette flow as BitmapColorAnalyzer and is chosen when the React
 * Native gate is set, but it uses a preference order that puts the dominant swatch first. A
 * resolvable view color still takes precedence. Black is the fallback for recycled bitmaps, empty
 * areas or palette errors.
 */
package com.dynatrace.android.sessionreplay.tracking.screenshot.masking.color

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.view.View

import androidx.palette.graphics.Palette

internal object ReactNativeBitmapColorAnalyzer {

    private const val DEFAULT_COLOR = Color.BLACK

    fun dominantColor(bitmap: Bitmap, view: View, rect: Rect): Int =
        ViewColorResolver.resolve(view)?.removeAlpha() ?: dominantColorRn(bitmap, rect)

    private fun dominantColorRn(bitmap: Bitmap, rect: Rect): Int {
        val croppedBitmap = if (bitmap.isRecycled) null else BitmapColorAnalyzer.crop(bitmap, rect)
        if (croppedBitmap == null) return DEFAULT_COLOR
        return try {
            resolveFromPalette(Palette.from(croppedBitmap).generate())
        } catch (e: Exception) {
            DEFAULT_COLOR
        } finally {
            // Only a copy made by crop is recycled; the caller's bitmap is left alone.
            if (croppedBitmap !== bitmap) croppedBitmap.recycle()
        }
    }

    // Prefers the dominant swatch, then the vibrant color, then the muted color
    private fun resolveFromPalette(palette: Palette): Int =
        palette.dominantSwatch?.rgb?.takeIf { it != 0 }
            ?: palette.getVibrantColor(0).takeIf { it != 0 }
            ?: palette.getMutedColor(DEFAULT_COLOR)
}
