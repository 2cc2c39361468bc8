/*
 * Drives a legacy Camera obtained from INativeCamera on a SurfaceView and exposes capture through
 * RxJava types. The constructor registers a surface callback and opens the camera for the initial
 * side. After that, currentCamera and currentCameraSide stay in step and are changed only by
 * switchCamera. takePreview grabs one preview frame and also forwards it to the listener set
 * through onPreview, while takePicture returns the JPEG data. Both tag the image with the rotation
 * reported by INativeCamera.
 */
package eu.wellevex.sdklite.video.simulatemodules.camera

import android.hardware.Camera
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.INativeCamera
import eu.wellevex.sdklite.video.domain.IPreviewImageListener
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size
import io.reactivex.Completable
import io.reactivex.Single

class CameraImp(
    private val nativeCameraManager: INativeCamera,
    private val surfaceView: SurfaceView,
    initialCameraSide: CameraSide
) : ICamera, IPreviewImageListener {

    private val tag = javaClass.name
    private var currentCameraSide: CameraSide
    private var currentCamera: Camera? = null
    /**
     * Set by onPreview; while it is null, captured preview frames are only returned through the
     * Single.
     */
    var previewPipe: ((PreviewImage) -> Unit)? = null

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                Log.d(tag, "CALLBACK: surfaceChanged")
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                Log.d(tag, "CALLBACK: surfaceDestroyed")
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                Log.d(tag, "CALLBACK: surfaceCreated")
                // Attaches the display whenever the surface is created. If the camera is null at
                // that moment, startPreview() attaches it later.
                currentCamera?.setPreviewDisplay(holder)
            }
        })
        currentCameraSide = initialCameraSide
        currentCamera = nativeCameraManager.getCamera(initialCameraSide)
    }

    override fun takePreview(): Single<PreviewImage> {
        return Single.create { emitter ->
            currentCamera?.apply {
                // The callback fires for a single frame and is then removed, so each subscription
                // waits for its own frame.
                setOneShotPreviewCallback { data, camera ->
                    try {
                        val size = camera.parameters.previewSize
                        val width = size.width
                        val height = size.height
                        val rotation = nativeCameraManager.getRotationDegrees()
                        val imagePreview = PreviewImage(data, width, height, rotation)
                        previewPipe?.invoke(imagePreview)
                        emitter.onSuccess(imagePreview)
                    } catch (e: IllegalStateException) {
                        Log.d(tag, "Could not get frame: Null data bytearray")
                        emitter.tryOnError(e)
                    } catch (e: RuntimeException) {
                        Log.d(tag, "Could not get camera parameters: Camera released")
                        emitter.tryOnError(e)
                    }
                }
            } ?: emitter.onError(Throwable("Camera could not be configured"))
        }
    }

    override fun takePicture(): Single<PictureImage> {
        return Single.create { emitter ->
            currentCamera?.let { camera ->
                camera.takePicture(null, null, null) { data, innerCamera ->
                    innerCamera.startPreview()
                    val size = innerCamera.parameters.pictureSize
                    val width = size.width
                    val height = size.height
                    val rotation = nativeCameraManager.getRotationDegrees()
                    emitter.onSuccess(PictureImage(data, width, height, rotation))
                }
            } ?: emitter.onError(Throwable("Camera could not be configured"))
        }
    }

    override fun switchCamera(cameraSide: CameraSide): Completable {
        return Completable.create { emitter ->
            if (currentCameraSide != cameraSide) {
                // getCamera releases the old camera when the side differs, and it throws instead
                // of returning null. A throw inside create reaches the subscriber as an error.
                currentCamera = nativeCameraManager.getCamera(cameraSide)
                currentCamera?.let {
                    it.startPreview()
                    it.setPreviewDisplay(surfaceView.holder)
                    // The side is recorded only after the new camera is attached, so a later call
                    // with the same side completes at once.
                    currentCameraSide = cameraSide
                    emitter.onComplete()
                } ?: emitter.onError(Throwable("Camera could not be switch"))
            } else {
                emitter.onComplete()
            }
        }
    }

    override fun startPreview() {
        currentCamera?.setPreviewDisplay(surfaceView.holder)
        currentCamera?.startPreview()
    }

    override val previewSize: Size
        get() = nativeCameraManager.getPreviewSize()

    override fun release() {
        currentCamera?.stopPreview()
        currentCamera?.release()
    }

    override fun onPreview(listener: (PreviewImage) -> Unit) {
        // Only one listener is kept; each call replaces the previous one.
        previewPipe = listener
    }
}
