/*
 * Maps a failed beacon send to a BeaconResult. It logs each APIError variant, then either stops
 * the session at once, hands the decision to RetryManager, or only logs. The result field is
 * shared between handleBeaconError and the two callbacks given to manageRetry. Any callback run
 * during that call sets what the method returns: onMaxRetries gives STOP_ERROR and onRetry gives
 * NETWORK_ERROR.
 */
package com.dynatrace.android.sessionreplay.core.manager

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.usecases.beacon.model.BeaconResult
import com.dynatrace.android.sessionreplay.model.APIError

internal class SessionErrorHandlerImpl(
    private val sessionStopper: SessionStopper,
    private val retryManager: RetryManager
) : SessionErrorHandler {
    /**
     * Written only by handleBeaconError and the two callbacks below, and reset at the start of
     * every call.
     */
    private var result: BeaconResult = BeaconResult.NETWORK_ERROR

    /**
     * Used for server, invalid-format and status errors: it stops the session with true and turns
     * the pending result into STOP_ERROR.
     */
    private val onMaxRetries: () -> Unit = {
        sessionStopper.run(true)
        result = BeaconResult.STOP_ERROR
    }

    /**
     * A retry still pending reports NETWORK_ERROR rather than STOP_ERROR.
     */
    private val onRetry: () -> Unit = {
        result = BeaconResult.NETWORK_ERROR
    }

    override fun handleBeaconError(
        sendDescriptor: String,
        apiError: APIError
    ): BeaconResult {
        // Reset so a STOP_ERROR from an earlier call does not carry over. NetworkError and
        // InvalidParameter keep this value because they only log.
        result = BeaconResult.NETWORK_ERROR
        when (apiError) {
            is APIError.GenericServerError -> {
                DTLogger.error(
                    "Server error $sendDescriptor: ${apiError.statusCode}"
                )
                retryManager.manageRetry(onMaxRetries, onRetry)
            }
            is APIError.NetworkError -> {
                DTLogger.error("Network error $sendDescriptor")
            }
            is APIError.InvalidParameter -> {
                DTLogger.error("Invalid parameter $sendDescriptor: ${apiError.message}")
            }
            is APIError.EmergencyStop -> {
                DTLogger.error("Emergency stop $sendDescriptor")
                // An emergency stop skips the retry manager and stops the session straight away.
                sessionStopper.run(true)
                result = BeaconResult.STOP_ERROR
            }
            is APIError.InvalidResponseFormat -> {
                DTLogger.error("Invalid response format $sendDescriptor")
                retryManager.manageRetry(onMaxRetries, onRetry)
            }
            is APIError.ResponseStatusError -> {
                DTLogger.error("Response 200 with status ERROR $sendDescriptor")
                retryManager.manageRetry(onMaxRetries, onRetry)
            }
        }
        return result
    }
}
