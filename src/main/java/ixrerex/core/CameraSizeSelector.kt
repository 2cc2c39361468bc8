package ixrerex.core

import android.hardware.Camera
import com.ixrerex.commons.camera.ResolutionFilterInterface
import com.ixrerex.commons.camera.Size

/**
 * Class for selecting the right image- and preview-size based on the current resolution filter.
 */
object CameraSizeSelector {
    /**
     * Returns whether the filter found a target, together with the chosen size.
     */
    fun selectPictureSize(
        parameters: Camera.Parameters,
        resolutionFilter: ResolutionFilterInterface
    ): Pair<Boolean, Size> {
        var hasTargetResolution = false
        val targetPictureSize: Size

        val pictureSizes: MutableList<Size> = ArrayList(parameters.supportedPictureSizes.size)
        parameters.supportedPictureSizes.forEach {
            pictureSizes.add(
                Size(it.width, it.height)
            )
        }
        // The filter's return value is ignored here; only the target state it sets is used.
        resolutionFilter.filter(pictureSizes)

        if (resolutionFilter.hasTargetSize) {
            targetPictureSize = resolutionFilter.targetSize
            hasTargetResolution = true
        } else {
            // Without a target, the first supported size is used; the name assumes the list is
            // ordered largest first.
            val biggest = parameters.supportedPictureSizes[0]
            targetPictureSize = Size(biggest.width, biggest.height)
        }

        return hasTargetResolution to targetPictureSize
    }

    fun selectPreviewSize(
        parameters: Camera.Parameters,
        resolutionFilter: ResolutionFilterInterface
    ): Size {
        val previewSizes: MutableList<Size> = ArrayList(parameters.supportedPreviewSizes.size)
        parameters.supportedPreviewSizes.forEach {
            previewSizes.add(Size(it.width, it.height))
        }

        // Unlike the picture path, this uses the filtered list that the filter returns.
        val filteredSizes = resolutionFilter.filter(previewSizes)

        // Fall back to the first supported size if the filter leaves none.
        var targetPreviewSize: Size = filteredSizes.firstOrNull() ?: run {
            val biggest = parameters.supportedPreviewSizes[0]
            Size(biggest.width, biggest.height)
        }

        if (resolutionFilter.useResolutionStrategy) {
            // Move on to each filtered size that reaches the target size or is at least as big as the current selection
            for (previewSize in filteredSizes) {
                // A size is taken if it covers the target in both dimensions or is at least the
                // current pick in both, so the last match in list order wins.
                if (previewSize.width >= resolutionFilter.targetSize.width && previewSize.height >= resolutionFilter.targetSize.height
                    || previewSize.width >= targetPreviewSize.width && previewSize.height >= targetPreviewSize.height
                ) {
                    targetPreviewSize = previewSize
                }
            }
        }

        return targetPreviewSize
    }
}
