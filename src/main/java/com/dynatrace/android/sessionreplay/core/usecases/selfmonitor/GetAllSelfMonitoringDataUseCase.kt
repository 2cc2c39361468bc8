/*
 * Reads every stored self-monitoring entry from the repository. Successes are passed through, and
 * any repository error becomes Result.Error(Unit), so callers learn only that the read failed.
 */
package com.dynatrace.android.sessionreplay.core.usecases.selfmonitor

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.data.repositories.SelfMonitoringRepository
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.selfmonitoring.SelfMonitoringSerializedData

internal class GetAllSelfMonitoringDataUseCase(
    private val selfMonitoringRepository: SelfMonitoringRepository
) : UseCase<UseCase.EmptyParams, Result<List<SelfMonitoringSerializedData>, Unit>> {
    /**
     * The list is rewrapped in a new Result.Success, and the repository's error details are
     * dropped.
     */
    override fun start(params: UseCase.EmptyParams): Result<List<SelfMonitoringSerializedData>, Unit> =
        selfMonitoringRepository.getAll().let { result ->
            when (result) {
                is Result.Success -> Result.Success(result.data)
                is Result.Error -> Result.Error(Unit)
            }
        }
}
