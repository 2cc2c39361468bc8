/*
 * Describes a device by brand, model, os and platform strings, and all four count in equality.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms

data class Device(
    val brand: String,
    val model: String,
    val os: String,
    val platform: String
)
