/*
 * Deletes one stored event by the id in DeleteEventParams, passing it straight to
 * EventRepository.delete with no check and no result.
 */
package com.dynatrace.android.sessionreplay.core.usecases.event

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.data.repositories.EventRepository

internal class DeleteEventUseCase(private val eventRepository: EventRepository) :
    UseCase<DeleteEventUseCase.DeleteEventParams, Unit> {

    override fun start(params: DeleteEventParams) {
        eventRepository.delete(params.eventId)
    }

    class DeleteEventParams(val eventId: String) : UseCase.Params()
}
