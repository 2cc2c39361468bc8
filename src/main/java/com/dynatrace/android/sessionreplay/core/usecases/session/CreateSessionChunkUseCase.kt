/*
 * Builds one upload chunk from a session. The serialized session JSON gains three things: a
 * "windows" array holding one window whose "views" array gets each serialized event, a "debug"
 * object with the visit's serialized logs, and a "metadata" object converted from a nested map.
 * While walking the events it also collects distinct screenshots and the overall time span. It
 * returns these, with the logs and raw events, in a SessionChunk wrapped in Result.Success.
 */
package com.dynatrace.android.sessionreplay.core.usecases.session

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.log.GetLogsByVisitIdUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeEventUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeLogUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeSessionUseCase
import com.dynatrace.android.sessionreplay.model.Durable
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.Log
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.Session
import com.dynatrace.android.sessionreplay.model.SessionChunk
import com.dynatrace.android.sessionreplay.model.SessionChunk.ScreenshotInfo

import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

internal class CreateSessionChunkUseCase(
    private val serializeSessionUseCase: SerializeSessionUseCase,
    private val serializeEventUseCase: SerializeEventUseCase,
    private val serializeLogUseCase: SerializeLogUseCase,
    private val getLogsByVisitIdUseCase: GetLogsByVisitIdUseCase
) : UseCase<CreateSessionChunkUseCase.Params, Result<SessionChunk, Unit>> {

    override fun start(params: Params): Result<SessionChunk, Unit> {
        return Result.Success(createSessionChunk(params.session, params.metadata))
    }

    private fun createSessionChunk(session: Session, metadata: Map<String, Any>): SessionChunk {
        val json = (serializeSessionUseCase.start(SerializeSessionUseCase.SerializeSessionParams(session)) as Result.Success).data as JSONObject
        val windows = JSONArray()
        // The arrays are attached by reference before they are filled, so later put calls on them
        // show up inside json.
        json.put("windows", windows)
        val events = JSONArray()
        val window = JSONObject()
        window.put("views", events)

        val metaScreenshots = HashSet<ScreenshotInfo>()
        // With no events these seeds pass through unchanged, and the chunk gets startTime
        // Long.MAX_VALUE and endTime Long.MIN_VALUE.
        var startTime = Long.MAX_VALUE
        var endTime = Long.MIN_VALUE

        session.events.forEach { event: Event ->
            startTime = min(startTime, event.startTime.time)
            // A Durable event contributes its end time and any other event counts as an instant;
            // an event starting at 1000 and ending at 1500 pushes endTime to 1500.
            endTime = max(endTime, if (event is Durable) event.endTime.time else event.startTime.time)
            val jsonEvent = serializeEventUseCase.start(SerializeEventUseCase.SerializeEventParams(event))
            // An event whose serialization fails is left out of the views but still counts toward
            // times, screenshots and the chunk's event list.
            if (jsonEvent is Result.Success) events.put(jsonEvent.data)

            // Screenshots are deduplicated by comparing md5 with screenshotId, so only the first
            // event per id is recorded, with that event's start time.
            if (event.screenshotId != null && !metaScreenshots.any { element -> element.md5 == event.screenshotId }) {
                metaScreenshots.add(ScreenshotInfo(event.screenshotId as String, event.startTime))
            }
        }
        // A single window holds every event of the chunk.
        windows.put(window)

        // A failed log lookup yields an empty set, so the chunk still builds, with an empty logs
        // array.
        val logs = getLogs(session.visitId)
        json.put("debug", JSONObject().put("logs", serializeLogs(logs, session.visitId)))
        json.put("metadata", getJsonFromMap(metadata))

        return SessionChunk(session.visitorId, session.visitId, session.events, metaScreenshots, logs, json, startTime, endTime)
    }

    private fun getLogs(visitId: String): Set<Log> {
        val logsResult = getLogsByVisitIdUseCase.start(GetLogsByVisitIdUseCase.Params(visitId))
        return when (logsResult) {
            is Result.Success -> {
                val logs = logsResult.data as List<Log>
                logs.toSet()
            }
            is Result.Error -> {
                val error = logsResult.error
                val error_message = "Error retrieving logs: $error"
                val errorLog = Log(visitId, error_message)
                (serializeLogUseCase.start(SerializeLogUseCase.Params(errorLog)).getOrNull() as JSONObject?)
                    ?.let { listOf(it) } ?: emptyList()
                emptySet()
            }
        }
    }

    private fun serializeLogs(logs: Set<Log>, visitId: String): JSONArray {
        return if (logs.isNotEmpty()) {
            // Set iteration order decides the order of the logs array.
            val jsonLogs = logs.map { log ->
                serializeLogUseCase.start(SerializeLogUseCase.Params(log)).getOrNull() as JSONObject?
            }
            JSONArray(jsonLogs)
        } else {
            val noLogsMessageLog = Log(visitId, "There are no logs for this session")
            JSONArray()
        }
    }

    /**
     * Converts recursively, so nested maps become nested JSONObjects at any depth; lists and other
     * values are handed to put as they are.
     */
    private fun getJsonFromMap(map: Map<String, Any>): JSONObject {
        val json = JSONObject()
        for (key in map.keys) {
            val value = map[key]
            // nested maps become nested JSONObjects
            if (value is Map<*, *>) {
                json.put(key, getJsonFromMap(value as Map<String, Any>))
            } else {
                json.put(key, value)
            }
        }
        return json
    }

    /**
     * The metadata map becomes the chunk's "metadata" object and can contain nested maps.
     */
    internal data class Params(val session: Session, val metadata: Map<String, Any>) : UseCase.Params()
}
