/*
 * Loads the events recorded for one visit id from the event repository and returns them as a plain
 * list rather than a Result.
 */
package com.dynatrace.android.sessionreplay.core.usecases.event

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.data.repositories.EventRepository
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.Result

class GetAllEventsByVisitIdUseCase(
    private val eventRepository: EventRepository,
) : UseCase<String, List<Event>> {
    override fun start(visitId: String): List<Event> = eventRepository.getByVisitId(visitId).let {
        when (it) {
            is Result.Success -> it.data
            is Result.Error -> {
                val error: DataError = it.error
                DTLogger.error("Error getting events for sessions $visitId: $error")
                // On a repository failure the error is logged and an empty list is returned, so
                // callers cannot tell a failed lookup from a visit with no events.
                emptyList()
            }
        }
    }
}
