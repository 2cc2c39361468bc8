/*
 * Switches to the owner's main dispatcher and runs RefreshLambda there, so invokeStart executes on
 * that dispatcher.
 */
package ixrerex.liveness

import kotlinx.coroutines.withContext

internal class MainDispatchLambda(
    private val owner: LivenessFaceScanPart
) {

    suspend fun run() {
        withContext(owner.controller.scopeProvider.mainDispatcher) {
            with(RefreshLambda(owner)) {
                run()
            }
        }
    }
}
