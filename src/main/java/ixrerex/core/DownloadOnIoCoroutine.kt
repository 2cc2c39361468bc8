/*
 * Runs a DownloadTaskRunner for the task on Dispatchers.IO, passing the IO coroutine scope, and
 * returns its result as Any?.
 */
package ixrerex.core

import com.ixrerex.core.network.DownloadTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadOnIoCoroutine(task: DownloadTask<String,Exception>): Any? =
	withContext(Dispatchers.IO) {
		DownloadTaskRunner(task)(this)
	}
