/*
 * Converts a ZXing decode result and the preview image it came from into a domain DecoderResult.
 * The result carries the decoded text, the matching BarcodeType and a rectangle around the result
 * points, and leaves barcodeImage null. The margin given at construction sets how far that
 * rectangle grows beyond the points.
 */
package eu.wellevex.sdklite.video.simulatemodules.decoder.mapper

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

import eu.wellevex.sdklite.video.domain.barcode.model.DecoderResult
import eu.wellevex.sdklite.video.domain.model.Area
import eu.wellevex.sdklite.video.domain.model.BarcodeType
import eu.wellevex.sdklite.video.domain.model.PreviewImage
import eu.wellevex.sdklite.video.domain.model.mapper.Mapper

class PreviewResultMapper(private val margin: Float) :
	Mapper<Pair<Result, PreviewImage>, DecoderResult>() {
	override fun map(model: Pair<Result, PreviewImage>): DecoderResult {

		val rp = model.first.resultPoints

		// Bounding box of the result points, expanded by the margin and clamped to the image
		var top = 0
		var top_aux = Int.MAX_VALUE
		var bottom = Int.MIN_VALUE
		var left = Int.MIN_VALUE
		var right = Int.MAX_VALUE

		// Whatever the names say, top_aux ends as the smallest x, left as the largest x, right as
		// the smallest y and bottom as the largest y, each truncated to Int.
		rp.forEach { point ->
			if (point.x < top_aux) { top_aux = point.x.toInt() }
			if (point.y > bottom) { bottom = point.y.toInt() }
			if (point.x > left) { left = point.x.toInt() }
			if (point.y < right) { right = point.y.toInt() }
		}

		// Each edge moves outward by a fraction of its own coordinate. For example, with x from
		// 100 to 200, y from 50 to 150 and margin 0.1, top becomes 90, left 220, right 45 and
		// bottom 165.
		top  = top_aux - (top_aux  * margin).toInt()
		bottom = bottom  + (bottom * margin).toInt()
		left   = left  + (left * margin).toInt()
		right  = right  - (right * margin).toInt()

		// The low edges are floored at 0, and the high edges are capped at the image height and
		// width.
		if (top < 0) top = 0
		if (right < 0) right = 0
		if (bottom > model.second.height) bottom = model.second.height
		if (left > model.second.width) left = model.second.width

		// The arguments are smallest x, smallest y, x span and y span, so the example gives 90,
		// 45, 130, 120.
		val area = Area(top, right, left - top, bottom - right)
		// Any format without a BarcodeType counterpart throws IllegalArgumentException.
		val type = when (model.first.barcodeFormat) {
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
			else -> throw IllegalArgumentException("BarcodeFormat: " + model.first.barcodeFormat + " not found in ZXING types")
		}
		return DecoderResult(barcodeType = type, barcodeImage = null, barcodeArea = area, decode = model.first.text)
	}

	override fun inverseMap(model: DecoderResult): Pair<Result, PreviewImage> {
		TODO("not implemented")
	}

}
