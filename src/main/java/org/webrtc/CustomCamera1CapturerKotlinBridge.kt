/*
 * Lets the Camera1 capturer act as an IPreviewImageListener by passing the onPreview callback to
 * the current camera1Session's preview pipe. Nothing happens when there is no session.
 */
package org.webrtc

import eu.wellevex.sdklite.video.domain.IPreviewImageListener
import eu.wellevex.sdklite.video.domain.model.PreviewImage

class CustomCamera1CapturerKotlinBridge(
    cameraName: String,
    eventsHandler: CameraVideoCapturer.CameraEventsHandler?,
    captureToTexture: Boolean
) : CustomCamera1Capturer(cameraName, eventsHandler, captureToTexture), IPreviewImageListener {
    override fun onPreview(listener: (image: PreviewImage) -> Unit) {
        camera1Session?.setPreviewPipe(listener)
    }
}
