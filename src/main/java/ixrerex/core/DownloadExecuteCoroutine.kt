/*
 * Suspends while the given download task executes, returning whatever execute returns.
 */
package ixrerex.core

import com.ixrerex.core.network.DownloadTask

suspend fun downloadExecuteCoroutine(task: DownloadTask<String, Exception>) = task.execute()
