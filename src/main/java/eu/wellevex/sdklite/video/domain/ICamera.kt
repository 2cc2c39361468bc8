/*
 * Declares the camera operations the video domain relies on: still pictures and preview frames as
 * Rx Singles, a Completable for switching to another CameraSide, plus calls to start the preview
 * and release the camera.
 */
package eu.wellevex.sdklite.video.domain

import eu.wellevex.sdklite.video.domain.model.CameraSide
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size

import io.reactivex.Completable
import io.reactivex.Single

interface ICamera {

    val previewSize: Size

    fun takePicture(): Single<PictureImage>

    fun takePreview(): Single<PreviewImage>

    fun startPreview()

    fun switchCamera(cameraSide: CameraSide): Completable

    fun release()
}
