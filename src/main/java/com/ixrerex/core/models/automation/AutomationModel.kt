/*
 * Server decision on uploaded data; both fields default to null, so an empty model carries no
 * decision and no reason.
 */
package com.ixrerex.core.models.automation

import java.io.Serializable

/**
 * The server's decision on uploaded scan data and, for a rejection, its reason.
 */
data class AutomationModel(
    val decisionType: DecisionType? = null,
    val rejectReason: RejectReason? = null
) : Serializable {
    enum class DecisionType {
        PASS,
        REJECT
    }
}
