/*
 * Writes an extraction result's bitmap to a temporary file named from the current time in the data
 * directory. It records the file path and the save time on the file data, then frees the bitmap.
 */
package ixrerex.core

import com.ixrerex.commons.log.Log
import com.ixrerex.commons.utils.saveBitmap
import com.ixrerex.commons.utils.webpFormat
import com.ixrerex.core.data.scan.FileDataInterface
import com.ixrerex.core.environment.Environment
import com.ixrerex.core.extraction.result.ImageExtractionResult
import com.ixrerex.core.scanpart.JVisionScanPart
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

suspend fun saveImageCoroutine(
	scope: CoroutineScope,
	result: ImageExtractionResult,
	fileData: FileDataInterface,
	part: JVisionScanPart
) {
	Log.v(scope.javaClass.simpleName, "Saving image for " + result.classifier)
	fileData.timestamp = System.currentTimeMillis()

	val dataPath = Environment.getDataDirectory(part.controller.context)
	val destFile =
		File(dataPath, String.format(Locale.ENGLISH, "%s%d", "tmp_", System.currentTimeMillis()))
	// A recycled bitmap cannot be compressed, so saving is skipped, but the path below is stored
	// either way.
	if (!result.bitmap.isRecycled) {
		saveBitmap(
			result.bitmap,
			destFile,
			webpFormat,
			part.settingsModel.imageCompressionQuality,
			part.controller.authorizationModel.sessionKey
		)
	}

	fileData.data = destFile.absolutePath

	// The bitmap is recycled even when nothing was saved, so result.bitmap must not be drawn or
	// saved again afterwards.
	result.bitmap.recycle()
}
