/*
 * Opens a Camera1 device and sets it up for NV21 preview. The size comes from CameraHelper, or
 * from the camera's own setting when CameraHelper has no entry for it. A preview loop then sends
 * each frame to WebRTC's CameraSession.Events and, as a copied PreviewImage, to an optional pipe.
 * create is the only way in: it opens and configures the camera, builds the session and starts
 * capture before it reports success. Each frame borrows one of three recycled buffers, which goes
 * back to the camera on the SurfaceTextureHelper's handler once WebRTC releases the frame. The
 * volatile stopped flag makes late frames and late buffer returns do nothing after stop.
 */
package org.webrtc

import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.os.SystemClock

import eu.wellevex.sdk.video.model.NativeCamera
import eu.wellevex.sdklite.video.camera.CameraHelper
import eu.wellevex.sdklite.video.domain.model.PreviewImage

import java.util.concurrent.TimeUnit

/**
 * A Camera1 capture session that delivers NV21 frames to WebRTC and, through the preview pipe,
 * to the SDK's scan frames. The preview size is the one CameraHelper chose for this camera.
 */
@Suppress("DEPRECATION")
internal class CustomCamera1Session private constructor(
    private val events: CameraSession.Events,
    private val applicationContext: Context,
    private val cameraThreadHandler: Handler,
    private val cameraId: Int,
    private val camera: Camera,
    private val info: Camera.CameraInfo,
    private val width: Int,
    private val height: Int
) : CameraSession {

    /**
     * Set from any thread and read on every frame. While it is null, frames go to WebRTC only.
     */
    @Volatile
    private var previewPipe: ((PreviewImage) -> Unit)? = null

    @Volatile
    private var stopped = false

    /**
     * Each call wraps the open camera and its id in a new NativeCamera, which refers to a camera
     * that stop later releases.
     */
    fun getCamera(): NativeCamera = NativeCamera(camera, cameraId)

    fun setPreviewPipe(pipe: (PreviewImage) -> Unit) {
        previewPipe = pipe
    }

    private fun startCapturing() {
        // Each buffer holds one NV21 frame at 12 bits per pixel, so 640x480 needs 640*480*3/2 =
        // 460800 bytes. With the buffer callback, the camera drops frames while all three buffers
        // are held downstream.
        repeat(BUFFERS) { camera.addCallbackBuffer(ByteArray(width * height * 3 / 2)) }
        camera.setPreviewCallbackWithBuffer { data, callbackCamera ->
            if (stopped || data == null) return@setPreviewCallbackWithBuffer
            val rotation = frameOrientation()
            // The pipe gets a copy because data goes back to the camera and is overwritten by a
            // later frame.
            previewPipe?.invoke(PreviewImage(data.copyOf(), width, height, rotation))
            // This release callback runs when the NV21Buffer's last reference is released. It puts
            // the array back on the camera thread, but not after stop, because the camera may
            // already be released by then.
            val buffer = NV21Buffer(data, width, height) {
                cameraThreadHandler.post { if (!stopped) callbackCamera.addCallbackBuffer(data) }
            }
            // The timestamp comes from the millisecond uptime clock, so it has only millisecond
            // resolution: 1500 ms becomes 1500000000 ns.
            val frame = VideoFrame(buffer, rotation, TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()))
            events.onFrameCaptured(this, frame)
            // Drops this code's reference. The buffer returns to the camera only after every
            // consumer that retained the frame has released it too.
            frame.release()
        }
        camera.startPreview()
    }

    /**
     * Combines the sensor mount angle with the device rotation, and mirrors the device rotation
     * for back cameras. A back camera mounted at 90 with the device at 90 gives 360-90 = 270, then
     * (90+270)%360 = 0. A front camera mounted at 270 with the device at 90 gives (270+90)%360 =
     * 0.
     */
    private fun frameOrientation(): Int {
        var rotation = CameraSession.getDeviceOrientation(applicationContext)
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            rotation = 360 - rotation
        }
        return (info.orientation + rotation) % 360
    }

    override fun stop() {
        // Makes stop idempotent: a second call returns before touching the camera it already
        // released.
        if (stopped) return
        stopped = true
        // The callback is cleared before stopPreview and release, so no frame handler runs against
        // a released camera.
        camera.setPreviewCallbackWithBuffer(null)
        camera.stopPreview()
        camera.release()
        events.onCameraClosed(this)
    }

    companion object {
        private const val BUFFERS = 3

        fun create(
            callback: CameraSession.CreateSessionCallback,
            events: CameraSession.Events,
            captureToTexture: Boolean,
            applicationContext: Context,
            surfaceTextureHelper: SurfaceTextureHelper,
            cameraId: Int,
            framerate: Int
        ) {
            // Opening is announced first. If open throws, the failure goes to callback and the
            // method returns, since there is no camera to release.
            events.onCameraOpening()
            val camera = try {
                Camera.open(cameraId)
            } catch (e: RuntimeException) {
                callback.onFailure(CameraSession.FailureType.ERROR, e.message)
                return
            }
            try {
                camera.setPreviewTexture(surfaceTextureHelper.surfaceTexture)
                val info = Camera.CameraInfo()
                Camera.getCameraInfo(cameraId, info)
                val parameters = camera.parameters
                // Uses the CameraHelper size for this camera id. If no side reports that id, it
                // keeps the camera's current preview size.
                val chosen = cameraDataFor(cameraId)?.previewSize ?: parameters.previewSize
                parameters.setPreviewSize(chosen.width, chosen.height)
                val range = CameraEnumerationAndroid.getClosestSupportedFramerateRange(
                    Camera1Enumerator.convertFramerates(parameters.supportedPreviewFpsRange), framerate)
                parameters.setPreviewFpsRange(range.min, range.max)
                parameters.previewFormat = android.graphics.ImageFormat.NV21
                // supportedFocusModes can be null. The == true check treats that as unsupported
                // and leaves the default focus mode.
                if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) == true) {
                    parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                }
                camera.parameters = parameters
                // The SurfaceTextureHelper's handler becomes the thread on which buffers are
                // handed back to the camera.
                val session = CustomCamera1Session(events, applicationContext, surfaceTextureHelper.handler,
                    cameraId, camera, info, chosen.width, chosen.height)
                // Capture starts before onDone, so frames can reach events as soon as success is
                // reported.
                session.startCapturing()
                callback.onDone(session)
            } catch (e: Exception) {
                camera.release()
                callback.onFailure(CameraSession.FailureType.ERROR, e.message)
            }
        }

        /**
         * Queries every CameraHelper.Side before filtering and skips any side whose lookup throws.
         * It takes the first result whose id matches, or null when none does.
         */
        private fun cameraDataFor(cameraId: Int): CameraHelper.CameraData? =
            CameraHelper.Side.values().mapNotNull {
                try {
                    CameraHelper.getCameraData(it)
                } catch (e: RuntimeException) {
                    null
                }
            }.firstOrNull { it.id == cameraId }
    }
}
