/*
 * Represents each CDN model failure as a subclass of a sealed exception that carries the model
 * name, so a when over it can be exhaustive. The companion's get turns any exception into one of
 * these subclasses. An existing one passes through, a download timeout becomes DownloadTimeout,
 * and an HTTP error keeps its status code. Every other exception becomes DownloadFailed with
 * status 0.
 */
package com.ixrerex.core.cdn

import com.ixrerex.core.enums.ErrorCase
import com.ixrerex.core.network.DownloadException

sealed class CDNModelException(open val modelName: String, message: String, cause: Throwable? = null) : Exception(message, cause) {
    class ModelNotAvailable(override val modelName: String) : CDNModelException(modelName, "Model '$modelName' not available")
    class DownloadFailed(override val modelName: String, val statusCode: Int) : CDNModelException(modelName, "Download failed for '$modelName' (HTTP $statusCode)")
    class DownloadTimeout(override val modelName: String) : CDNModelException(modelName, "Download timed out for '$modelName'")
    class DecryptionFailed(override val modelName: String, cause: Throwable) : CDNModelException(modelName, "Decryption failed for '$modelName'", cause)
    class InitFailed(override val modelName: String, val attemptsMade: Int, cause: Throwable) :
        CDNModelException(modelName, "Init failed for '$modelName' after $attemptsMade attempts", cause)

    companion object {
        /**
         * "%02d" pads 16 to two digits, so the value is the network error domain followed by "16".
         */
        val CDN_RETRYABLE_ERROR_PREFIX: String = String.format(ErrorCase.GENERAL_NETWORK_ERROR.domain + "%02d", 16)

        fun get(name: String, e: Exception): CDNModelException = when (e) {
            is CDNModelException -> e
            is DownloadException.Timeout -> DownloadTimeout(name)
            is DownloadException.HttpError -> DownloadFailed(name, e.statusCode)
            is DownloadException -> DownloadFailed(name, 0)
            else -> DownloadFailed(name, 0)
        }
    }
}
