/*
 * Executes the download task, discards its result and swallows DownloadException; any other
 * exception still propagates.
 */
package ixrerex.core

import com.ixrerex.core.network.DownloadException
import com.ixrerex.core.network.DownloadTask

suspend fun downloadExecuteGuardedCoroutine(task: DownloadTask<String,Exception>) {
	try {
		task.execute()
	} catch (e: DownloadException) {
		// download failures are ignored here
	}
}
