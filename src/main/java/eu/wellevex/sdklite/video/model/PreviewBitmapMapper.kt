/*
 * Converts an NV21 camera preview frame into a rotated Bitmap by compressing it to JPEG, decoding
 * that JPEG and rotating the decoded result.
 */
package eu.wellevex.sdklite.video.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage

import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

import java.io.ByteArrayOutputStream

internal class PreviewBitmapMapper : Mapper<PreviewImage, Bitmap>() {
    override fun map(model: PreviewImage): Bitmap {
        // data must hold NV21 bytes for width by height pixels; passing null strides makes
        // YuvImage use the default row strides for that width.
        val previewImage = YuvImage(model.data, ImageFormat.NV21, model.width, model.height, null)
        val compressedOutputStream = ByteArrayOutputStream()
        // Quality 100 keeps JPEG loss as low as possible, since this JPEG is only used to get a
        // decodable Bitmap.
        previewImage.compressToJpeg(
            Rect(0, 0, model.width, model.height), 100, compressedOutputStream)
        val compressedData = compressedOutputStream.toByteArray()
        val bitmapToCrop = BitmapFactory.decodeByteArray(compressedData, 0, compressedData.size)
        val finalWidth = model.width
        val finalHeight = model.height
        val matrix = Matrix().apply { postRotate(model.rotation.toFloat()) }

        // The whole frame is kept and only rotated, so a 640x480 preview with rotation 90 becomes
        // a 480x640 Bitmap.
        return Bitmap.createBitmap(bitmapToCrop, 0, 0, finalWidth, finalHeight, matrix, true)
    }

    override fun inverseMap(model: Bitmap): PreviewImage {
        TODO("not implemented")
    }
}
