/*
 * Restarts the camera preview under the manager's lock. It notifies the callback that the preview
 * stopped, reconfigures the preview for the given surface, size, mirroring and rotation, and
 * starts it again unless the preview is paused.
 */
package ixrerex.core

import android.graphics.SurfaceTexture
import com.ixrerex.commons.camera.Camera1Manager

class PreviewRestartTask(
    val manager: Camera1Manager,
    val surface: SurfaceTexture,
    val previewWidth: Int,
    val previewHeight: Int,
    val mirror: Boolean,
    val displayRotation: Int,
) : Runnable {
    override fun run() {
        synchronized(manager.lock) {
            val camera = manager.camera
            manager.callback?.onStopPreview()
            manager.configurePreview(surface, previewWidth, previewHeight, mirror, displayRotation)
            // While paused, the new configuration is kept but streaming is left to whoever
            // resumes.
            if (!manager.isPausePreview) {
                manager.startPreview()
            }
        }
    }
}
