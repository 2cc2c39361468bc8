/*
 * Crops a rectangle out of an encoded preview or picture image and returns the crop re-encoded as
 * JPEG at quality 100, wrapped in an RxJava Single. The two run overloads follow the same steps.
 * First they check that the area lies inside the image, emitting an IllegalArgumentException if it
 * does not. Then they decode the bytes, cut out the region and compress it. The result has the
 * area's width and height and keeps the source rotation.
 */
package eu.wellevex.sdklite.video.simulatemodules

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import eu.wellevex.sdklite.video.domain.IExtractArea
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import io.reactivex.Single
import java.io.ByteArrayOutputStream

class ExtractAreaImp : IExtractArea {

    override fun run(picture: PreviewImage, area: Area): Single<PreviewImage> {
        return Single.create {

            // Bounds rule: for an image 640 wide, x 600 with width 100 gives 700 > 640, so an
            // error is emitted. An x equal to the image width passes this first check but fails
            // the x + width check for any positive width.
            when {
                area.x > picture.width -> it.onError(IllegalArgumentException("x out of image"))
                area.x < 0 -> it.onError(IllegalArgumentException("x out of image"))
            }

            when {
                area.y > picture.height -> it.onError(IllegalArgumentException("y out of image"))
                area.y < 0 -> it.onError(IllegalArgumentException("y out of image"))
            }

            when {
                area.x + area.width > picture.width -> it.onError(IllegalArgumentException("x out of image"))
            }

            when {
                area.y + area.height > picture.height -> it.onError(IllegalArgumentException("y out of image"))
            }

            // Stop once an error has been emitted
            if (it.isDisposed) return@create

            val result = ByteArrayOutputStream()

            // The full image is decoded first, and createBitmap then copies the pixel region that
            // starts at (x, y) and spans the area's width and height.
            val decodeByteArray = BitmapFactory.decodeByteArray(picture.data, 0, picture.data.size)
            Bitmap.createBitmap(decodeByteArray, area.x, area.y, area.width, area.height)
                    .compress(Bitmap.CompressFormat.JPEG, 100, result)

            // Cropping does not rotate the pixels, so the source rotation is carried over
            // unchanged.
            it.onSuccess(PreviewImage(result.toByteArray(), area.width, area.height, picture.rotation))
        }
    }

    /**
     * Same steps as the preview overload, producing a PictureImage instead.
     */
    override fun run(picture: PictureImage, area: Area): Single<PictureImage> {
        return Single.create {
            when {
                area.x > picture.width -> it.onError(IllegalArgumentException("x out of image"))
                area.x < 0 -> it.onError(IllegalArgumentException("x out of image"))
            }

            when {
                area.y > picture.height -> it.onError(IllegalArgumentException("y out of image"))
                area.y < 0 -> it.onError(IllegalArgumentException("y out of image"))
            }

            when {
                area.x + area.width > picture.width -> it.onError(IllegalArgumentException("x out of image"))
            }

            when {
                area.y + area.height > picture.height -> it.onError(IllegalArgumentException("y out of image"))
            }

            // Stop once an error has been emitted
            if (it.isDisposed) return@create

            val result = ByteArrayOutputStream()

            val decodeByteArray = BitmapFactory.decodeByteArray(picture.data, 0, picture.data.size)
            Bitmap.createBitmap(decodeByteArray, area.x, area.y, area.width, area.height)
                    .compress(Bitmap.CompressFormat.JPEG, 100, result)

            it.onSuccess(PictureImage(result.toByteArray(), area.width, area.height, picture.rotation))
        }
    }

}
