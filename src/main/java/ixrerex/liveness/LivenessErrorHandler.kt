/*
 * Error callback for liveness extraction. It logs the exception class, message and stack trace,
 * then records a livenessError analytics event that carries the message. Finally it asks the
 * client to fall back with SCANNING_ERROR and passes the exception along.
 */
package ixrerex.liveness

import com.ixrerex.analytics.Analytics
import com.ixrerex.analytics.MetaInfo
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.commons.log.Log
import com.ixrerex.sdk.enums.IxrerexFallbackReason

class LivenessErrorHandler(private val receiver: LivenessExtractionClient) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        Log.e("LivenessExtractionClient", "Liveness error: ${exception::class.simpleName} | ${exception.message}")
        Log.printStackTrace(exception)

        val info = MetaInfo()
        // The message may be null and is put as it is.
        info.put("message", exception.message)
        Analytics.add(MobileEvents.misc("livenessError", info))

        // Runs after logging and analytics, so the event is recorded even if the fallback throws.
        receiver.triggerFallback(IxrerexFallbackReason.SCANNING_ERROR, exception)
    }
}
