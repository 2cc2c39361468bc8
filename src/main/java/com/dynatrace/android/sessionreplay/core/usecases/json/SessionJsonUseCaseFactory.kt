/*
 * Supplies CreateSerializedDataUseCase wired with the session chunk builder, a screenshot job
 * saver and the tenant configuration.
 */
package com.dynatrace.android.sessionreplay.core.usecases.json

import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.factories.ScreenshotJobUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.session.factories.SessionUseCaseFactory

internal class SessionJsonUseCaseFactory(
    private val sessionUseCaseFactory: SessionUseCaseFactory,
    private val screenshotJobUseCaseFactory: ScreenshotJobUseCaseFactory,
    private val tenantConfiguration: TenantConfiguration,
) {
    /**
     * A computed property, so every read builds a new instance. DataJobUseCaseFactory reads it
     * when creating the sync data job use case.
     */
    val sessionJsonUseCaseFactory: CreateSerializedDataUseCase
        get() = CreateSerializedDataUseCase(
            createSessionChunkUseCase = sessionUseCaseFactory.createSessionChunkUseCase,
            saveScreenshotJobUseCase = screenshotJobUseCaseFactory.saveDataJobUseCase(),
            tenantConfiguration = tenantConfiguration,
        )
}
