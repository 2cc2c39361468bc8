/*
 * Asks the event repository for events between a start and end system time; it keeps the list on
 * success and turns any repository error into Result.Error(Unit).
 */
package com.dynatrace.android.sessionreplay.core.usecases.event

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.data.repositories.EventRepository
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.Result

class GetAllEventsBetweenSystemTimesUseCase(
    private val eventRepository: EventRepository,
) : UseCase<GetAllEventsBetweenSystemTimesUseCase.Params, Result<List<Event>, Unit>> {
    data class Params(val systemStartTime: Long, val systemEndTime: Long) :
        UseCase.Params()

    override fun start(params: Params): Result<List<Event>, Unit> {
        /**
         * The repository's error detail is dropped here, so callers such as TrackRageTapUseCase
         * can only tell that the lookup failed, not why.
         */
        return when (val result = eventRepository.getBetweenSystemTimes(params.systemStartTime, params.systemEndTime)) {
            is Result.Success -> Result.Success(result.data)
            is Result.Error -> Result.Error(Unit)
        }
    }
}
