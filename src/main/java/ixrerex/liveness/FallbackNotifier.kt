/*
 * Asks the owner whether to fall back for a scanning error with this exception, and runs refresh
 * only when the owner answers true.
 */
package ixrerex.liveness

import com.ixrerex.core.cdn.CDNModelException
import com.ixrerex.sdk.enums.IxrerexFallbackReason

internal class FallbackNotifier(
    private val owner: LivenessFaceScanPart,
    private val exception: CDNModelException,
    private val refresh: suspend () -> Unit
) {

    suspend fun fallback() {
        if (owner.decideFallback(IxrerexFallbackReason.SCANNING_ERROR, exception, false)) {
            refresh()
        }
    }
}
