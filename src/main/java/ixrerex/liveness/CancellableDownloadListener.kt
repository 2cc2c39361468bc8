/*
 * Turns download callbacks into one resume of a suspended coroutine: success resumes normally,
 * while an error or a non-true result resumes with a CDNModelException. The shared AtomicBoolean
 * lets only the first callback resume, so later callbacks just return.
 */
package ixrerex.liveness

import com.ixrerex.core.cdn.CDNDownloadListener
import com.ixrerex.core.cdn.CDNModelException
import com.ixrerex.core.network.DownloadException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class CancellableDownloadListener(
    private val resumed: AtomicBoolean,
    private val continuation: CancellableContinuation<Unit>,
    private val modelName: String
) : CDNDownloadListener() {

    override suspend fun onProgressException(exception: Exception) {
        // Only one caller can flip the flag from false to true, which keeps the continuation from
        // being resumed twice; a second resume would throw IllegalStateException.
        if (!resumed.compareAndSet(false, true)) return

        // A CDNModelException passes through as it is. A DownloadException is wrapped with the
        // model name, and any other exception is first wrapped as DownloadException.Other.
        val cdnModelException =
            exception as? CDNModelException
                ?: CDNModelException.get(
                    modelName,
                    exception as? DownloadException
                        ?: DownloadException.Other(exception)
                )

        continuation.resumeWithException(cdnModelException)
    }

    override suspend fun onProgressDone(success: Boolean?) {
        if (!resumed.compareAndSet(false, true)) return

        when {
            // A null result fails the same way as false.
            success == true -> continuation.resume(Unit)
            else -> continuation.resumeWithException(CDNModelException.DownloadFailed(modelName, 0))
        }
    }
}
