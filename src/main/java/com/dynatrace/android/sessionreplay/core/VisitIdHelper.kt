/*
 * Builds visit id strings from a visitor id, a session number and an optional sequence number.
 */
package com.dynatrace.android.sessionreplay.core

data class VisitIdHelper internal constructor(
    val visitorId: Long,
    val sessionNumber: Int,
    val sequenceNumber: Int?
) {
    /**
     * For example, 42, 3 and 7 give "42_3-7", while a null sequence gives "42_3".
     */
    fun getVisitId(): String {
        return if (sequenceNumber != null) {
            "${visitorId}_${sessionNumber}-$sequenceNumber"
        } else {
            "${visitorId}_${sessionNumber}"
        }
    }

    fun getStrVisitorId(): String = visitorId.toString()
}
