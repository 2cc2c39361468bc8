/*
 * Combines the basic screenshot, purge and log factories into the use case that moves a screenshot
 * out of temporary storage. The move reads the image from the temporary store and stores it
 * through a use case that has saving, session purge and logging. It also deletes the temporary
 * copy.
 */
package com.dynatrace.android.sessionreplay.core.usecases.screenshot.factories

import com.dynatrace.android.sessionreplay.core.usecases.log.factories.LogUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.purge.factories.PurgeUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.MoveScreenshotFromTmpUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.StoreScreenshotUseCase

internal class ComplexScreenshotUseCaseFactory(
    private val screenshotUseCaseFactory: ScreenshotUseCaseFactory,
    private val purgeUseCaseFactory: PurgeUseCaseFactory,
    private val logUseCaseFactory: LogUseCaseFactory
) {

    /**
     * Private because it is only reached through moveScreenshotFromTmpUseCase.
     */
    private fun storeScreenshotUseCase() =
        StoreScreenshotUseCase(
            saveScreenshotUseCase = screenshotUseCaseFactory.saveScreenshotUseCase(),
            purgeSessionUseCase = purgeUseCaseFactory.purgeSessionUseCase(),
            saveLogUseCase = logUseCaseFactory.saveLogUseCase()
        )

    /**
     * The get and delete steps come from the tmp builders, which target the temporary image
     * repository, while storing saves into the main repository.
     */
    fun moveScreenshotFromTmpUseCase() = MoveScreenshotFromTmpUseCase(
        getTmpScreenshotUseCase = screenshotUseCaseFactory.getTmpScreenshotUseCase(),
        storeScreenshotUseCase = storeScreenshotUseCase(),
        deleteTmpScreenshotUseCase = screenshotUseCaseFactory.deleteTmpScreenshotUseCase()
    )
}
