package com.dynatrace.agent.session

import java.security.SecureRandom

/**
 * Generator for 3rd-generation dtxSession IDs and local dtxUser IDs.
 *
 * Provides cryptographically secure random ID generation and
 * session sequence numbering.
 */
object UserSessionGenerator {

    private const val USER_ID_3GEN_BYTE_LENGTH = 16
    private const val SESSION_ID_3GEN_BYTE_LENGTH = 8

    const val SESSION_SEQUENCE_3GEN_MIN = 1L
    /**
     * Fifteen nines; nextSessionSequence wraps back to SESSION_SEQUENCE_3GEN_MIN after this value.
     */
    const val SESSION_SEQUENCE_3GEN_MAX = 999_999_999_999_999L

    private val random = SecureRandom()

    /**
     * Generates a cryptographically secure user ID.
     *
     * @return 32-character hexadecimal string (16 random bytes)
     */
    internal fun generateUserId(): String {
        return generateHexId(USER_ID_3GEN_BYTE_LENGTH)
    }

    /**
     * Generates a cryptographically secure dtxSession ID.
     *
     * @return 16-character hexadecimal string (8 random bytes)
     */
    internal fun generateSessionId(): String {
        return generateHexId(SESSION_ID_3GEN_BYTE_LENGTH)
    }

    /**
     * Computes the dtxSession and dtxUser IDs for the current session creation request.
     *
     * @param keepIds Whether the IDs of the stored session are reused and its sequence continued
     * @param storedSession Previously stored session, if any
     * @return The computed session and user IDs for the current request
     */
    internal fun computeSessionIds(
        keepIds: Boolean,
        storedSession: UserSession?,
    ): UserSession {
        // Without keepIds both IDs are regenerated and the sequence restarts at the minimum.
        if (!keepIds) {
            val userId = generateUserId()
            val sessionId = generateSessionId()
            return UserSession(
                sessionId = sessionId,
                userId = userId,
                sequenceNumber = SESSION_SEQUENCE_3GEN_MIN,
                isActive = true,
            )
        } else {
            // Each missing stored field is filled independently, so a stored user ID can pair with
            // a new session ID.
            val userId = storedSession?.userId ?: generateUserId()
            val sessionId = storedSession?.sessionId ?: generateSessionId()
            // A stored sequence advances by one; with no stored session it starts at the minimum.
            val sequence = storedSession?.sequenceNumber?.let(::nextSessionSequence)
                ?: SESSION_SEQUENCE_3GEN_MIN
            return UserSession(
                sessionId = sessionId,
                userId = userId,
                sequenceNumber = sequence,
                isActive = true,
            )
        }
    }

    private fun generateHexId(byteLength: Int): String {
        val bytes = ByteArray(byteLength)
        random.nextBytes(bytes)
        // Each byte becomes two lowercase hex digits, so 16 bytes give 32 characters and 8 give
        // 16.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Any value at or above the max wraps to the minimum, e.g. 999_999_999_999_999 becomes 1.
     */
    internal fun nextSessionSequence(previousSequence: Long): Long =
        if (previousSequence >= SESSION_SEQUENCE_3GEN_MAX) SESSION_SEQUENCE_3GEN_MIN
        else previousSequence + 1
}
