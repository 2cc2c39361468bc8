/*
 * Job that ignores its scope and only closes its processor's session.
 */
package ixrerex.liveness

import kotlinx.coroutines.CoroutineScope

class StopLivenessJob(private val client: LivenessProcessor) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        client.closeSession()
    }
}
