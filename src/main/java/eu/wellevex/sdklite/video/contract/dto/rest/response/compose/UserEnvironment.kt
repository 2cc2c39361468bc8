package eu.wellevex.sdklite.video.contract.dto.rest.response.compose

import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.Device

/**
 * Device is the terms package's Device, the same one the client terms send.
 */
data class UserEnvironment(
    val client: String,
    val device: Device,
    val platform: String,
    val version: String
)
