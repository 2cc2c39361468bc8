/*
 * Holds two independent flags, one for the front camera and one for the back camera.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities

data class CamerasCapabilities(
    val front: Boolean,
    val back: Boolean,
)
