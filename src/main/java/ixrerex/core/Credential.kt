package ixrerex.core

import java.io.Serializable

/**
 * A capability of the session's credential, with its id.
 */
data class Credential(
    val type: CredentialCapabilityType,
    val id: String
) : Serializable
