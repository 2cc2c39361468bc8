/*
 * Computes size and timing metrics for one recorded session. start() passes the session to
 * generateSelfMonitoringList, which walks every event once. It takes time bounds and screenshot
 * size extremes from events that carry a screenshot id, and adds up each event's serialized JSON
 * byte length. It returns null when no positive duration comes out, which start() turns into
 * Result.Error(Unit); any other result is wrapped in Result.Success.
 */
package com.dynatrace.android.sessionreplay.core.usecases.selfmonitor

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.model.FullSessionMetrics
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeEventUseCase
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.Session

import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

internal class GetFSMetricsUseCase(
    private val serializeEventUseCase: SerializeEventUseCase
) : UseCase<GetFSMetricsUseCase.Params, Result<FullSessionMetrics, Unit>> {

    companion object {
        /**
         * Sessions with fewer events than this are rejected before any bounds are computed.
         */
        const val MIN_EVENTS_PER_SESSION = 2
    }

    override fun start(params: Params): Result<FullSessionMetrics, Unit> {
        val metrics = generateSelfMonitoringList(params.session)

        return if (metrics != null) Result.Success(metrics) else Result.Error(Unit)
    }

    private fun generateSelfMonitoringList(
        session: Session
    ): FullSessionMetrics? {
        // Holds the ids seen so far, so an id shared by several events is counted and sized once;
        // three events with one id add one screenshot.
        val screenshotsSeen = mutableListOf<String>()
        // The bounds start at opposite extremes so that the first screenshot event replaces them.
        var minStartTime = Long.MAX_VALUE
        var maxEndTime = 0L
        var jsonSessionSize = 0

        var minScreenshotSize = Long.MAX_VALUE
        var maxScreenshotSize = Long.MIN_VALUE
        var totalScreenshotSize = 0L

        // Ensure we have at least 2 events per session
        if (session.events.size < MIN_EVENTS_PER_SESSION) return null

        for (event in session.events) {
            when (val eventScreenshotId = event.screenshotId) {
                null -> { /* not a screenshot */
                }
                else -> {
                    minStartTime = min(minStartTime, event.startTime.time)
                    // Both bounds read startTime, so the span runs from the earliest to the latest
                    // screenshot event start.
                    maxEndTime = max(maxEndTime, event.startTime.time)
                    if (!screenshotsSeen.contains(eventScreenshotId)) {
                        screenshotsSeen.add(eventScreenshotId)
                        maxScreenshotSize = max(maxScreenshotSize, event.screenshotSize)
                        minScreenshotSize = min(minScreenshotSize, event.screenshotSize)
                        totalScreenshotSize += event.screenshotSize
                    }
                }
            }
            // Every event adds to the JSON size, screenshot or not.
            jsonSessionSize += calculateJsonSize(event)
        }

        val sessionDuration = maxEndTime - minStartTime
        // With no screenshot events the bounds keep their seeds, 0 - Long.MAX_VALUE is negative,
        // and null results; screenshot events all at one timestamp give 0 and are rejected too.
        val metrics: FullSessionMetrics? = if (sessionDuration <= 0) {
            null
        } else {
            FullSessionMetrics(
                session.visitId,
                sessionDuration,
                jsonSessionSize,
                totalScreenshotSize.toInt(),
                screenshotsSeen.size,
                maxScreenshotSize.toInt(),
                minScreenshotSize.toInt()
            )
        }

        return metrics
    }

    private fun calculateJsonSize(event: Event): Int {
        val jsonEvent = serializeEventUseCase.start(SerializeEventUseCase.SerializeEventParams(event))
            .getOrNull() as JSONObject?
        return jsonEvent?.toString()?.toByteArray()?.size ?: 0
    }

    data class Params(val session: Session) : UseCase.Params()
}
