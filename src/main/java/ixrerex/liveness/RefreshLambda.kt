/*
 * Calls invokeStart with the owner as receiver, on the caller's dispatcher.
 */
package ixrerex.liveness

internal class RefreshLambda(
    private val owner: LivenessFaceScanPart,
) {

    suspend fun run() {
        with(owner) { invokeStart() }
    }
}
