/*
 * Builds screenshot use cases over two ImageRepository instances, a main one and a temporary one.
 * Save, get and delete-all target the main repository. The tmp builders reuse the same use-case
 * classes pointed at the temporary repository. Both get variants also receive a save-log use case
 * from the log factory.
 */
package com.dynatrace.android.sessionreplay.core.usecases.screenshot.factories

import com.dynatrace.android.sessionreplay.core.usecases.log.factories.LogUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.DeleteAllScreenshotsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.DeleteScreenshotUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.GetScreenshotUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.SaveScreenshotUseCase
import com.dynatrace.android.sessionreplay.data.repositories.ImageRepository

/**
 * Both repositories have the same type, so swapping the first two constructor arguments would
 * still compile but would read and delete images in the wrong store.
 */
internal class ScreenshotUseCaseFactory(
    private val imageRepository: ImageRepository,
    private val tmpImageRepository: ImageRepository,
    private val logUseCaseFactory: LogUseCaseFactory
) {
    fun saveScreenshotUseCase() = SaveScreenshotUseCase(imageRepository = imageRepository)

    fun getScreenshotUseCase() =
        GetScreenshotUseCase(
            imageRepository = imageRepository,
            saveLogUseCase = logUseCaseFactory.saveLogUseCase()
        )

    fun deleteAllScreenshotsUseCase() = DeleteAllScreenshotsUseCase(imageRepository = imageRepository)

    /**
     * Same class as getScreenshotUseCase; only the repository differs, which is what makes it read
     * temporary images.
     */
    fun getTmpScreenshotUseCase() =
        GetScreenshotUseCase(
            imageRepository = tmpImageRepository,
            saveLogUseCase = logUseCaseFactory.saveLogUseCase()
        )

    /**
     * Deletes single temporary screenshots; ComplexScreenshotUseCaseFactory uses it to remove the
     * temporary copy after a move.
     */
    fun deleteTmpScreenshotUseCase() = DeleteScreenshotUseCase(imageRepository = tmpImageRepository)

    fun deleteAllTmpScreenshotsUseCase() = DeleteAllScreenshotsUseCase(imageRepository = tmpImageRepository)
}
