/*
 * Holds a single stats flag, so two instances are equal whenever their flags match.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities

data class WebRTCProperties(
    val stats: Boolean,
)
