/*
 * Maps retry reason names, ignoring case, to codes 501–503, with anything else mapping to UNKNOWN
 * (500).
 */
package com.ixrerex.sdk.retry

import java.util.Locale

object IxrerexRetryReasonDigitalIdentity {

    const val UNKNOWN = 500
    const val EXPIRED = 501
    const val THIRD_PARTY_VERIFICATION_ERROR = 502
    const val SERVICE_ERROR = 503

    @JvmSynthetic
    internal fun fromString(value: String): Int {
        // For example, "expired" gives 501.
        return when(value.uppercase(Locale.ROOT)) {
            "EXPIRED" -> EXPIRED
            "THIRD_PARTY_VERIFICATION_ERROR" -> THIRD_PARTY_VERIFICATION_ERROR
            "SERVICE_ERROR" -> SERVICE_ERROR
            else -> UNKNOWN
        }
    }
}
