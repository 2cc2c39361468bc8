package eu.wellevex.sdklite.video.domain

import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size

import io.reactivex.Single

/**
 * Resizes an image to the given size and encodes it at the given quality, preserving its type.
 */
internal interface IScaleScanFrame {

    fun run(picture: PictureImage, size: Size, quality: Int): Single<PictureImage>

    fun run(picture: PreviewImage, size: Size, quality: Int): Single<PreviewImage>
}
