/*
 * Hands a screenshot's metadata and bytes straight to ImageRepository.save and returns its result
 * unchanged. The only logic lives in Params, whose equality treats images by content.
 */
package com.dynatrace.android.sessionreplay.core.usecases.screenshot

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.data.repositories.ImageRepository
import com.dynatrace.android.sessionreplay.data.screenshots.ScreenshotInfo
import com.dynatrace.android.sessionreplay.model.FileError
import com.dynatrace.android.sessionreplay.model.Result

class SaveScreenshotUseCase internal constructor(
    private val imageRepository: ImageRepository
) : UseCase<
        SaveScreenshotUseCase.Params,
        Result<ImageRepository.ScreenshotSaveResult, FileError>> {

    override fun start(params: Params): Result<ImageRepository.ScreenshotSaveResult, FileError> {
        return imageRepository.save(params.screenshotInfo, params.image)
    }

    /**
     * Without these overrides the data class would compare the ByteArray by reference, so two
     * Params holding identical bytes would be unequal.
     */
    data class Params(val screenshotInfo: ScreenshotInfo, val image: ByteArray) : UseCase.Params() {
        // Compare the image by content rather than by array reference
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Params) return false
            // The metadata is checked first, and the possibly large byte comparison runs only when
            // it matches.
            if (screenshotInfo != other.screenshotInfo) return false
            if (!image.contentEquals(other.image)) return false
            return true
        }

        override fun hashCode(): Int {
            // contentHashCode matches the contentEquals check in equals, so Params with equal info
            // and equal bytes always hash alike, e.g. in sets or as map keys.
            return screenshotInfo.hashCode() * 31 + image.contentHashCode()
        }
    }
}
