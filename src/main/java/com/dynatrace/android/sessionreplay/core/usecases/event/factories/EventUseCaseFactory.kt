/*
 * Exposes the event use cases as computed properties over one EventRepository. Each read of a
 * property builds a new instance, so callers never share a use case object. Only the save use case
 * also takes a log use case, from LogUseCaseFactory. ComplexEventUseCaseFactory reads the save,
 * time-range and rage-tap properties from here.
 */
package com.dynatrace.android.sessionreplay.core.usecases.event.factories

import com.dynatrace.android.sessionreplay.core.usecases.event.DeleteAllEventsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.event.DeleteEventUseCase
import com.dynatrace.android.sessionreplay.core.usecases.event.GetAllEventsBetweenSystemTimesUseCase
import com.dynatrace.android.sessionreplay.core.usecases.event.GetAllEventsByVisitIdUseCase
import com.dynatrace.android.sessionreplay.core.usecases.event.GetAllEventsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.event.SaveEventUseCase
import com.dynatrace.android.sessionreplay.core.usecases.event.UpdateRageTapTouchesUseCase
import com.dynatrace.android.sessionreplay.core.usecases.log.factories.LogUseCaseFactory
import com.dynatrace.android.sessionreplay.data.repositories.EventRepository

internal class EventUseCaseFactory(
    private val eventRepository: EventRepository,
    private val logUseCaseFactory: LogUseCaseFactory,
) {
    /**
     * There is no backing field: reading this twice yields two SaveEventUseCase objects, and
     * saveLogUseCase() is called on each read.
     */
    val saveEventUseCase: SaveEventUseCase
        get() = SaveEventUseCase(eventRepository, logUseCaseFactory.saveLogUseCase())

    val removeEventUseCase: DeleteEventUseCase
        get() = DeleteEventUseCase(eventRepository)

    val removeAllEventUseCase: DeleteAllEventsUseCase
        get() = DeleteAllEventsUseCase(eventRepository)

    val allEventsUseCase: GetAllEventsUseCase
        get() = GetAllEventsUseCase(eventRepository)

    val allEventsByVisitIdUseCase: GetAllEventsByVisitIdUseCase
        get() = GetAllEventsByVisitIdUseCase(eventRepository)

    /**
     * Handed to TrackRageTapUseCase as getEventsBetweenSystemTimesUseCase, together with
     * updateRageTapTouchesUseCase below.
     */
    val allEventsBetweenSystemTimesUseCase: GetAllEventsBetweenSystemTimesUseCase
        get() = GetAllEventsBetweenSystemTimesUseCase(eventRepository)

    val updateRageTapTouchesUseCase: UpdateRageTapTouchesUseCase
        get() = UpdateRageTapTouchesUseCase(eventRepository)
}
