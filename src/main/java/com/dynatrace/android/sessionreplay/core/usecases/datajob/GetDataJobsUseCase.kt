/*
 * Reads all data jobs from the repository and passes them through. Any repository error becomes
 * Unit, so callers learn only that loading failed, not why; params are not read.
 */
package com.dynatrace.android.sessionreplay.core.usecases.datajob

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.data.repositories.DataJobRepository
import com.dynatrace.android.sessionreplay.model.DataJob
import com.dynatrace.android.sessionreplay.model.Result

internal class GetDataJobsUseCase(private val dataJobRepository: DataJobRepository) : UseCase<UseCase.Params, Result<List<DataJob>, Unit>> {
    override fun start(params: UseCase.Params): Result<List<DataJob>, Unit> {
        val result = dataJobRepository.getAll()
        return when (result) {
            is Result.Success -> Result.Success(result.data)
            is Result.Error -> Result.Error(Unit)
        }
    }
}
