package com.dynatrace.android.sessionreplay.core.metrics

import android.content.SharedPreferences
import com.dynatrace.android.internal.api.SelfMonitoring
import com.dynatrace.android.sessionreplay.tracking.gate.ReplayEventTriggerFlavor

/**
 * Thread-safe accumulator that tracks screenshot metrics within a period and emits the
 * aggregated metrics (by default via SelfMonitoring) before resetting.
 */
internal class SRScreenshotMetricsAccumulator(
    private val triggerFlavor: ReplayEventTriggerFlavor,
    private val emitFn: (String, String) -> Unit = { name, json ->
        SelfMonitoring.reportLogEventInternal(name, json)
    },
    private val prefs: SharedPreferences? = null
) {

    // Volatile because the setter runs outside the synchronized methods; PLAIN always stores an
    // empty string.
    @Volatile
    var recordingAlgorithm: String = ""
        // Always stored empty for PLAIN
        set(value) {
            field = if (triggerFlavor == ReplayEventTriggerFlavor.PLAIN) "" else value
        }

    private var screenshotCount = 0
    private var totalSizeBytes = 0L

    // Start of the current period (Unix millis), 0 if no period is in progress
    private var sessionStartMs = 0L
    private var accumulatedDurationMs = 0L

    init {
        // Restore a previously persisted snapshot, if any
        if (prefs != null) {
            // A count of zero means no usable snapshot, so the other persisted fields are ignored
            // and the defaults stay.
            val count = prefs.getInt(KEY_COUNT, 0)
            if (count > 0) {
                screenshotCount = count
                totalSizeBytes = prefs.getLong(KEY_SIZE, 0L)
                sessionStartMs = prefs.getLong(KEY_SESSION_START, 0L)
                accumulatedDurationMs = prefs.getLong(KEY_DURATION, 0L)
                recordingAlgorithm = prefs.getString(KEY_RECORDING_ALGORITHM, "") ?: ""
            }
        }
    }

    /**
     * Persists the current accumulator state to SharedPreferences so it survives process kill.
     * Call after every state mutation.
     */
    private fun persistSnapshot() {
        prefs?.edit()
            ?.putInt(KEY_COUNT, screenshotCount)
            ?.putLong(KEY_SIZE, totalSizeBytes)
            ?.putLong(KEY_SESSION_START, sessionStartMs)
            ?.putLong(KEY_DURATION, accumulatedDurationMs)
            ?.putString(KEY_RECORDING_ALGORITHM, recordingAlgorithm)
            ?.apply()
    }

    /**
     * Clears persisted accumulator state from SharedPreferences.
     */
    private fun clearPersistedData() {
        // Clears every key in the supplied preferences, not only the metric keys, so the
        // preferences should not be shared with other data.
        prefs?.edit()?.clear()?.apply()
    }

    /**
     * Starts a new period: emits any unclosed period, clears the counters and
     * starts the period timer.
     */
    @Synchronized
    fun reset() {
        // A previous period was never closed: emit what was accumulated before clearing.
        if (screenshotCount > 0 && sessionStartMs != 0L) {
            // Emitting before the counters are cleared keeps an unclosed period, for example one
            // restored after a process kill, from being lost.
            emitInternal()
        }
        screenshotCount = 0
        totalSizeBytes = 0L
        // Setting a non-zero start marks a period as in progress for record() and emitAndReset().
        sessionStartMs = System.currentTimeMillis()
        accumulatedDurationMs = 0L
        persistSnapshot()
    }

    /**
     * Call each time a screenshot is successfully saved.
     */
    @Synchronized
    fun record(sizeBytes: Long) {
        screenshotCount++
        totalSizeBytes += sizeBytes
        if (sessionStartMs != 0L) {
            // Duration is measured from the period start to the latest screenshot, clamped at zero
            // if the clock moved backwards.
            accumulatedDurationMs = maxOf(0L, System.currentTimeMillis() - sessionStartMs)
        }
        persistSnapshot()
    }

    /**
     * Emits metrics for the completed period, then clears all state.
     * No-op if no period has started or no screenshots were recorded.
     */
    @Synchronized
    fun emitAndReset() {
        if (sessionStartMs == 0L) return // no period in progress
        // Keeps sessionStartMs so the next screenshots count toward the same still-open period.
        if (screenshotCount == 0) return // no screenshots — leave session open for next period
        emitInternal()
        screenshotCount = 0
        totalSizeBytes = 0L
        sessionStartMs = 0L
        accumulatedDurationMs = 0L
        clearPersistedData()
    }

    private fun emitInternal() {
        val sessionDuration = accumulatedDurationMs
        val platform = when (triggerFlavor) {
            ReplayEventTriggerFlavor.FLUTTER -> "flutter"
            ReplayEventTriggerFlavor.REACT_NATIVE -> "react_native"
            ReplayEventTriggerFlavor.PLAIN -> "native"
        }
        // recordingAlgorithm is inserted without escaping, so a quote in it would break the JSON.
        val json = """{"screenshotsCount":$screenshotCount,"screenshotsSize":$totalSizeBytes,"recordingAlgorithm":"$recordingAlgorithm","sessionDuration":$sessionDuration,"platform":"$platform"}"""
        emitFn("SRScreenshotMetrics", json)
    }

    companion object {
        private const val KEY_COUNT = "sr_metrics_count"
        private const val KEY_SIZE = "sr_metrics_size"
        private const val KEY_SESSION_START = "sr_metrics_session_start_ms"
        private const val KEY_DURATION = "sr_metrics_duration_ms"
        private const val KEY_RECORDING_ALGORITHM = "sr_metrics_recording_algorithm"
    }
}
