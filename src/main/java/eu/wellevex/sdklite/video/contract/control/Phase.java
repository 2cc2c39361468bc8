/*
 * Enumerates the phases FRONT, BACK and FACE.
 */
package eu.wellevex.sdklite.video.contract.control;

public enum Phase {

    FRONT,
    BACK,
    FACE

}
