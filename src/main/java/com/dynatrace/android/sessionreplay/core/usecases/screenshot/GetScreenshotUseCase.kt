/*
 * Reads a screenshot's bytes from ImageRepository by id. On failure it logs the storage error
 * against the given visit and converts the file-level error into a ScreenshotError. Only an
 * IOError keeps its cause; every other failure is reported as NotFound.
 */
package com.dynatrace.android.sessionreplay.core.usecases.screenshot

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.log.SaveLogUseCase
import com.dynatrace.android.sessionreplay.core.utils.logError
import com.dynatrace.android.sessionreplay.data.repositories.ImageRepository
import com.dynatrace.android.sessionreplay.model.FileError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.ScreenshotError

class GetScreenshotUseCase internal constructor(
    private val imageRepository: ImageRepository,
    private val saveLogUseCase: SaveLogUseCase
) : UseCase<GetScreenshotUseCase.Params, Result<ByteArray, ScreenshotError>> {

    override fun start(params: Params): Result<ByteArray, ScreenshotError> {
        val result = imageRepository.get(params.screenshotId)
        if (result is Result.Success) {
            return Result.Success(result.data)
        }
        // Reaching this line means the result was not Success, so it is read as an Error to reach
        // the underlying file error.
        val error = (result as Result.Error).error
        saveLogUseCase.logError(params.visitId, "Error reading screenshot from storage: $error")

        // For example, an IOError carrying an exception becomes ScreenshotError.IOError with that
        // same throwable, while any other FileError becomes NotFound.
        return when (error) {
            is FileError.IOError -> Result.Error(ScreenshotError.IOError(error.throwable))
            else -> Result.Error(ScreenshotError.NotFound)
        }
    }

    data class Params(val screenshotId: String, val visitId: String) : UseCase.Params()
}
