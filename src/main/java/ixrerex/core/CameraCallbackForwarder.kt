/*
 * Forwards camera callbacks either to the scan view or to the scan part. Preview settings are
 * stored on the view before the scan part is notified, so the view already holds them when the
 * part reacts. Preview frames reach the scan part only while a camera manager exists and is not
 * focusing; stopping the preview is ignored.
 */
package ixrerex.core

import com.ixrerex.commons.camera.CameraCallbackInterface
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.core.views.CameraScanView

internal class CameraCallbackForwarder(
    private val view: CameraScanView,
    private val cameraScanPartInterface: CameraScanPartInterface,
) : CameraCallbackInterface {

    override fun onCameraAvailable() {
        cameraScanPartInterface.cameraAvailable()
    }

    override fun onCameraError(error: Throwable) {
        cameraScanPartInterface.cameraError(error)
    }

    override fun onCameraFallback() {
        view.cameraFallback()
    }

    override fun onCaptureFrame(frame: Frame) {
        cameraScanPartInterface.captureFrame(frame)
    }

    override fun onPreviewAvailable(settings: CameraSettings) {
        view.cameraSettings = settings
        cameraScanPartInterface.onPreviewAvailable(settings)
    }

    override fun onPreviewFrame(frame: Frame) {
        // A null cameraManager makes this comparison false, so frames are dropped both while
        // focusing and when no manager exists.
        if (view.cameraManager?.focusing == false) {
            cameraScanPartInterface.feedFrame(frame)
        }
    }

    override fun onStopPreview() {
        // nothing to do, this event is not needed
    }
}
