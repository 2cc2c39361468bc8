/*
 * Enumerates the frame kinds DETECTION, SCANNING and NONE.
 */
package eu.wellevex.sdklite.video.contract.control;

public enum FrameType {

    DETECTION,
    SCANNING,
    NONE

}
