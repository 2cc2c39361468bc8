/*
 * Result of reading the chip: succeeded or not performed.
 */
package com.ixrerex.core.enums

/**
 * Outcome of reading a document's chip (eMRTD).
 */
enum class EMRTDStatus {
    SUCCESS,
    NOT_PERFORMED
}
