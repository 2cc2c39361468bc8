/*
 * Reads every stored session from the repository. A failed read is turned into an error log entry
 * and an empty list, so callers always receive a list.
 */
package com.dynatrace.android.sessionreplay.core.usecases.session

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.usecases.UseCaseNoParams
import com.dynatrace.android.sessionreplay.data.repositories.SessionRepository
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.Session

internal class GetAllSessionsUseCase(
    private val sessionRepository: SessionRepository,
) : UseCaseNoParams<List<Session>> {
    override fun start(): List<Session> {
        return when (val sessionsResult = sessionRepository.getAll()) {
            is Result.Success -> sessionsResult.data
            else -> {
                // Any result that is not Success is treated as Result.Error here.
                val error = (sessionsResult as Result.Error).error
                DTLogger.error("Error getting all sessions: $error")
                // Callers cannot tell this fallback apart from a repository that holds no
                // sessions.
                emptyList()
            }
        }
    }
}
