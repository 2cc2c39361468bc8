/*
 * Turns an encoded still picture into a ZXing BinaryBitmap. BitmapFactory decodes the bytes, the
 * bitmap is rotated by the picture's rotation, its ARGB pixels are read out, and HybridBinarizer
 * binarizes them.
 */
package eu.wellevex.sdklite.video.simulatemodules.decoder.mapper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

internal class PictureBinaryBitmapMapper : Mapper<PictureImage, BinaryBitmap>() {

    override fun map(model: PictureImage): BinaryBitmap {
        // The array is sized for the unrotated width × height. A 90 or 270 degree rotation swaps
        // the bitmap's dimensions but keeps the pixel count, so getPixels still fits.
        val pixels = IntArray(model.width * model.height)
        val source = BitmapFactory.decodeByteArray(model.data, 0, model.data.size)
        // Only the region from 0,0 of size model.width × model.height is taken, so those values
        // must not exceed the decoded image's size or createBitmap throws.
        val bitmap = Bitmap.createBitmap(
            source,
            0,
            0,
            model.width,
            model.height,
            Matrix().apply { postRotate(model.rotation.toFloat()) },
            true
        )
        // Stride equals bitmap.width, so the pixel array is filled row by row with no padding.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
    }

    override fun inverseMap(model: BinaryBitmap): PictureImage =
        TODO("not implemented")
}
