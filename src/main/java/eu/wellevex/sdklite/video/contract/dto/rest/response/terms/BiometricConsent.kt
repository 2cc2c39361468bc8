/*
 * Wraps a single enabled flag, which ClientTerms equality does not compare.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms

data class BiometricConsent(
    val enabled: Boolean
)
