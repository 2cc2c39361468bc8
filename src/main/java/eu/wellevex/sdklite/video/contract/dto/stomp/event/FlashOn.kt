/*
 * Pairs a required mode string with an optional Blinking value, which may be null.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event

internal data class FlashOn(
    val mode: String,
    val blinking: Blinking?
)
