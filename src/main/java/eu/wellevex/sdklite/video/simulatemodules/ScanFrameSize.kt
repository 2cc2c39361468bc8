/*
 * Computes a size with the requested width and a height that keeps the camera preview's aspect
 * ratio, truncated to an integer.
 */
package eu.wellevex.sdklite.video.simulatemodules

import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.model.Fase
import eu.wellevex.sdklite.video.domain.model.Size

class ScanFrameSize(val camera: ICamera) {

    fun calculate(width: Int, fase: Fase): Size {
        val previewSizePreView = camera.previewSize

        val previewWidth = previewSizePreView.width
        val previewHeight = previewSizePreView.height

        // Example: a 1920 by 1080 preview with width 960 gives 1080 / 2.0 = 540.
        val newHeightPreview = (previewHeight / (previewWidth.toFloat() / width)).toInt()

        return Size(width, newHeightPreview)
    }
}
