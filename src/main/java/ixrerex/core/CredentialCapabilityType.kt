/*
 * Lists the capability kinds a credential can report, with UNKNOWN catching any name not listed.
 */
package ixrerex.core

enum class CredentialCapabilityType {
    LIVENESS, AUTHENTICATION, STORAGE, FRAUD_LOOKUPS, EXTRACTION, SIMILARITY, UNKNOWN;

    companion object {
        /**
         * Matching is exact and case-sensitive, so null, empty, lower-case or unlisted names all
         * give UNKNOWN and the lookup never throws, unlike valueOf.
         */
        fun fromString(name: String?): ixrerex.core.CredentialCapabilityType = when (name) {
            "LIVENESS" -> ixrerex.core.CredentialCapabilityType.LIVENESS
            "AUTHENTICATION" -> ixrerex.core.CredentialCapabilityType.AUTHENTICATION
            "STORAGE" -> ixrerex.core.CredentialCapabilityType.STORAGE
            "FRAUD_LOOKUPS" -> ixrerex.core.CredentialCapabilityType.FRAUD_LOOKUPS
            "EXTRACTION" -> ixrerex.core.CredentialCapabilityType.EXTRACTION
            "SIMILARITY" -> ixrerex.core.CredentialCapabilityType.SIMILARITY
            else -> ixrerex.core.CredentialCapabilityType.UNKNOWN
        }
    }
}
