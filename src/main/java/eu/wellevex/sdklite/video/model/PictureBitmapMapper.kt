/*
 * Decodes an encoded PictureImage into a Bitmap, rotated by its rotation in degrees with
 * filtering.
 */
package eu.wellevex.sdklite.video.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

internal class PictureBitmapMapper : Mapper<PictureImage, Bitmap>() {
    override fun map(model: PictureImage): Bitmap {
        val bitmapToCrop = BitmapFactory.decodeByteArray(model.data, 0, model.data.size)
        val finalWidth = model.width
        val finalHeight = model.height
        val matrix = Matrix().apply { postRotate(model.rotation.toFloat()) }

        // Crops from the top-left corner to width by height, which must fit inside the decoded
        // image or createBitmap throws; rotating a 640x480 crop by 90 degrees yields 480x640.
        return Bitmap.createBitmap(bitmapToCrop, 0, 0, finalWidth, finalHeight, matrix, true)
    }

    override fun inverseMap(model: Bitmap): PictureImage {
        TODO("not implemented")
    }

}
