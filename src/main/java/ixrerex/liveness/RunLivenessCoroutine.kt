/*
 * Lets a LivenessRunner's UX run be awaited from a coroutine.
 */
package ixrerex.liveness

internal class RunLivenessCoroutine(private val session: LivenessRunner) {
    suspend fun run() = session.livenessUX.run()
}
