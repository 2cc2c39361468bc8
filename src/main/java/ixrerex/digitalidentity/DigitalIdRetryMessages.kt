/*
 * Resolves a numeric retry code to a localized string through the given context, so both scan
 * parts can pair each code with its message.
 */
package ixrerex.digitalidentity

import com.ixrerex.core.MobileContext
import com.ixrerex.digitalidentity.R

object DigitalIdRetryMessages {

    // maps a digital identity retry code to its localized message
    @JvmStatic
    fun getRetryMessage(reason: Int, context: MobileContext): String {
        return when (reason) {
            501 -> context.getString(R.string.ixrerex_di_retry_expire)
            502 -> context.getString(R.string.ixrerex_di_retry_third_party_verification_error)
            503 -> context.getString(R.string.ixrerex_di_retry_service_error)
            // Code 2 is the value the web scan part sends for a user cancellation; any code not
            // listed here gets the generic unknown message.
            2 -> context.getString(R.string.ixrerex_error_case_cancelled)
            else -> context.getString(R.string.ixrerex_di_retry_unknown)
        }
    }
}
