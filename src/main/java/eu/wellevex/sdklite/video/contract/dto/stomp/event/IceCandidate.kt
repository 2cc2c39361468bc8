/*
 * Public record of candidate string, sdpMid and sdpMLineIndex; unlike its siblings here, it is not
 * internal.
 */
package eu.wellevex.sdklite.video.contract.dto.stomp.event

data class IceCandidate(
    val candidate: String,
    val sdpMid: String,
    val sdpMLineIndex: Int
)
