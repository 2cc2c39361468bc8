/*
 * Job that ignores its scope and only calls release on its processor.
 */
package ixrerex.liveness

import kotlinx.coroutines.CoroutineScope

class StartLivenessJob(private val client: LivenessProcessor) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        client.release()
    }
}
