/*
 * A list of Coordinate values with a title; the title may be null, but the list may not.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event

import eu.wellevex.sdklite.video.contract.dto.stomp.event.compose.Coordinate

internal data class HighLight(
    val title: String?,
    val coordinates: List<Coordinate>
)
