/*
 * Suspendable task that hands the manager's current camera settings to the callback's
 * preview-available notice, if a callback is set.
 */
package ixrerex.camerax

import com.ixrerex.camerax.CameraXManager
import kotlinx.coroutines.CoroutineScope

class PreviewAvailableTask(private val cameraManager: CameraXManager) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        cameraManager.cameraCallback?.get()?.onPreviewAvailable(cameraManager.cameraSettings)
    }
}
