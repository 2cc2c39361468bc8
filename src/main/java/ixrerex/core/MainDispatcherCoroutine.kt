/*
 * Switches to the controller's main dispatcher and invokes a CameraStarter for the owner.
 */
package ixrerex.core

import kotlinx.coroutines.withContext

suspend fun mainDispatcherCoroutine(owner: ScanPart2) {
	val mainDispatcher = owner.controller.scopeProvider.mainDispatcher
	withContext(mainDispatcher) {
		CameraStarter(owner)()
	}
}
