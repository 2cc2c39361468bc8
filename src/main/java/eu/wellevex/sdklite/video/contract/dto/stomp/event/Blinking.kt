/*
 * Immutable pair of integers, on and off, that FlashOn optionally carries as its blinking setting.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event

internal data class Blinking(
    val on: Int,
    val off: Int
)
