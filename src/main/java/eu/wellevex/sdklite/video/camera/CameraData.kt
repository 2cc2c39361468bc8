/*
 * Holds a camera's id, side and preview and picture sizes, and derives their width-to-height
 * ratios.
 */
package eu.wellevex.sdklite.video.camera

import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.Size

data class CameraData(
    val idCamera: Int,
    val side: CameraSide,
    val previewSize: Size,
    val pictureSize: Size
) {
    /**
     * Float division, so 1280x720 gives about 1.78; a zero height yields Infinity or NaN rather
     * than throwing.
     */
    fun previewRatio() = (previewSize.width.toFloat() / previewSize.height)
    fun pictureRatio() = (pictureSize.width.toFloat() / pictureSize.height)
}
