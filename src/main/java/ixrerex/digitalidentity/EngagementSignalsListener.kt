/*
 * Handles the engagement-signals path of CustomTabManager and is registered on the session by
 * CustomTabsConnection.
 */
package ixrerex.digitalidentity

import android.os.Bundle
import androidx.browser.customtabs.EngagementSignalsCallback
import com.ixrerex.commons.log.Log
import com.ixrerex.core.models.DigitalIdScanPartModel
import com.ixrerex.sdk.enums.IxrerexScanStep
import com.ixrerex.sdk.retry.IxrerexRetryReason

/**
 * Releases the custom tab connection when the engagement signals report the end of the session
 * and requests a retry if the third party verification is still running.
 */
internal class EngagementSignalsListener(private val manager: CustomTabManager) :
    EngagementSignalsCallback {
    /**
     * Runs when the browser reports the session over. It is the only end detector when engagement
     * signals are available, since launchCustomTab then adds no lifecycle observer.
     */
    override fun onSessionEnded(didUserInteract: Boolean, launchState: Bundle) {
        super.onSessionEnded(didUserInteract, launchState)
        Log.d("ChromeCustomTabManager", "Session ends from engagement signals")
        // Teardown comes first, so the manager drops its activity and session even if no retry
        // follows; unbindService is skipped when the connection or activity is already null.
        with(manager) {
            connection?.let {
                activity?.unbindService(it)
            }
            connection = null
            customTabsSession = null
            activity = null
        }

        // only send a retry while the third party verification is still the current step
        val scanPart = manager.scanCallback

        if ((scanPart.scanPartModel as DigitalIdScanPartModel).scanStep ==
            IxrerexScanStep.THIRD_PARTY_VERIFICATION
        ) {
            val reason = DigitalIdRetryMessages.getRetryMessage(2, scanPart.controller.context)
            scanPart.sendScanStep(IxrerexScanStep.RETRY, IxrerexRetryReason(2, reason))
        }
    }
}
