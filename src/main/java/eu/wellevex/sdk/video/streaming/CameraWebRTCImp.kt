/*
 * Adapts an Android Camera to the ICamera contract, fetching it anew from the nativeCamera
 * provider on each use. takePicture wraps the camera's JPEG callback in a Single. That callback
 * restarts the preview, then emits the bytes with the picture size and a rotation that combines
 * the sensor orientation with the IScreen rotation. previewSize reads the live camera parameters
 * and falls back to a zero size when that read fails.
 */
package eu.wellevex.sdk.video.streaming

import android.hardware.Camera

import eu.wellevex.sdk.video.model.NativeCamera
import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.IScreen
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size

import io.reactivex.Completable
import io.reactivex.Single

class CameraWebRTCImp(
    private val screen: IScreen,
    private val nativeCamera: () -> NativeCamera
) : ICamera {

    override fun startPreview() {
        TODO("not implemented")
    }

    override fun takePreview(): Single<PreviewImage> = TODO("not implemented")

    override fun takePicture(): Single<PictureImage> {
        // Only the fourth argument, the JPEG callback, is supplied, so the Single emits once, when
        // the JPEG data arrives.
        return Single.create { emitter ->
            nativeCamera().camera.takePicture(null, null, null) { data, camera ->
                camera.startPreview()
                val size = camera.parameters.pictureSize
                emitter.onSuccess(
                    PictureImage(
                        data,
                        size.width,
                        size.height,
                        getRotationDegrees()
                    )
                )
            }
        }
    }

    override fun switchCamera(cameraSide: CameraSide): Completable {
        TODO("not implemented")
    }

    /**
     * Computed on every read from the current parameters; any RuntimeException while reading them
     * yields Size(0, 0).
     */
    override val previewSize: Size get() = try {
        nativeCamera().let {
            it.camera.parameters.previewSize.let { size ->
                Size(size.width, size.height)
            }
        }
    } catch (e: RuntimeException) {
        Size(0, 0)
    }

    override fun release() { /*Nothing to do*/
    }

    /**
     * Combines the sensor orientation with the screen rotation, mirrored for the back camera.
     */
    private fun getRotationDegrees() = android.hardware.Camera.CameraInfo().run {
        android.hardware.Camera.getCameraInfo(nativeCamera().idCamera, this)
        // Example: a back camera with screen rotation 90 and sensor orientation 90 gives (270 +
        // 90) % 360 = 0, while a front camera with the same values gives 180.
        val degrees = screen.getRotationDegrees()
        ((if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) (360 - degrees)
        else degrees) + orientation) % 360
    }
}
