/*
 * Assembles the purge use cases from the event, screenshot, screenshot-job and trim factories. A
 * session purge is built from a trim-session use case plus a screenshot purge. The screenshot
 * purge pairs a lookup of active screenshot ids with deletion of all screenshots. That lookup is
 * built from all events and all screenshot jobs. Each public call wires up a fresh chain of use
 * cases.
 */
package com.dynatrace.android.sessionreplay.core.usecases.purge.factories

import com.dynatrace.android.sessionreplay.core.usecases.event.factories.EventUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.purge.PurgeScreenshotsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.purge.PurgeSessionUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.GetAllActiveScreenshotIdsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.factories.ScreenshotUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.factories.ScreenshotJobUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.trim.factories.TrimUseCaseFactory

internal class PurgeUseCaseFactory(
    private val eventsUseCaseFactory: EventUseCaseFactory,
    private val screenshotUseCaseFactory: ScreenshotUseCaseFactory,
    private val screenshotJobUseCaseFactory: ScreenshotJobUseCaseFactory,
    private val trimUseCaseFactory: TrimUseCaseFactory
) {

    /**
     * Reuses purgeScreenshotsUseCase() rather than duplicating its wiring, so both purge entry
     * points build the screenshot purge the same way.
     */
    fun purgeSessionUseCase() = PurgeSessionUseCase(
        trimSessionUseCase = trimUseCaseFactory.getTrimSessionUseCase(),
        purgeScreenshotsUseCase = purgeScreenshotsUseCase()
    )

    fun purgeScreenshotsUseCase() = PurgeScreenshotsUseCase(
        getAllActiveScreenshotIdsUseCase = getAllActiveScreenshotIdsUseCase(),
        deleteAllScreenshotsUseCase = screenshotUseCaseFactory.deleteAllScreenshotsUseCase()
    )

    /**
     * Events come from a property of the event factory rather than a builder method, unlike the
     * screenshot-job source, which is built anew on each call.
     */
    private fun getAllActiveScreenshotIdsUseCase() = GetAllActiveScreenshotIdsUseCase(
        getAllEventsUseCase = eventsUseCaseFactory.allEventsUseCase,
        getAllScreenshotJobsUseCase = screenshotJobUseCaseFactory.getAllScreenshotJobsUseCase()
    )
}
