/*
 * Wraps the per-protocol capabilities under one protocols field.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.stats

data class StreamProtocolsCapabilities(
    val protocols: ProtocolCapabilities,
)
