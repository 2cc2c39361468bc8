/*
 * Immutable terms-response record of an SDK's platform, type and version strings.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms

data class Sdk(
    val platform: String,
    val type: String,
    val version: String
)
