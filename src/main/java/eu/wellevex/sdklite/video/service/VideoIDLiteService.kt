/*
 * Sets up the lightweight video service on top of the bridge. One native camera manager, built
 * from the window's screen data and two side mappers, backs both the camera from buildCamera and
 * the camera supplier given to the flash service. The streaming manager samples preview frames at
 * a fixed interval and maps them with the current phase, quality and output size. The output width
 * is fixed at 320, conference support is off, and ad hoc streaming is on.
 */
package eu.wellevex.sdklite.video.service

import android.content.Context
import android.hardware.Camera
import android.widget.ImageView
import android.view.WindowManager

import eu.wellevex.sdklite.video.R
import eu.wellevex.sdklite.video.config.Environment
import eu.wellevex.sdklite.video.contract.api.rest.VideoService
import eu.wellevex.sdklite.video.domain.ICamera
import eu.wellevex.sdklite.video.domain.INativeCamera
import eu.wellevex.sdklite.video.domain.IScreen
import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.lite.IVideoManager
import eu.wellevex.sdklite.video.model.PreviewImageMapper
import eu.wellevex.sdklite.video.network.RestClient
import eu.wellevex.sdklite.video.simulatemodules.ScreenImp
import eu.wellevex.sdklite.video.simulatemodules.camera.CameraImp
import eu.wellevex.sdklite.video.simulatemodules.camera.NativeCameraImp
import eu.wellevex.sdklite.video.simulatemodules.camera.model.CameraHelperSideMapper
import eu.wellevex.sdklite.video.simulatemodules.camera.model.CameraSideMapper
import eu.wellevex.sdklite.video.streaming.VideoManagerImp
import eu.wellevex.sdklite.video.ui.VideoLiteActivity

import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
internal class VideoIDLiteService(
	private val activity: VideoLiteActivity,
	environment: Environment?,
	docType: Int,
	private val videoService: VideoService?,
	imageView: ImageView?,
	restClient: RestClient?
) : VideoIDBaseServiceKotlinBridge(activity, environment, docType, videoService, imageView, restClient) {

	/**
	 * The one manager instance shared by buildCamera and getCurrentCamera, so the camera and the
	 * flash work through the same manager.
	 */
	private val cameraManager: INativeCamera = run {
		val screen: IScreen = ScreenImp(activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
		val mapperSide = CameraSideMapper()
		val mapperHelperSide = CameraHelperSideMapper()
		NativeCameraImp(screen, mapperSide, mapperHelperSide)
	}

	override fun buildCamera(): ICamera = CameraImp(
		cameraManager,
		videoSurface.fullVideo,
		videoService?.let {
			// Only SMILE_ID selects the front camera. Any other service, and a null service, falls
			// back to BACK.
			when(it){
				VideoService.SMILE_ID -> CameraSide.FRONT
				else -> CameraSide.BACK
			}
		} ?: CameraSide.BACK
	)

	/**
	 * cameraManager is read only when the lambda runs. The parent's init calls this method before
	 * cameraManager is assigned, so reading it here would see no value yet.
	 */
	override fun getCurrentCamera(): () -> Camera = {
		cameraManager.getCamera()
	}

	// Frames are taken every 142 ms
	override fun getStreamingManager(): IVideoManager = VideoManagerImp(
		cameraService,
		142L,
		TimeUnit.MILLISECONDS,
		PreviewImageMapper({ phase }, { quality }, outputVideoSize),
		framesQueue,
		activity.findViewById<ImageView>(R.id.imageViewAux)
	)

	/**
	 * The output width is 320 pixels on every device, whatever the preview size.
	 */
	override fun getOutputVideoWidth() = 320

	/**
	 * This service offers no video conference and reports its streaming as ad hoc.
	 */
	override fun supportVideoConference() = false
	override fun isStreamingAdhoc() = true

}
