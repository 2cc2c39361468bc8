/*
 * Holds a client's terms. Its custom equals and hashCode compare only idType, userEnvironment and
 * capabilities, so terms that differ only in language or consent count as duplicates as set
 * elements or map keys.
 */
package eu.wellevex.sdklite.video.contract.dto.rest.response.terms

import eu.wellevex.sdklite.video.contract.dto.rest.response.terms.capabilities.Capabilities

data class ClientTerms(
    val language: String,
    val eIDBiometricConsent: BiometricConsent,
    val idType: Int?,
    val userEnvironment: UserEnvironment,
    val capabilities: Capabilities
) {
    // Equality ignores language and biometric consent.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // When other is null its class is null, so null returns false here.
        if (javaClass != other?.javaClass) return false
        other as ClientTerms
        if (idType != other.idType) return false
        if (userEnvironment != other.userEnvironment) return false
        if (capabilities != other.capabilities) return false
        return true
    }

    override fun hashCode(): Int {
        // A null idType hashes as 0, which stays consistent with equals treating two null idTypes
        // as equal.
        var result = idType ?: 0
        result = 31 * result + userEnvironment.hashCode()
        result = 31 * result + capabilities.hashCode()
        return result
    }
}
