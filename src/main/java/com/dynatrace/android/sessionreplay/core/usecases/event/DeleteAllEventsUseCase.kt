/*
 * Deletes a batch of events in one repository call by mapping each Event to its id. An empty list
 * passes an empty id list to the repository.
 */
package com.dynatrace.android.sessionreplay.core.usecases.event

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.data.repositories.EventRepository
import com.dynatrace.android.sessionreplay.model.Event

internal class DeleteAllEventsUseCase(private val eventRepository: EventRepository) :
    UseCase<DeleteAllEventsUseCase.DeleteAllEventsParams, Unit> {

    /**
     * Only the ids reach the repository, so all other fields of the passed events are ignored.
     */
    override fun start(params: DeleteAllEventsParams) {
        eventRepository.deleteAll(params.events.map { it.id })
    }

    class DeleteAllEventsParams(val events: List<Event>) : UseCase.Params()
}
