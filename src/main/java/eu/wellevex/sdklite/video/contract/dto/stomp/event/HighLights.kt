/*
 * Wraps a map from string keys to HighLight entries, each being a titled coordinate list.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event

internal data class HighLights(
    val highlights: Map<String, HighLight>
)
