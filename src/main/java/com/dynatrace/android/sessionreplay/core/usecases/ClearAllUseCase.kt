/*
 * Clears all stored replay data by deleting every session and then purging screenshots, running
 * both use cases in that order.
 */
package com.dynatrace.android.sessionreplay.core.usecases

import com.dynatrace.android.sessionreplay.core.usecases.purge.PurgeScreenshotsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.DeleteAllSessionsUseCase

internal class ClearAllUseCase(
    private val deleteAllSessionsUseCase: DeleteAllSessionsUseCase,
    private val purgeScreenshotsUseCase: PurgeScreenshotsUseCase
) : UseCase<UseCase.EmptyParams, Unit> {

    /**
     * If session deletion throws, screenshot purging is skipped.
     */
    override fun start(params: UseCase.EmptyParams) {
        deleteAllSessionsUseCase.start(UseCase.EmptyParams)
        purgeScreenshotsUseCase.start(UseCase.EmptyParams)
    }
}
