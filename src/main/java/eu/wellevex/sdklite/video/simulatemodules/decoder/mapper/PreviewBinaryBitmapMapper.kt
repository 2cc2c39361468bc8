/*
 * Wraps a camera preview frame's raw bytes as a ZXing BinaryBitmap. PlanarYUVLuminanceSource reads
 * the luminance plane, and HybridBinarizer thresholds it.
 */
package eu.wellevex.sdklite.video.simulatemodules.decoder.mapper

import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

internal class PreviewBinaryBitmapMapper : Mapper<PreviewImage, BinaryBitmap>() {

    override fun map(model: PreviewImage): BinaryBitmap =
        BinaryBitmap(
            HybridBinarizer(
                PlanarYUVLuminanceSource(
                    model.data,
                    model.width,
                    model.height,
                    0,
                    0,
                    model.width,
                    model.height,
                    false
                )
            )
        )

    override fun inverseMap(model: BinaryBitmap): PreviewImage =
        TODO("not implemented")
}
