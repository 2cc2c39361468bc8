/*
 * Base for CDN download callbacks; only overrides do anything. Every callback except the rate
 * check is suspending, so callers invoke them from coroutines.
 */
package com.ixrerex.core.cdn

/**
 * Follows the download of a model file from the CDN; each callback does nothing unless overridden.
 */
abstract class CDNDownloadListener {
    /** Whether the listener's owner has reached its limit of downloads. */
    open fun isRateLimitExceeded(): Boolean = false

    open suspend fun onProgressException(throwable: Exception?) {}

    open suspend fun onProgressUpdate(progress: Float) {}

    open suspend fun onProgressDone(isCompleted: Boolean?) {}
}
