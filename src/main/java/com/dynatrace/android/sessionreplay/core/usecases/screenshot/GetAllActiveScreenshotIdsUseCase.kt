/*
 * Builds the set of screenshot ids still referenced by stored events or by screenshot jobs. Events
 * are read first, and jobs are read only if that succeeds. A failure in either step returns a Unit
 * error instead of a partial set. Both sources go into one hash set, so an id used by several
 * events and a job appears once.
 */
package com.dynatrace.android.sessionreplay.core.usecases.screenshot

import com.dynatrace.android.sessionreplay.core.usecases.UseCaseNoParams
import com.dynatrace.android.sessionreplay.core.usecases.event.GetAllEventsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.GetAllScreenshotJobsUseCase
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.Result

class GetAllActiveScreenshotIdsUseCase internal constructor(
    private val getAllEventsUseCase: GetAllEventsUseCase,
    private val getAllScreenshotJobsUseCase: GetAllScreenshotJobsUseCase
) : UseCaseNoParams<Result<Set<String>, Unit>> {

    override fun start(): Result<Set<String>, Unit> {
        val activeScreenshotIds = hashSetOf<String>()
        val allEventsResult = getAllEventsUseCase.start()
        if (allEventsResult is Result.Success) {
            activeScreenshotIds.addAll(getScreenshotsIds(allEventsResult.data))
            // Job ids are added without filtering, unlike event ids, whose blank values are
            // dropped.
            val screenshotJobsResult = getAllScreenshotJobsUseCase.start()
            if (screenshotJobsResult is Result.Success) {
                screenshotJobsResult.data.forEach {
                    activeScreenshotIds.add(it.screenshotId)
                }
                return Result.Success(activeScreenshotIds)
            }
            // Event ids gathered so far are discarded when the job lookup fails.
            return Result.Error(Unit)
        }
        return Result.Error(Unit)
    }

    private fun getScreenshotsIds(events: List<Event>): Collection<String> {
        val screenshotsIds = hashSetOf<String>()
        events.forEach { event ->
            val screenshotId = event.screenshotId
            // Events with no screenshot are skipped, e.g. an id of null, "" or " " adds nothing.
            if (!screenshotId.isNullOrBlank()) {
                screenshotsIds.add(screenshotId)
            }
        }
        return screenshotsIds
    }
}
