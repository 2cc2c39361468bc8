package ixrerex.liveness

class RunLivenessCoroutine(private val session: LivenessRunner) {
    /**
     * Suspends until the UX run ends.
     */
    suspend fun run() = session.livenessUx.run()
}
