/*
 * Builds a TrimSessionUseCase from event lookup by visit id, event removal, log saving and a new
 * TrimEventsUseCase, which takes no dependencies.
 */
package com.dynatrace.android.sessionreplay.core.usecases.trim.factories

import com.dynatrace.android.sessionreplay.core.usecases.event.factories.EventUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.log.factories.LogUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.trim.TrimEventsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.trim.TrimSessionUseCase

class TrimUseCaseFactory(
    private val eventUseCaseFactory: EventUseCaseFactory,
    private val logUseCaseFactory: LogUseCaseFactory,
) {
    /**
     * The arguments are positional, so their order must match the TrimSessionUseCase constructor
     * parameters.
     */
    fun getTrimSessionUseCase(): TrimSessionUseCase =
        TrimSessionUseCase(
            eventUseCaseFactory.getAllEventsByVisitIdUseCase(),
            getTrimEventsUseCase(),
            eventUseCaseFactory.getRemoveAllEventUseCase(),
            logUseCaseFactory.saveLogUseCase(),
        )

    private fun getTrimEventsUseCase() = TrimEventsUseCase()
}
