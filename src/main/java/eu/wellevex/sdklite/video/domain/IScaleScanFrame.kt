/*
 * Produces a rescaled image of the same type, with one overload for pictures and one for previews,
 * each as a Single; targetWidth is typed as a full Size, and quality is a plain Int.
 */
package eu.wellevex.sdklite.video.domain

import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size

import io.reactivex.Single

interface IScaleScanFrame {

    fun run(picture: PictureImage, targetWidth: Size, quality: Int): Single<PictureImage>

    fun run(picture: PreviewImage, targetWidth: Size, quality: Int): Single<PreviewImage>
}
