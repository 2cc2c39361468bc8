/*
 * Adapts ResolutionFilter to ResolutionFilterInterface. Sizes are converted to Android sizes,
 * filtered by ratio, by maximum difference and by the target and minimum pixel counts, and then
 * converted back. Each filter call also notes whether the exact target size survived.
 */
package ixrerex.liveness

import com.ixrerex.commons.camera.ResolutionFilterInterface
import com.ixrerex.commons.camera.Size
import com.ixrerex.core.util.toIxrerexSize
import com.ixrerex.liveness.ResolutionFilter

internal class TargetSizeFilter(
    ratios: List<Float>,
    maxDifference: Float,
    override val targetSize: Size,
    minSize: Size
) : ResolutionFilterInterface {

    private val resolutionFilter =
        ResolutionFilter(ratios, maxDifference, targetSize.pixelCount, minSize.pixelCount)

    override fun filter(sizes: List<Size>): List<Size> {
        return resolutionFilter.filterFormats(sizes.map { it.toAndroidSize() })
            .map { it.toIxrerexSize() }
            .also {
                // The flag only ever becomes true; a later call whose results lack the target
                // leaves it set.
                if (it.any { it == targetSize }) {
                    hasTargetSize = true
                }
            }
    }

    override val useResolutionStrategy: Boolean
        get() = false

    override var hasTargetSize = false
        private set
}
