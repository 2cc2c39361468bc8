/*
 * Callable that sets the client's shouldDumpDebugFrame flag to true whenever invoked.
 */
package ixrerex.liveness

class DumpDebugFrameFunction(
    private val receiver: LivenessExtractionClient,
) : () -> Unit {
    override fun invoke() {
        receiver.shouldDumpDebugFrame.set(true)
    }
}
