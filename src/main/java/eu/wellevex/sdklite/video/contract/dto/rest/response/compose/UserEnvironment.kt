package eu.wellevex.sdklite.video.contract.dto.rest.response.compose

/**
 * Device here resolves within this package, not the terms package Device, since nothing is
 * imported.
 */
data class UserEnvironment(
    val client: String,
    val device: Device,
    val platform: String,
    val version: String
)
