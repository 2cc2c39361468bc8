package com.dynatrace.agent.session

/**
 * Immutable model class holding current state of the UserSession
 */
data class UserSession(
    val sessionId: String,
    val userId: String,
    val sequenceNumber: Long,
    val isActive: Boolean,
) {
    companion object {
        /**
         * Placeholder session: empty ids, sequence number -1 and inactive.
         */
        val DISABLED = UserSession("", "", -1L, false)
    }
}
