/*
 * Turns a CameraX still capture into a Frame for the camera callback. The image is paired with
 * metadata built from the latest settings held by the analysis capture callback and from the
 * manager's frame metadata, and the format is marked as JPEG. A failure while building the frame,
 * or one reported by CameraX, sends null to the callback, so a failed capture still gets an
 * answer.
 */
package ixrerex.camerax

import android.graphics.ImageFormat
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import com.ixrerex.camerax.CameraXManager
import com.ixrerex.camerax.utils.getSinglePlaneByteArray
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.Size
import com.ixrerex.commons.camera.toFloatArray
import com.ixrerex.commons.log.Log
import com.ixrerex.core.camera.CameraConnectionData

class ImageCaptureCallback(private val cameraManager: CameraXManager) :
    ImageCapture.OnImageCapturedCallback() {

    override fun onCaptureSuccess(imageProxy: ImageProxy) {
        try {
            // Exposure, lens, aperture and flash values come from the analysis capture callback,
            // not from the captured image.
            val captureSettings = cameraManager.imageAnalysisCaptureCallback.captureSettings
            val size = Size(imageProxy.width, imageProxy.height)
            val iso = captureSettings.iso
            val lensDistance = captureSettings.lensDistance
            val exposureTimeNs = captureSettings.shutterSpeedInNs
            val colorSpaceTransform =
                captureSettings.colorSpaceTransform?.toFloatArray()
            val aperture = captureSettings.aperture
            val rotation = imageProxy.imageInfo.rotationDegrees
            val orientation = cameraManager.frameMetadata.orientation
            val isPortrait = cameraManager.frameMetadata.isPortrait
            // Wall-clock time of delivery, which differs from the sensor timestamp read into
            // frameTimeNanos.
            val frameEvent = System.currentTimeMillis()
            val cameraConnection = CameraConnectionData.get(
                cameraManager.collectCameraConnection
            )
            val flash = captureSettings.flashState
            val frameTimeNanos = imageProxy.imageInfo.timestamp
            val isRealtime = cameraManager.frameMetadata.isRealtime

            val frameMetaData = Frame.Metadata(
                size,
                rotation,
                iso,
                exposureTimeNs,
                lensDistance,
                colorSpaceTransform,
                aperture,
                orientation,
                isPortrait,
                ImageFormat.JPEG,
                frameEvent,
                false,
                cameraConnection,
                flash,
                frameTimeNanos,
                isRealtime,
            )

            cameraManager.cameraCallback?.get()?.onCaptureFrame(
                Frame(imageProxy.getSinglePlaneByteArray(), frameMetaData)
            )
        } catch (e: Exception) {
            Log.printStackTrace(e)
            cameraManager.cameraCallback?.get()?.onCaptureFrame(null)
        }

        // The proxy is closed on both the success and failure paths to return its buffer to
        // CameraX, since an unclosed image can block further captures.
        imageProxy.close()
    }

    /**
     * The listener gets null here, the same as when building the frame fails.
     */
    override fun onError(exception: ImageCaptureException) {
        Log.printStackTrace(exception)
        cameraManager.cameraCallback?.get()?.onCaptureFrame(null)
    }
}
