/*
 * Asks the event repository for all its events, passing the list through on success and replacing
 * any repository error with Result.Error(Unit).
 */
package com.dynatrace.android.sessionreplay.core.usecases.event

import com.dynatrace.android.sessionreplay.core.usecases.UseCaseNoParams
import com.dynatrace.android.sessionreplay.data.repositories.EventRepository
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.Result

class GetAllEventsUseCase(
    private val eventRepository: EventRepository,
) : UseCaseNoParams<Result<List<Event>, Unit>> {
    /**
     * Only success or failure survives; the DataError from getAll is discarded.
     */
    override fun start(): Result<List<Event>, Unit> = eventRepository.getAll().let {
        when (it) {
            is Result.Success -> Result.Success(it.data)
            is Result.Error -> Result.Error(Unit)
        }
    }
}
