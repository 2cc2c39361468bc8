/*
 * Supplies the camera, streaming manager and preview source for a video identification session,
 * taking one of two paths depending on isStreamingAdhoc. In the ad-hoc path, a native camera is
 * wrapped in CameraImp and its frames go to VideoManagerImp. In the other path, a
 * WebRTCVideoManager is created and its camera is wrapped in CameraWebRTCImp. On that WebRTC path,
 * buildCamera has to run before getStreamingManager, getCurrentCamera or getPreviewImageListener,
 * because videoManager is lateinit and is only assigned inside buildCamera.
 */
package eu.wellevex.sdk.video.service

import android.content.Context
import android.hardware.Camera
import android.view.WindowManager
import android.widget.ImageView

import eu.wellevex.sdk.video.streaming.CameraWebRTCImp
import eu.wellevex.sdk.video.streaming.WebRTCVideoManager
import eu.wellevex.sdklite.video.R
import eu.wellevex.sdklite.video.config.Environment
import eu.wellevex.sdklite.video.contract.api.rest.VideoService
import eu.wellevex.sdklite.video.contract.control.Messages
import eu.wellevex.sdklite.video.device.DeviceInfo
import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.INativeCamera
import eu.wellevex.sdklite.video.domain.IPreviewImageListener
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.ReportError
import eu.wellevex.sdklite.video.domain.model.Size
import eu.wellevex.sdklite.video.lite.IVideoManager
import eu.wellevex.sdklite.video.model.PreviewImageMapper
import eu.wellevex.sdklite.video.network.RestClient
import eu.wellevex.sdklite.video.service.VideoIDBaseServiceKotlinBridge
import eu.wellevex.sdklite.video.simulatemodules.ScreenImp
import eu.wellevex.sdklite.video.simulatemodules.camera.CameraImp
import eu.wellevex.sdklite.video.simulatemodules.camera.NativeCameraImp
import eu.wellevex.sdklite.video.simulatemodules.camera.model.CameraHelperSideMapper
import eu.wellevex.sdklite.video.simulatemodules.camera.model.CameraSideMapper
import eu.wellevex.sdklite.video.streaming.VideoManagerImp
import eu.wellevex.sdklite.video.ui.VideoBaseActivity

import io.reactivex.Completable
import io.reactivex.Single

import java.util.concurrent.TimeUnit

class VideoIDService(
    activity: VideoBaseActivity,
    environment: Environment?,
    docType: Int,
    private val videoService: VideoService?,
    imageView: ImageView?,
    restClient: RestClient?
) : VideoIDBaseServiceKotlinBridge(
    activity, environment, docType, videoService, imageView, restClient
) {
    /**
     * Kept so the class can build managers, report errors and find views after construction.
     */
    private val activity: VideoBaseActivity

    private val screen: ScreenImp
    private val cameraManager: INativeCamera
    private lateinit var videoManager: WebRTCVideoManager

    init {
        this.activity = activity
        // The same ScreenImp is shared by the native camera manager and the WebRTC camera wrapper.
        this.screen = ScreenImp(this.activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        this.cameraManager = NativeCameraImp(this.screen, CameraSideMapper(), CameraHelperSideMapper())
    }

    override fun buildCamera(): ICamera =
        // WebRTC streaming: wait up to about 5 seconds for the WebRTC camera to become available
        if (!isStreamingAdhoc()) {
            // This is the only assignment of videoManager, so reading it before buildCamera has
            // run on this path throws UninitializedPropertyAccessException.
            videoManager = WebRTCVideoManager(
                activity,
                iceServerInfos,
                wsClient,
                currentCamera,
                attended,
                DeviceInfo.isRTCHWSupported()
            )
            // Polls every 100 ms for up to 50 tries, so the calling thread can block for roughly 5
            // seconds before giving up.
            var tryCount = 0
            do {
                Thread.sleep(100)
                tryCount++
            } while (videoManager.camera == null && tryCount < 50)
            if (videoManager.camera == null) {
                // On timeout, the error is reported to the activity and a placeholder camera is
                // returned instead of throwing.
                activity.onError(
                    ReportError.WEB_RTC_NOT_AVAILABLE.error,
                    Messages.getErrorMessage("RTCConnection.Error") + "[SDK]"
                )
                // The placeholder's Single.create and Completable.create bodies are empty, so they
                // never emit a value, completion or error, and subscribers simply wait. Its
                // previewSize is 1x1.
                object : ICamera {
                    override fun takePreview(): Single<PreviewImage> {
                        return Single.create { }
                    }

                    override fun takePicture(): Single<PictureImage> {
                        return Single.create { }
                    }

                    override fun switchCamera(cameraSide: CameraSide): Completable {
                        return Completable.create { }
                    }

                    override val previewSize: Size
                        get() = Size(1,1)

                    override fun release() {
                        //Not needed
                    }

                    override fun startPreview() {
                        //Not needed
                    }

                }
            } else {
                // The lambda re-reads videoManager.camera on every call, so the wrapper always
                // sees the manager's current camera.
                CameraWebRTCImp(screen) { videoManager.camera }
            }
            // Ad-hoc streaming from the native camera
        } else CameraImp(
            cameraManager,
            videoSurface.fullVideo,
            when (videoService) {
                // SMILE_ID selects the front camera; any other value, including null, selects the
                // back camera.
                VideoService.SMILE_ID -> CameraSide.FRONT
                else -> CameraSide.BACK
            }
        )

    override fun getStreamingManager(): IVideoManager {
        return if (isStreamingAdhoc()) {
            // A 142 ms interval gives about 1000 / 142 ≈ 7 frames per second. The mapper reads
            // phase and quality through lambdas, so changes made later still apply to each frame.
            VideoManagerImp(
                cameraService,
                142L,
                TimeUnit.MILLISECONDS,
                PreviewImageMapper(
                    { this.phase }, { this.quality }, outputVideoSize
                ),
                framesQueue,
                activity.findViewById(R.id.imageViewAux)
            )
        } else videoManager
    }

    override fun isStreamingAdhoc() = streamingAdhoc

    /**
     * Returns a function, so the camera is looked up when the function is invoked, not when
     * getCurrentCamera is called.
     */
    override fun getCurrentCamera(): () -> Camera =
        {
            if (isStreamingAdhoc()) {
                cameraManager.getCamera()
            } else {
                videoManager.camera.camera
            }
        }

    override fun getPreviewImageListener(): IPreviewImageListener {
        // If the chosen source is null, a no-op listener is returned whose onPreview never calls
        // back.
        return ((if (isStreamingAdhoc()) cameraService else videoManager.videoCapturer) ?: object :
            IPreviewImageListener {

            override fun onPreview(listener: (PreviewImage) -> Unit) {
                //Not needed
            }
        }) as IPreviewImageListener
    }

    /**
     * The output video width is fixed at 640 regardless of the camera.
     */
    override fun getOutputVideoWidth(): Int {
        return 640
    }

    override fun supportVideoConference(): Boolean {
        return true
    }
}
