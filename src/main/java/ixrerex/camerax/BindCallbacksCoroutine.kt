/*
 * Tells the manager's camera callback, if one is present, that the camera is available.
 */
package ixrerex.camerax

import com.ixrerex.camerax.CameraXManager

class BindCallbacksCoroutine(
    private val manager: CameraXManager,
) {

    fun bindCallbacks() {
        val taken = manager.cameraCallback?.get() ?: return
        taken.onCameraAvailable()
    }

}
