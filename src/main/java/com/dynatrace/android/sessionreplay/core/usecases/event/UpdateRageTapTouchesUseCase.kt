/*
 * Flags touch events as rage taps and saves them. start keeps only the TouchEvent instances from
 * the given list, sets rageTap on each in place, and passes just those to the repository's update.
 * The success data or error comes from that update.
 */
package com.dynatrace.android.sessionreplay.core.usecases.event

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.data.repositories.EventRepository
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.TouchEvent

class UpdateRageTapTouchesUseCase(private val eventRepository: EventRepository) :
    UseCase<UpdateRageTapTouchesUseCase.Params, Result<List<Event>, DataError>> {

    data class Params(val touches: List<Event>) : UseCase.Params()

    override fun start(params: Params): Result<List<Event>, DataError> {
        val events = mutableListOf<Event>()
        params.touches.forEach { event ->
            if (event is TouchEvent) {
                // The flag is set on the caller's objects before saving, so it stays set even if
                // the update later fails.
                event.rageTap = true
                events.add(event)
            }
        }

        /**
         * Non-touch events are skipped; if none are touch events, update is called with an empty
         * list.
         */
        return when (val eventsUpdated = eventRepository.update(events)) {
            is Result.Success -> Result.Success(eventsUpdated.data)
            is Result.Error -> eventsUpdated
        }
    }
}
