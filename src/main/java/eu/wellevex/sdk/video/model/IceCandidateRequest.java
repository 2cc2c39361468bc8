/*
 * Wraps a native WebRTC ICE candidate in the socket DTO by copying its sdp, sdpMid and
 * sdpMLineIndex.
 */
package eu.wellevex.sdk.video.model;

import eu.wellevex.sdklite.video.contract.dto.stomp.event.IceCandidate;

import lombok.Data;

@Data
public final class IceCandidateRequest
{
    private final IceCandidate candidate;

    public IceCandidateRequest(org.webrtc.IceCandidate candidate)
    {
        this.candidate = new IceCandidate(candidate.sdp, candidate.sdpMid, candidate.sdpMLineIndex);
    }
}
