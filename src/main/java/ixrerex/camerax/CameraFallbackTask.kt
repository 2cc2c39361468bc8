/*
 * Suspendable task that logs a warning, then tells the manager's camera callback, if one is set,
 * that the camera fell back.
 */
package ixrerex.camerax

import com.ixrerex.camerax.CameraXManager
import com.ixrerex.commons.log.Log
import kotlinx.coroutines.CoroutineScope

class CameraFallbackTask(private val cameraManager: CameraXManager) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Log.w("Camera fallback triggered.")

        cameraManager.cameraCallback?.get()?.onCameraFallback()
    }
}
