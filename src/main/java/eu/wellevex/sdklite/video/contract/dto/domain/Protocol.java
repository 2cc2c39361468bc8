/*
 * Enumerates the protocols Adhoc and WebRTC.
 */
package eu.wellevex.sdklite.video.contract.dto.domain;

public enum Protocol {
    Adhoc, WebRTC
}
