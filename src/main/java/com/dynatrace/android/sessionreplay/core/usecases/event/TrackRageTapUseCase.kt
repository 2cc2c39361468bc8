/*
 * Marks the touch events inside a time window as rage taps and reports how many were saved. start
 * first loads the events between the two system times through
 * GetAllEventsBetweenSystemTimesUseCase. It then hands them to UpdateRageTapTouchesUseCase, which
 * flags the touch events and writes them back through the repository. The expected number of
 * touches is used only to log a warning when it differs from the updated count.
 */
package com.dynatrace.android.sessionreplay.core.usecases.event

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.model.DataError
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.Result

class TrackRageTapUseCase(
    private val getEventsBetweenSystemTimesUseCase: GetAllEventsBetweenSystemTimesUseCase,
    private val updateRageTapTouchesUseCase: UpdateRageTapTouchesUseCase,
) : UseCase<TrackRageTapUseCase.Params, Result<Int, DataError>> {

    /**
     * numOfTouches is what the caller expects to find; it does not limit which events are updated.
     */
    data class Params(val systemStartTime: Long, val systemEndTime: Long, val numOfTouches: Int) : UseCase.Params()

    override fun start(params: Params): Result<Int, DataError> =
        when (val result = getEventsBetweenSystemTimesUseCase.start(
            GetAllEventsBetweenSystemTimesUseCase.Params(
                systemStartTime = params.systemStartTime,
                systemEndTime = params.systemEndTime,
            ),
        )) {
            is Result.Success -> updateTouches(params, result.data)
            is Result.Error -> {
                DTLogger.error("Error getting RageTap touches")
                // The lookup's error carries no detail (Unit), so it is reported as
                // DataError.NotFound.
                Result.Error(DataError.NotFound)
            }
        }

    private fun updateTouches(params: Params, events: List<Event>): Result<Int, DataError> =
        when (val result = updateRageTapTouchesUseCase.start(UpdateRageTapTouchesUseCase.Params(events))) {
            is Result.Success -> {
                val eventsUpdatedSize = result.data.size
                // A mismatch, e.g. 3 touches expected but only 2 events updated, just logs a
                // warning and the result is still Success(2).
                if (eventsUpdatedSize != params.numOfTouches) {
                    DTLogger.warning("Total RageTap touches different than total updated events")
                }
                Result.Success(eventsUpdatedSize)
            }

            is Result.Error -> {
                DTLogger.error("Error updating RageTap touches: ${result.error}")
                // Update failures keep the repository's own DataError.
                Result.Error(result.error)
            }
        }
}
