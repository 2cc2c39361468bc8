/*
 * Module-internal immutable pair of float x and y values.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event.compose

internal data class Coordinate(
    val x: Float,
    val y: Float
)
