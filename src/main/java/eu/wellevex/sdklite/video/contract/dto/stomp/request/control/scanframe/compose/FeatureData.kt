/*
 * Holds the decode string that a requested scan feature carries.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose

data class FeatureData(
    val decode: String
)
