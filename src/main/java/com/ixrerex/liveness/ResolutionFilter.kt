/*
 * Drops camera sizes below minimumPixelCount and orders the rest best first: first by which
 * preferred aspect ratio they match, then by how close their pixel count is to targetPixelCount.
 */
package com.ixrerex.liveness

import android.util.Size
import kotlin.math.abs

internal class ResolutionFilter(
    var preferredAspectRatios: List<Float>,
    var aspectRatioMatchTolerance: Float,
    var targetPixelCount: Int,
    var minimumPixelCount: Int,
) {

    fun filterFormats(formats: List<Size>): List<Size> {
        val filteredFormats = formats
            .filter { (it.width * it.height) >= minimumPixelCount }

        return filteredFormats.sortedWith { a, b ->
            val aAspectRatio = a.width.toFloat() / a.height
            val bAspectRatio = b.width.toFloat() / b.height
            // The lower index wins. For example, with preferred ratios [1.333, 1.778], 640x480
            // sorts ahead of 1920x1080 regardless of size.
            var comparison = getAspectRatioPriority(aAspectRatio)
                .compareTo(getAspectRatioPriority(bAspectRatio))
            if (comparison != 0) {
                return@sortedWith comparison
            }
            val a = a.width * a.height
            val b = b.width * b.height
            // Ties on ratio go to the size nearest the target. With a target of 2_000_000,
            // 1920x1080 (off by 73_600) beats 1280x720 (off by 1_078_400).
            comparison = abs(a - targetPixelCount).compareTo(abs(b - targetPixelCount))
            if (comparison != 0) {
                return@sortedWith comparison
            }
            0
        }
    }

    private fun getAspectRatioPriority(aspectRatio: Float): Int {
        for ((index, desiredAspectRatio) in preferredAspectRatios.withIndex()) {
            if (abs(aspectRatio - desiredAspectRatio) <= aspectRatioMatchTolerance) {
                return index
            }
        }
        // Unmatched ratios sort after all matches. Equal keys keep their input order because
        // sortedWith is stable.
        return Int.MAX_VALUE
    }
}
