/*
 * Converts a ZXing Result from a still picture into a DecoderResult. It takes the bounding box of
 * the result points, grows it by a proportional margin, clamps it to the picture, and maps the
 * ZXing format to the matching BarcodeType.
 */
package eu.wellevex.sdklite.video.simulatemodules.decoder.mapper

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.PictureImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

/**
 * The margin is a fraction of each coordinate, not of the box size.
 */
internal class PictureResultMapper(private val margin: Float) :
    Mapper<Pair<Result, PictureImage>, DecoderResult>() {

    override fun inverseMap(model: DecoderResult): Pair<Result, PictureImage> =
        TODO("not implemented")

    override fun map(model: Pair<Result, PictureImage>): DecoderResult {
        // x1 and x2 track the minimum and maximum x. y1 tracks the maximum y (the bottom edge) and
        // y2 the minimum y (the top edge).
        var x1 = Integer.MAX_VALUE
        var y1 = Integer.MIN_VALUE
        var x2 = Integer.MIN_VALUE
        var y2 = Integer.MAX_VALUE
        val resultPoints = model.first.resultPoints
        val size = resultPoints.size
        for (i in 0 until size) {
            val point = resultPoints[i]
            if (point.x < x1) x1 = point.x.toInt()
            if (point.y > y1) y1 = point.y.toInt()
            if (point.x > x2) x2 = point.x.toInt()
            if (point.y < y2) y2 = point.y.toInt()
        }
        // Example with margin 0.1 and points spanning x 200..400 and y 100..300: x1=180, x2=440,
        // y2=90 and y1=330, giving Area(180, 90, 260, 240).
        x1 -= (margin * x1).toInt()
        y1 += (margin * y1).toInt()
        x2 += (margin * x2).toInt()
        y2 -= (margin * y2).toInt()
        // Left and top are clamped at 0, and right and bottom at the picture's width and height.
        x1 = if (x1 < 0) 0 else x1
        y2 = if (y2 < 0) 0 else y2
        y1 = if (y1 > model.second.height) model.second.height else y1
        x2 = if (x2 > model.second.width) model.second.width else x2
        return DecoderResult(
            barcodeType = when (model.first.barcodeFormat) {
                BarcodeFormat.UPC_A -> BarcodeType.UPC_A
                BarcodeFormat.UPC_E -> BarcodeType.UPC_E
                BarcodeFormat.EAN_8 -> BarcodeType.EAN_8
                BarcodeFormat.EAN_13 -> BarcodeType.EAN_13
                BarcodeFormat.CODE_39 -> BarcodeType.CODE_39
                BarcodeFormat.CODE_93 -> BarcodeType.CODE_93
                BarcodeFormat.CODE_128 -> BarcodeType.CODE_128
                BarcodeFormat.CODABAR -> BarcodeType.CODABAR
                BarcodeFormat.ITF -> BarcodeType.ITF
                BarcodeFormat.QR_CODE -> BarcodeType.QR_CODE
                BarcodeFormat.DATA_MATRIX -> BarcodeType.DATA_MATRIX
                BarcodeFormat.AZTEC -> BarcodeType.AZTEC
                BarcodeFormat.PDF_417 -> BarcodeType.PDF_417
                BarcodeFormat.MAXICODE -> BarcodeType.MAXICODE
                BarcodeFormat.RSS_14 -> BarcodeType.RSS_14
                BarcodeFormat.RSS_EXPANDED -> BarcodeType.RSS_EXPANDED
                else -> throw IllegalArgumentException("BarcodeFormat: ${model.first.barcodeFormat} not found in ZXING types")
            },
            barcodeImage = null,
            barcodeArea = Area(x1, y2, x2 - x1, y1 - y2),
            decode = model.first.text
        )
    }
}
