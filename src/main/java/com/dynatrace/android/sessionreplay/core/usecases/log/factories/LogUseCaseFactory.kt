/*
 * Builds the log use cases, each wrapping the one LogRepository given at construction. Every call
 * constructs a new use-case object, so the repository is the only thing they share.
 */
package com.dynatrace.android.sessionreplay.core.usecases.log.factories

import com.dynatrace.android.sessionreplay.core.usecases.log.GetLogsByVisitIdUseCase
import com.dynatrace.android.sessionreplay.core.usecases.log.SaveLogUseCase
import com.dynatrace.android.sessionreplay.data.repositories.LogRepository

internal class LogUseCaseFactory(private val logRepository: LogRepository) {

    /**
     * SaveLogUseCase is also requested by ScreenshotUseCaseFactory and
     * ComplexScreenshotUseCaseFactory, so logs from screenshot reads and stores go through this
     * same repository.
     */
    fun saveLogUseCase() = SaveLogUseCase(logRepository = logRepository)

    fun getLogsByVisitIdUseCase() = GetLogsByVisitIdUseCase(logRepository = logRepository)
}
