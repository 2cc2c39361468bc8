/*
 * Builds the save, get-all, delete and delete-all screenshot job use cases around the single
 * ScreenshotJobRepository passed in. Each call returns a new use-case instance with an explicitly
 * declared return type. The repository is the only state the instances share.
 */
package com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.factories

import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.DeleteAllScreenshotJobsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.DeleteScreenshotJobUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.GetAllScreenshotJobsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.SaveScreenshotJobUseCase
import com.dynatrace.android.sessionreplay.data.repositories.ScreenshotJobRepository

internal class ScreenshotJobUseCaseFactory(private val screenshotJobRepository: ScreenshotJobRepository) {

    fun saveDataJobUseCase(): SaveScreenshotJobUseCase =
        SaveScreenshotJobUseCase(screenshotJobRepository = this.screenshotJobRepository)

    /**
     * PurgeUseCaseFactory uses this to gather screenshot jobs when it works out which screenshot
     * ids are still active.
     */
    fun getAllScreenshotJobsUseCase(): GetAllScreenshotJobsUseCase =
        GetAllScreenshotJobsUseCase(screenshotJobRepository = this.screenshotJobRepository)

    fun deleteScreenshotJobUseCase(): DeleteScreenshotJobUseCase =
        DeleteScreenshotJobUseCase(screenshotJobRepository = this.screenshotJobRepository)

    fun deleteAllScreenshotJobsUseCase(): DeleteAllScreenshotJobsUseCase =
        DeleteAllScreenshotJobsUseCase(screenshotJobRepository = this.screenshotJobRepository)
}
