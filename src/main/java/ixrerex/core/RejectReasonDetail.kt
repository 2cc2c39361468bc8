package ixrerex.core

import java.io.Serializable

/**
 * One detail of a rejection: its label and code.
 */
data class RejectReasonDetail(
    val label: String,
    val reasonDetailCode: String
) : Serializable
