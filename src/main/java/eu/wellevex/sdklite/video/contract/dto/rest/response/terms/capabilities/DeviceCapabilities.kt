/*
 * Holds the flash and microphone flags plus the nested flags for each camera.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities

data class DeviceCapabilities(
    val flash: Boolean,
    val microphone: Boolean,
    val cameras: CamerasCapabilities,
)
