/*
 * Requests the camera, then starts it with the controller's context, in that order.
 */
package ixrerex.core

import kotlinx.coroutines.CoroutineScope

class CameraStarter(private val scanPart: ScanPart2) {
    suspend operator fun invoke(scope: CoroutineScope) {
        scanPart.requestCamera()
        scanPart.camera.start(
            scanPart.controller.context
        )
    }
}
