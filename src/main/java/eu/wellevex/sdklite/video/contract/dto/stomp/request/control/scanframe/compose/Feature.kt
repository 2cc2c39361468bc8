/*
 * One requested scan feature: its type name, frame area and decoding data.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose

import eu.wellevex.sdklite.video.domain.model.Area

data class Feature(
    val typeRequested: String,
    val area: Area,
    val data: FeatureData
)
