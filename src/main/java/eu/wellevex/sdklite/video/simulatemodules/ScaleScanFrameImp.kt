/*
 * Resizes a preview or picture image to a requested size and re-encodes it as JPEG at the given
 * quality, inside an RxJava Single. Each overload rounds odd target dimensions up to even, maps
 * the image to a Bitmap through its injected mapper, and scales it. It then compresses the result
 * and wraps the bytes with the scaled size and the source rotation.
 */
package eu.wellevex.sdklite.video.simulatemodules

import android.graphics.Bitmap
import eu.wellevex.sdklite.video.domain.IScaleScanFrame
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.Size
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper
import io.reactivex.Single
import java.io.ByteArrayOutputStream

class ScaleScanFrameImp(private val pictureMapper: Mapper<PictureImage, Bitmap>,
                        private val previewMapper: Mapper<PreviewImage, Bitmap>) : IScaleScanFrame {

    override fun run(picture: PreviewImage, size: Size, quality: Int): Single<PreviewImage> {
        return Single.create {
            var frameWidth = size.width
            var frameHeight = size.height

            // Odd dimensions become even, so a requested 321 by 241 is treated as 322 by 242.
            if (frameWidth % 2 != 0)
                frameWidth += 1

            if (frameHeight % 2 != 0)
                frameHeight += 1


            val preViewToBitmap = previewMapper.map(picture)

            // The preview keeps its aspect ratio: the height follows a factor taken from the
            // unrounded requested width, while the width uses the rounded frameWidth. For a 1280
            // by 720 bitmap and width 640, the factor is 0.5 and the height becomes 360.
            val scaleFactor = size.width.toFloat() / preViewToBitmap.width
            val previewScaled = Bitmap.createScaledBitmap(preViewToBitmap,
                    frameWidth, (preViewToBitmap.height * scaleFactor).toInt(), true)
            val result = ByteArrayOutputStream()

            previewScaled.compress(Bitmap.CompressFormat.JPEG, quality, result)

            val previewImage = PreviewImage(result.toByteArray(), previewScaled.width, previewScaled.height, picture.rotation)

            it.onSuccess(previewImage)
        }
    }

    override fun run(picture: PictureImage, size: Size, quality: Int): Single<PictureImage> {
        return Single.create {
            var frameWidth = size.width
            var frameHeight = size.height

            if (frameWidth % 2 != 0)
                frameWidth += 1

            if (frameHeight % 2 != 0)
                frameHeight += 1

            val pictureToBitmap = pictureMapper.map(picture)
            // Unlike the preview overload, this stretches to both rounded dimensions, so the
            // aspect ratio can change.
            val pictureScaled = Bitmap.createScaledBitmap(pictureToBitmap,
                    frameWidth, frameHeight, true)
            val result = ByteArrayOutputStream()

            pictureScaled.compress(Bitmap.CompressFormat.JPEG, quality, result)

            val pictureImage = PictureImage(result.toByteArray(), pictureScaled.width, pictureScaled.height, picture.rotation)

            it.onSuccess(pictureImage)
        }
    }

}
