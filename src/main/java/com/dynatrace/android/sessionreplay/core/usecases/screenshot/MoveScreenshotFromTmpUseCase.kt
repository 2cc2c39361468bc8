/*
 * Moves a screenshot from temporary storage into its final store. It reads the temporary bytes,
 * stores them together with a ScreenshotInfo built from the id and byte count, and deletes the
 * temporary copy only after storing succeeds. Each failure is logged as a warning and its error is
 * returned as is. On a failure no deletion is attempted, so the temporary copy remains.
 */
package com.dynatrace.android.sessionreplay.core.usecases.screenshot

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.data.screenshots.ScreenshotInfo
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.ScreenshotError
import com.dynatrace.android.sessionreplay.model.StoreScreenshotError

class MoveScreenshotFromTmpUseCase internal constructor(
    private val getTmpScreenshotUseCase: GetScreenshotUseCase,
    private val storeScreenshotUseCase: StoreScreenshotUseCase,
    private val deleteTmpScreenshotUseCase: DeleteScreenshotUseCase
) : UseCase<MoveScreenshotFromTmpUseCase.Params, Result<ScreenshotInfo, ScreenshotError>> {

    override fun start(params: Params): Result<ScreenshotInfo, ScreenshotError> {
        val tmpScreenshotResult = getTmpScreenshot(params.screenshotId, params.visitId)
        if (tmpScreenshotResult is Result.Success) {
            val screenshotContent = tmpScreenshotResult.data
            // Size is the byte length of the content, e.g. a 2048-byte image yields
            // ScreenshotInfo(screenshotId, 2048).
            val screenshotInfo = ScreenshotInfo(params.screenshotId, screenshotContent.size)

            val storeScreenshotResult = storeScreenshot(
                params.visitId,
                screenshotInfo,
                screenshotContent
            )
            if (storeScreenshotResult is Result.Success) {
                // The temporary copy is deleted by the id the store returned rather than
                // params.screenshotId. The deletion's result is ignored, so a failed delete still
                // reports the move as successful.
                deleteTmpScreenshotUseCase.start(DeleteScreenshotUseCase.Params(storeScreenshotResult.data.id))
                return Result.Success(screenshotInfo)
            }
            DTLogger.warning("Error while storing screenshot: ${(storeScreenshotResult as Result.Error).error}")
            return Result.Error((storeScreenshotResult).error)
        }
        DTLogger.warning("Error while retrieving tmp screenshot: ${(tmpScreenshotResult as Result.Error).error}")
        // A read failure stops the move before anything is stored, and the read error is passed
        // through unchanged.
        return Result.Error(tmpScreenshotResult.error)
    }

    private fun getTmpScreenshot(screenshotId: String, visitId: String): Result<ByteArray, ScreenshotError> =
        getTmpScreenshotUseCase.start(GetScreenshotUseCase.Params(screenshotId, visitId))

    private fun storeScreenshot(
        visitId: String,
        screenshotInfo: ScreenshotInfo,
        screenshot: ByteArray
    ): Result<ScreenshotInfo, StoreScreenshotError> =
        storeScreenshotUseCase.start(StoreScreenshotUseCase.Params(visitId, screenshotInfo, screenshot))

    /**
     * Field order is visitId then screenshotId, the reverse of GetScreenshotUseCase.Params, so
     * positional construction must not be mixed up.
     */
    data class Params(val visitId: String, val screenshotId: String) : UseCase.Params()
}
