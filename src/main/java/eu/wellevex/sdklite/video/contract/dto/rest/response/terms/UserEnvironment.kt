/*
 * Bundles sdk, device and user values, and equality over all three decides ClientTerms equality.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms

data class UserEnvironment(
    val sdk: Sdk,
    val device: Device,
    val user: User
)
