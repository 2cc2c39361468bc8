/*
 * Takes a source image and an Area and returns an image of the same type as a Single, with one
 * overload for pictures and one for previews.
 */
package eu.wellevex.sdklite.video.domain

import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage

import io.reactivex.Single

interface IExtractArea {

    fun run(picture: PictureImage, area: Area): Single<PictureImage>

    fun run(picture: PreviewImage, area: Area): Single<PreviewImage>
}
