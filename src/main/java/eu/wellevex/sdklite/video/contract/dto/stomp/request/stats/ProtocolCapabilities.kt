package eu.wellevex.sdklite.video.contract.dto.stomp.request.stats

import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities.WebRTCProperties

/**
 * What the device offers per streaming protocol.
 */
data class ProtocolCapabilities(
    val webRTC: WebRTCProperties,
)
