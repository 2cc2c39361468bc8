/*
 * Gives the base video service a flash service, built during construction from a camera supplier
 * that each subclass provides.
 */
package eu.wellevex.sdklite.video.service

import android.hardware.Camera
import android.widget.ImageView

import eu.wellevex.sdklite.video.config.Environment
import eu.wellevex.sdklite.video.contract.api.rest.VideoService
import eu.wellevex.sdklite.video.network.RestClient
import eu.wellevex.sdklite.video.simulatemodules.FlashImp
import eu.wellevex.sdklite.video.ui.VideoBaseActivity

abstract class VideoIDBaseServiceKotlinBridge(
	activity: VideoBaseActivity?,
	environment: Environment?,
	docType: Int,
	videoService: VideoService?,
	imageView: ImageView?,
	restClient: RestClient?
) : VideoIDBaseService(activity, environment, docType, videoService, imageView, restClient) {


	init {
		flashService = FlashImp(getCurrentCamera())
	}

	/**
	 * Returns a supplier rather than a Camera because init calls this before subclass properties
	 * are assigned, so the camera can only be fetched later.
	 */
	abstract fun getCurrentCamera(): () -> Camera

}
