/*
 * Builds a session chunk for a visit. It loads the visit's events and computes the earliest start
 * and latest end time across them. It serializes each event into a JSON payload that also carries
 * debug logs and device metadata, and it gathers each screenshot reference once. start has to gate
 * createSessionChunk: it returns null when the visit has no events, so createSessionChunk only
 * ever receives a non-empty set. Logs and device info are fetched again on every call, and calls
 * share no state beyond the injected use cases.
 */
package com.dynatrace.android.sessionreplay.core.usecases.sessionchunk

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.event.GetAllEventsByVisitIdUseCase
import com.dynatrace.android.sessionreplay.core.usecases.log.GetLogsByVisitIdUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeDeviceInfoUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeEventUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeLogUseCase
import com.dynatrace.android.sessionreplay.model.Durable
import com.dynatrace.android.sessionreplay.model.Event
import com.dynatrace.android.sessionreplay.model.Log
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.Session
import com.dynatrace.android.sessionreplay.model.SessionChunk
import com.dynatrace.android.sessionreplay.model.SessionChunk.ScreenshotInfo

import kotlin.math.max
import kotlin.math.min

import org.json.JSONArray
import org.json.JSONObject

internal class CreateSessionChunkUseCase(
    private val getEventsUseCase: GetAllEventsByVisitIdUseCase,
    private val serializeEventUseCase: SerializeEventUseCase,
    private val serializeLogUseCase: SerializeLogUseCase,
    private val getLogsByVisitIdUseCase: GetLogsByVisitIdUseCase,
    private val serializeDeviceInfoUseCase: SerializeDeviceInfoUseCase,
    private val tenantConfiguration: TenantConfiguration
) : UseCase<Session, SessionChunk?> {

    override fun start(session: Session): SessionChunk? {
        val events = getEventsUseCase.start(session.visitId)
        // An empty event list yields no chunk at all; otherwise the timestamp sentinels below
        // would never be replaced.
        return if (events.isEmpty()) {
            DTLogger.info("Session chunk not created due to lack of events")
            null
        } else {
            // toSet drops events that are equal to each other before anything is serialized or
            // counted.
            createSessionChunk(session, events.toSet())
        }
    }

    private fun createSessionChunk(session: Session, events: Set<Event>): SessionChunk {
        // maxTimestamp and minTimestamp for the SessionChunk
        var minTimestamp = Long.MAX_VALUE
        // These sentinels are always overwritten on the first loop pass, because the set is
        // non-empty here.
        var maxTimestamp = Long.MIN_VALUE

        // sessionReplay JSONObject with all  events
        val sessionReplay = JSONObject()
        val eventsJsonArray = JSONArray()
        val screenshotSet = mutableSetOf<ScreenshotInfo>()

        // Update min and max timestamps and add all events to a JSONArray
        for (event in events) {
            minTimestamp = min(minTimestamp, event.startTime.time)

            // Durable events stretch the range to their end time. For example, a durable event
            // running from 1000 to 1500 plus an instant event at 1200 gives min 1000 and max 1500.
            val maxTimestampCurrent = if (event is Durable) event.endTime else event.startTime
            maxTimestamp = max(maxTimestamp, maxTimestampCurrent.time)

            val serializedEventResult = serializeEventUseCase.start(event)
            // An event whose serialization fails is left out of the JSON but still counts toward
            // the timestamps and stays in the chunk's event set.
            if (serializedEventResult is Result.Success) {
                val jsonEvent = serializedEventResult.data
                eventsJsonArray.put(jsonEvent)
            }

            // Store all screenshot metadata in a set
            event.screenshotId?.let { screenshotId ->
                if (screenshotSet.none { it.md5 == screenshotId }) {
                    screenshotSet.add(ScreenshotInfo(screenshotId, event.startTime))
                }
            }

        }

        // add the events JSONArray to the sessionReplay JSONObject
        sessionReplay.put(EVENTS_KEY, eventsJsonArray)

        // create the windows JSONArray and add the sessionReplay JSONObject to it
        val windowsJsonArray = JSONArray()
        // The resulting shape is
        // {"windows":[{"views":[...]}],"debug":{"logs":[...]},"metadata":{...}}.
        windowsJsonArray.put(sessionReplay)
        val result = JSONObject()
        result.put(WINDOWS_KEY, windowsJsonArray)

        // get logs, add to Debug object, add Debug to result
        val logs = getLogs(session.visitId)
        val debug = JSONObject()
        val logsJson = serializeLogs(logs, session.visitId)
        debug.put(LOGS_KEY, logsJson)
        result.put(DEBUG_KEY, debug)

        // add metadata about device to metadata object
        val json = serializeDeviceInfoUseCase.start(SerializeDeviceInfoUseCase.Params(session))
        // Nested maps in the device info become nested JSON objects through getJsonFromMap.
        result.put(METADATA_KEY, getJsonFromMap(json))
        DTLogger.info("Creating session chunk metadata for visitId ${session.visitId}: $result")

        // The raw events, the screenshot set and the logs travel alongside the JSON, so the chunk
        // holds both forms.
        return SessionChunk(
            session.visitorId, session.visitId, events,
            screenshotSet, logs, result,
            minTimestamp, maxTimestamp, whichSerialVersionShouldUse()
        )
    }

    private fun getLogs(visitId: String): Set<Log> {
        // When log retrieval fails, the chunk carries an empty log set and the debug logs array
        // ends up empty.
        return when (val logsByVisitId = getLogsByVisitIdUseCase.start(GetLogsByVisitIdUseCase.Params(visitId))) {
            is Result.Success -> logsByVisitId.data.toSet()
            is Result.Error -> {
                val serializedLog = serializeLogUseCase
                    .start(SerializeLogUseCase.Params(Log(visitId, "Error retrieving logs: ${logsByVisitId.error}")))
                    .getOrNull()

                if (serializedLog == null) emptyList() else listOf(serializedLog)

                emptySet<Log>()
            }
        }
    }

    private fun whichSerialVersionShouldUse(): Int {
        // Caps the version at 1: a configured 2 yields 1, and a configured 0 yields 0.
        return min(1, tenantConfiguration.dataProtocolVersion)
    }

    private fun serializeLogs(logs: Set<Log>, visitId: String): JSONArray {
        // No logs gives an empty JSON array; the early return skips the mapping below.
        val jsonLogs = if (logs.isEmpty()) {
            Log(visitId, "There are no logs for this session")
            return JSONArray()
        } else {
            // Logs that fail to serialize become null elements in the list handed to JSONArray,
            // because getOrNull returns null for them.
            logs.map { serializeLogUseCase.start(SerializeLogUseCase.Params(it)).getOrNull() }
        }

        return JSONArray(jsonLogs)
    }

    private fun getJsonFromMap(map: Map<String, Any?>): JSONObject {
        val jsonData = JSONObject()
        map.keys.forEach { key ->
            val value = map[key]
            // Maps are converted recursively. Any other value goes to put unchanged, and
            // org.json's put removes the key when the value is null, so null entries end up
            // absent.
            when (value) {
                is Map<*, *> -> jsonData.put(key, getJsonFromMap(value as Map<String, Any?>))
                else -> jsonData.put(key, value)
            }
        }
        return jsonData
    }

    companion object {

        /**
         * Events are stored under the "views" key inside each window object.
         */
        private const val EVENTS_KEY = "views"
        private const val WINDOWS_KEY = "windows"
        private const val DEBUG_KEY = "debug"
        private const val LOGS_KEY = "logs"
        private const val METADATA_KEY = "metadata"
    }
}
