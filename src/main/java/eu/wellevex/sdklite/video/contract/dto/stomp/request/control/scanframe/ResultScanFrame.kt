/*
 * Holds a scanned frame's image string and integer quality, with optional flash, grayscale and
 * scans.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe

import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose.Scans

data class ResultScanFrame(
    val image: String,
    val quality: Int,
    val flash: Boolean? = null,
    val grayscale: Boolean? = null,
    val scans: Scans?
)
