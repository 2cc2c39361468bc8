/*
 * Runs a download task, returning whatever performDownload returns.
 */
package ixrerex.core

import com.ixrerex.core.network.DownloadTask
import kotlinx.coroutines.CoroutineScope

class DownloadTaskRunner(private val task: DownloadTask) {
    suspend operator fun invoke(scope: CoroutineScope) = task.performDownload()
}
