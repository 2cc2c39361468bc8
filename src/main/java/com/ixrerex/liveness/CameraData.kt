/*
 * Collects camera liveness statistics by sending start, stop and status-request events through a
 * DaClient2 and storing status replies in a shared CameraDataResult. start and stop send their
 * events under clientLock, and each also sends a status request; start then launches runPolling in
 * the background scope. Incoming status events are parsed by saveEvent under resultLock, which
 * also records the sequence number that the next status request sends back. Frames passed to
 * sendFrame are ignored.
 */
package com.ixrerex.liveness

import android.content.Context
import android.os.SystemClock
import com.ixrerex.commons.camera.Frame
import com.ixrerex.core.camera.CameraDataInterface
import com.ixrerex.core.camera.CameraDataResult
import com.ixrerex.core.camera.CameraDataSettingsModel
import com.ixrerex.core.camera.CameraStatistics
import com.ixrerex.core.scope.ScopeProviderInterface
import com.ixrerex.core.util.forEach
import ixrerex.liveness.EventSender
import ixrerex.liveness.StatisticsKeys.ATTRIBUTE_ENABLED
import ixrerex.liveness.StatisticsKeys.ATTRIBUTE_JSON
import ixrerex.liveness.StatisticsKeys.ATTRIBUTE_SN
import ixrerex.liveness.StatisticsKeys.KEY_COUNT
import ixrerex.liveness.StatisticsKeys.KEY_END_TIME
import ixrerex.liveness.StatisticsKeys.KEY_ID
import ixrerex.liveness.StatisticsKeys.KEY_START_TIME
import ixrerex.liveness.StatisticsKeys.KEY_STATISTICS
import ixrerex.liveness.runPolling
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

abstract class CameraData : CameraDataInterface {

    /**
     * Client that all events go out through; while null, start, stop and requestStatus send
     * nothing.
     */
    var daClient: DaClient2? = null
    var scopeProvider: ScopeProviderInterface? = null
    private var startSn = 0

    /**
     * Guards sends through daClient and replacement of pollJob; requestStatus takes it again
     * inside start and stop, which works because JVM monitors are reentrant.
     */
    val clientLock = Object()
    private val resultLock = Object()
    /**
     * Background job from the latest start; it is cancelled before a new one is launched, so this
     * instance keeps at most one.
     */
    private var pollJob: Job? = null

    override val result = CameraDataResult()
        get() {
            synchronized(resultLock) { return field }
        }

    /**
     * Drops both references, so later start or stop calls send no events and launch no job.
     */
    override fun destroy() {
        scopeProvider = null
        daClient = null
    }

    override fun init(context: Context, cameraDataSettingsModel: CameraDataSettingsModel, scopeProvider: ScopeProviderInterface) {
        this.scopeProvider = scopeProvider
    }

    override fun start() {
        synchronized(clientLock) {
            daClient?.let { EventSender.sendEvent(it, "camera_liveness_start", emptyArray(), timestamp) }
            // Cancels the previous job before relaunching, so repeated starts do not stack polling
            // loops.
            if (pollJob?.isActive == true) pollJob?.cancel()
            requestStatus()
            pollJob = scopeProvider?.backgroundScope?.launch { runPolling() }
        }
    }

    override fun stop() {
        synchronized(clientLock) {
            if (pollJob?.isActive == true) pollJob?.cancel()
            requestStatus()
            daClient?.let { EventSender.sendEvent(it, "camera_liveness_end", emptyArray(), timestamp) }
        }
    }

    override fun sendFrame(frame: Frame) = Unit

    /**
     * Runs under resultLock, so concurrent status events cannot interleave their additions to
     * result.
     */
    fun saveEvent(event: DaClient2.Event): Unit = synchronized(resultLock) {
        val json = event[ATTRIBUTE_JSON] as? String ?: ""
        // A missing attribute gives null, and a nullable String's toBoolean gives false for it;
        // only a case-insensitive "true" enables.
        val enabled = (event[ATTRIBUTE_ENABLED] as? String).toBoolean()
        // Remembered for the next status request: an event with sn "5" makes the next request send
        // start_sn "5"; a missing attribute resets it to 0, and a non-numeric one throws.
        startSn = (event[ATTRIBUTE_SN] as? String)?.toInt() ?: 0

        if (json.isNotEmpty() && enabled) {
            // One statistics entry per array element, so an empty array adds none; malformed JSON
            // or a missing array key throws.
            JSONObject(json).getJSONArray(KEY_STATISTICS).forEach { addStatisticsFromJson(event, enabled, it) }
        } else {
            // With no JSON or when disabled, a single entry records only the sequence number, time
            // and flag.
            result.addStatistics(CameraStatistics(startSn, event.timestamp, enabled = enabled))
        }
    }

    /**
     * Uptime in milliseconds, which stops during deep sleep; open so subclasses can supply another
     * clock.
     */
    open val timestamp: Long
        get() = SystemClock.uptimeMillis()

    private fun requestStatus() = synchronized(clientLock) {
        daClient?.let { daClient ->
            EventSender.sendEvent(
                daClient,
                "camera_liveness_req_status",
                arrayOf(
                    "start_sn" to startSn.toString()
                ),
                timestamp
            )
        }
    }

    /**
     * optInt and optLong yield 0 for a missing or non-numeric key, so partial entries still get
     * stored.
     */
    private fun addStatisticsFromJson(event: DaClient2.Event, enabled: Boolean, statsJson: JSONObject) {
        result.addStatistics(
            CameraStatistics(
                id = statsJson.optInt(KEY_ID),
                timestamp = event.timestamp,
                enabled = enabled,
                count = statsJson.optInt(KEY_COUNT),
                startTimeMs = statsJson.optLong(KEY_START_TIME),
                endTimeMs = statsJson.optLong(KEY_END_TIME)
            )
        )
    }
}
