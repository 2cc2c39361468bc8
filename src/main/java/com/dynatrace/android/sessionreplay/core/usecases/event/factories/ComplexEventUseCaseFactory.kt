/*
 * Assembles the two event use cases that need parts from other factories. Tracking an event uses
 * session lookup and a screenshot move from temporary storage. Rage-tap detection is built from a
 * time-range event query and a touch update. Each call makes a new use case from the three
 * factories passed in.
 */
package com.dynatrace.android.sessionreplay.core.usecases.event.factories

import com.dynatrace.android.sessionreplay.core.usecases.event.TrackEventUseCase
import com.dynatrace.android.sessionreplay.core.usecases.event.TrackRageTapUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.factories.ComplexScreenshotUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.session.factories.SessionUseCaseFactory

internal class ComplexEventUseCaseFactory(
    private val eventUseCaseFactory: EventUseCaseFactory,
    private val sessionUseCaseFactory: SessionUseCaseFactory,
    private val complexScreenshotUseCaseFactory: ComplexScreenshotUseCaseFactory,
) {
    /**
     * saveEventUseCase is a computed property of EventUseCaseFactory, so each tracker built here
     * gets its own save instance over the shared event repository.
     */
    fun trackEventUseCase(): TrackEventUseCase = TrackEventUseCase(
        saveEventUseCase = eventUseCaseFactory.saveEventUseCase,
        getSessionUseCase = sessionUseCaseFactory.getSessionUseCase,
        moveScreenshotFromTmpUseCase = complexScreenshotUseCaseFactory.moveScreenshotFromTmpUseCase(),
    )

    /**
     * Both parts come from eventUseCaseFactory and so read and update the same EventRepository.
     */
    fun trackRageTapUseCase(): TrackRageTapUseCase = TrackRageTapUseCase(
        getEventsBetweenSystemTimesUseCase = eventUseCaseFactory.allEventsBetweenSystemTimesUseCase,
        updateRageTapTouchesUseCase = eventUseCaseFactory.updateRageTapTouchesUseCase
    )
}
