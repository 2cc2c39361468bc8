/*
 * Keeps at most one legacy Camera open, together with its side. A request for the same side reuses
 * it, and a request for a different side releases it before opening a new one. openCamera maps the
 * side to a camera id, opens the camera and configures its sizes, stabilization, focus and display
 * orientation. Open failures are swallowed and show up as a thrown "Camera Error" from getCamera.
 * getRotationDegrees combines the sensor orientation of the open side with the screen rotation.
 */
package eu.wellevex.sdklite.video.simulatemodules.camera

import android.hardware.Camera
import eu.wellevex.sdklite.video.camera.CameraHelper
import eu.wellevex.sdklite.video.domain.INativeCamera
import eu.wellevex.sdklite.video.domain.IScreen
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.Size
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

class NativeCameraImp(
    private val screen: IScreen,
    private val cameraSideMapper: Mapper<CameraSide, Int>,
    private val cameraHelperSideMapper: Mapper<CameraSide, CameraHelper.Side>
) : INativeCamera {

    private var currentCamera: Camera? = null
    private var currentCameraSide: CameraSide? = null

    override fun getCamera(cameraSide: CameraSide): Camera {
        currentCamera?.let {
            if (cameraSide != currentCameraSide) {
                it.release()
                currentCamera = null
                currentCameraSide = null
                openCamera(cameraSide)
            }
        } ?: openCamera(cameraSide)
        // The camera is null here only when openCamera failed.
        return currentCamera ?: throw Throwable("Camera Error")
    }

    override fun getPreviewSize(): Size {
        val camera = currentCamera?.parameters?.previewSize ?: throw Throwable("Camera Error")
        return Size(camera.width, camera.height)
    }

    override fun getCamera(): Camera {
        return currentCamera ?: throw Throwable("Camera Error")
    }

    /**
     *  Return rotation degrees of current rotation
     */
    override fun getRotationDegrees(): Int {
        var rotationScreenDegrees = screen.getRotationDegrees()
        if (currentCameraSide == CameraSide.BACK) {
            // Example: sensor 90 and screen 0 on BACK give 360, and (90 + 360) % 360 = 90; screen
            // 90 gives 270, and the result is 0. The modulo keeps the result in 0..359.
            rotationScreenDegrees = 360 - rotationScreenDegrees
        }
        val angle = (orientation() + rotationScreenDegrees) % 360
        return angle
    }

    private fun orientation(): Int {
        // Throws when no camera has been opened, so getRotationDegrees needs a prior successful
        // getCamera.
        val cameraSide = currentCameraSide ?: throw Throwable("Camera Error")
        val cameraInfo = Camera.CameraInfo()
        Camera.getCameraInfo(cameraSideMapper.map(cameraSide), cameraInfo)
        return cameraInfo.orientation
    }

    private fun openCamera(cameraSide: CameraSide) {
        // If Camera.open fails, both fields stay null. If configure fails, the camera stays open
        // and recorded without its full configuration.
        try {
            val side = cameraSideMapper.map(cameraSide)
            currentCamera = Camera.open(side)
            currentCameraSide = cameraSide
            configure(currentCamera, cameraSide)
        } catch (e: Exception) {
        }
    }

    private fun configure(camera: Camera?, cameraSide: CameraSide) {
        camera?.let {
            val focusModes: List<String> = it.parameters.supportedFocusModes

            // getParameters returns a copy, so changes take effect only when the copy is assigned
            // back below.
            val params = it.parameters
            val cameraData =
                CameraHelper.getCameraData(cameraHelperSideMapper.map(cameraSide))
            params.setPreviewSize(
                cameraData.previewSizeSafe.width,
                cameraData.previewSizeSafe.height
            )
            params.setPictureSize(
                cameraData.pictureSizeSafe.width,
                cameraData.pictureSizeSafe.height
            )

            if (camera.parameters.isVideoStabilizationSupported) {
                params.videoStabilization = true
            }
            // The preferred focus mode is continuous picture, then continuous video, then auto. If
            // none of these is supported, the default mode is kept.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
            }

            camera.parameters = params
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(cameraSideMapper.map(cameraSide), cameraInfo)
            val rotation: Int = screen.getRotationDegrees()
            var displayOrientation: Int

            // Front images are mirrored, so the angle is inverted. Example with sensor 270: screen
            // 0 gives 270 and then 90, and screen 90 gives 0 and then 0. On the back camera,
            // sensor 90 with screen 90 gives 0.
            if (cameraSide == CameraSide.FRONT) {
                displayOrientation = (cameraInfo.orientation + rotation) % 360
                displayOrientation = (360 - displayOrientation) % 360
            } else {
                displayOrientation = (cameraInfo.orientation - rotation + 360) % 360
            }
            it.setDisplayOrientation(displayOrientation)
        }
    }
}
