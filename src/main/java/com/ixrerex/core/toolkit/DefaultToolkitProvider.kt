/*
 * CPU toolkit; each create returns a new instance with no shared state. Both measurements go
 * through forEachPixel, which clips the area to the bitmap and reads it row by row into one reused
 * buffer.
 */
package com.ixrerex.core.toolkit

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import kotlin.math.sqrt

/**
 * Measures bitmaps on the CPU, reading one row of pixels at a time.
 */
class DefaultToolkitProvider : ToolkitProviderInterface {
    override fun create(): ToolkitInterface = CpuToolkit()

    private class CpuToolkit : ToolkitInterface {

        override fun averageColor(bitmap: Bitmap, area: Rect?): Int {
            var red = 0L
            var green = 0L
            var blue = 0L
            var count = 0L
            forEachPixel(bitmap, area, 1) { pixel ->
                red += Color.red(pixel)
                green += Color.green(pixel)
                blue += Color.blue(pixel)
                count++
            }
            // An area outside the bitmap yields no pixels, so this returns black instead of
            // dividing by zero.
            if (count == 0L) return Color.BLACK
            // Integer division truncates: red values 255 and 0 over two pixels give 127.
            return Color.rgb((red / count).toInt(), (green / count).toInt(), (blue / count).toInt())
        }

        override fun standardDeviationFast(bitmap: Bitmap, area: Rect?): Double {
            var sum = 0.0
            var sumOfSquares = 0.0
            var count = 0L
            // every fourth pixel of every fourth row
            forEachPixel(bitmap, area, SAMPLE_STEP) { pixel ->
                val value = (pixel and 0xFFFFFF).toDouble()
                sum += value
                sumOfSquares += value * value
                count++
            }
            if (count == 0L) return 0.0
            val mean = sum / count
            // Variance is the mean of the squares minus the squared mean: values 0 and 2 give 2 −
            // 1 = 1, so the deviation is 1. Rounding can push the difference slightly below zero,
            // hence the clamp.
            return sqrt((sumOfSquares / count - mean * mean).coerceAtLeast(0.0))
        }

        private inline fun forEachPixel(bitmap: Bitmap, area: Rect?, step: Int, action: (Int) -> Unit) {
            val bounds = Rect(0, 0, bitmap.width, bitmap.height)
            // intersect shrinks bounds in place to the overlap and returns false when there is
            // none.
            if (area != null && !bounds.intersect(area)) return
            val row = IntArray(bounds.width())
            for (y in bounds.top until bounds.bottom step step) {
                bitmap.getPixels(row, 0, bounds.width(), bounds.left, y, bounds.width(), 1)
                // x indexes the row buffer, which starts at bounds.left, so the step counts from
                // the area's left edge.
                for (x in row.indices step step) action(row[x])
            }
        }

        override fun close() {}
    }

    private companion object {
        const val SAMPLE_STEP = 4
    }
}
