/*
 * Logs decoder output for debugging and builds a ResultScanFrame from a ReaderResult. The frame
 * holds the image as Base64 text, the quality and interval passed in, the decoder attempt count
 * and one Feature per decoded barcode.
 */
package eu.wellevex.sdklite.video.simulatemodules.extension

import android.util.Base64
import android.util.Log

import eu.wellevex.sdklite.video.contract.dto.stomp.event.ScanFrameRequested
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.ResultScanFrame
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose.Feature
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose.FeatureData
import eu.wellevex.sdklite.video.contract.dto.stomp.request.control.scanframe.compose.Scans
import eu.wellevex.sdklite.video.domain.frame.model.ReaderResult

fun printResult(readerResult: ReaderResult) {
	Log.d("jjj", "PreviewImage: " + readerResult.image.size)
	readerResult.decoderResult.forEach { decoderResult ->
		Log.d("jjj", "barcodeArea: " + decoderResult.barcodeArea.toString())
		// barcodeImage is nullable, so this logs null when no barcode image is attached.
		Log.d("jjj", "barcodeImage: " + decoderResult.barcodeImage?.size)
		Log.d("jjj", "barcodeType: " + decoderResult.barcodeType.toString())
		Log.d("jjj", decoderResult.decode)
	}
}

fun printResultScanFrame(resultScanFrame: ResultScanFrame) {
	Log.d("jjj", "PreviewImage: " + resultScanFrame.image.length)
	resultScanFrame.scans?.features?.forEach { feature ->

	}
}

fun transformReaderResult(
	scan: Map<String, ScanFrameRequested.Feature>,
	readerResult: ReaderResult,
	quality: Int,
	interval: Int
): ResultScanFrame {
	val keysScans = scan.keys.toList()
	val image = Base64.encodeToString(readerResult.image, Base64.DEFAULT)
	val attemptsToDecoder = readerResult.attemptsToDecoder
	var index = 0
	val features = mutableMapOf<String, Feature>()
	// Results are paired with scan keys by position, in the map's key iteration order. More
	// results than keys makes keysScans[index] throw IndexOutOfBoundsException, and any surplus
	// keys get no Feature.
	readerResult.decoderResult.forEach { decoderResult ->
		features[keysScans[index]] = Feature(
			typeRequested = decoderResult.barcodeType.type,
			area = decoderResult.barcodeArea,
			data = FeatureData(decode = decoderResult.decode)
		)
		index++
	}
	return ResultScanFrame(
		image = image,
		quality = quality,
		scans = Scans(
			interval = interval,
			attemptsToDecoder = attemptsToDecoder,
			features = features
		)
	)
}
