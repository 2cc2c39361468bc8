/*
 * Scan settings: interval, decoder attempt count and features keyed by string.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose

data class Scans(
    val interval: Int,
    val attemptsToDecoder: Int,
    val features: Map<String, Feature>
)
