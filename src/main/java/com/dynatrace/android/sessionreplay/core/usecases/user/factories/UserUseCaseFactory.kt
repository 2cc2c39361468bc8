/*
 * Assembles a ProcessCrashUseCase from session purge, data-job creation and session lookup use
 * cases taken from three injected factories. Each call builds a new ProcessCrashUseCase.
 */
package com.dynatrace.android.sessionreplay.core.usecases.user.factories

import com.dynatrace.android.sessionreplay.core.usecases.datajob.factories.DataJobUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.purge.factories.PurgeUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.session.factories.SessionUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.user.ProcessCrashUseCase

class UserUseCaseFactory(
    private val dataJobUseCaseFactory: DataJobUseCaseFactory,
    private val purgeUseCaseFactory: PurgeUseCaseFactory,
    private val sessionUseCaseFactory: SessionUseCaseFactory,
) {
    /**
     * Named arguments bind each dependency to its constructor parameter, so reordering these lines
     * does not change the wiring.
     */
    fun getProcessCrashUseCase() =
        ProcessCrashUseCase(
            purgeSessionUseCase = purgeUseCaseFactory.purgeSessionUseCase(),
            createDataJobUseCase = dataJobUseCaseFactory.createDataJobsUseCase(),
            getSessionUseCase = sessionUseCaseFactory.getGetSessionUseCase(),
        )
}
