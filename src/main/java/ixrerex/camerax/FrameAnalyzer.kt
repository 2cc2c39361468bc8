/*
 * Turns each analysis image into a Frame for the camera callback. For every image it combines a
 * snapshot of the latest capture metadata with a copy of the manager's frame metadata. It then
 * adds the image size, rotation and timing, converts the image to NV21 bytes and passes both on.
 * The callback is held weakly, so frames are dropped once it is gone, but the image is still
 * closed.
 */
package ixrerex.camerax

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.ixrerex.camerax.CameraXManager
import com.ixrerex.camerax.utils.getNv21Bytes
import com.ixrerex.camerax.utils.getSize
import com.ixrerex.commons.camera.CameraCallbackInterface
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.toFloatArray
import com.ixrerex.commons.log.Log
import com.ixrerex.core.camera.CameraConnectionData
import java.lang.ref.WeakReference

class FrameAnalyzer(
    private val manager: CameraXManager,
    cameraCallback: CameraCallbackInterface
): ImageAnalysis.Analyzer {

    private val callbackRef = WeakReference<CameraCallbackInterface>(cameraCallback)

    override fun analyze(imageProxy: ImageProxy) {
        val analysisSnapshot = manager.imageAnalysisCaptureCallback.toSnapshot()
        // Copied so that per-frame fields do not change the manager's shared metadata.
        val frameInfo = manager.frameMetadata.deepCopy()
        manager.apply {
            frameInfo.iso = analysisSnapshot.iso
            frameInfo.lensPosition = analysisSnapshot.lensDistance
            frameInfo.shutterSpeed = analysisSnapshot.shutterSpeedInNs

            frameInfo.colorSpaceTransform = analysisSnapshot.colorSpaceTransform?.toFloatArray()
            frameInfo.aperture = analysisSnapshot.aperture
            frameInfo.size = imageProxy.getSize()
            frameInfo.rotation = imageProxy.imageInfo.rotationDegrees
            frameInfo.timestamp = System.currentTimeMillis()
            frameInfo.flashOn = this.isFlashOn

            frameInfo.cameraConnectionData = CameraConnectionData.get(this.collectCameraConnection)
            frameInfo.flashState = analysisSnapshot.flashState
            // Sensor timestamp of the image in nanoseconds, unlike the wall-clock milliseconds in
            // timestamp.
            frameInfo.frameTime = imageProxy.imageInfo.timestamp
        }
        val start = System.currentTimeMillis()
        val data = imageProxy.getNv21Bytes()
        val diff = System.currentTimeMillis() - start
        Log.v("CameraXManager", "Flattening YUV bytes took $diff ms")
        callbackRef.get()?.onPreviewFrame(Frame(data, frameInfo))
        // Closing releases the image so ImageAnalysis can deliver the next one.
        imageProxy.close()
    }
}
