/*
 * Enumerates the process kinds Attended and Unattended.
 */
package eu.wellevex.sdklite.video.contract.dto.domain;

public enum Process {
    Attended, Unattended
}
