/*
 * Produces and stores the full-session metric for one session. It fetches the metrics, serializes
 * them and saves the serialized text with type FULL_SESSION_METRIC. A failure at any step ends the
 * call with nothing saved. No error reaches the caller, since start returns Unit.
 */
package com.dynatrace.android.sessionreplay.core.usecases.selfmonitor

import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.model.FullSessionMetrics
import com.dynatrace.android.sessionreplay.core.usecases.serialization.SerializeFullSessionSelfMonitoringUseCase
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.Session
import com.dynatrace.android.sessionreplay.model.selfmonitoring.SelfMonitoringType

internal class GenerateSingleFSSelfMonitoringUseCase(
    private val getFSMetricsUseCase: GetFSMetricsUseCase,
    private val serializeFullSessionSelfMonitoringUseCase: SerializeFullSessionSelfMonitoringUseCase,
    private val saveSelfMonitoringDataUseCase: SaveSelfMonitoringDataUseCase
) : UseCase<GenerateSingleFSSelfMonitoringUseCase.Params, Unit> {
    override fun start(params: Params) {
        // The Error branch does nothing, so a failed metric fetch leaves storage unchanged.
        when (val result = getFSMetricsUseCase.start(GetFSMetricsUseCase.Params(params.session))) {
            is Result.Success -> {
                // Serialization runs first because its result is an argument to the save call.
                result.data.let { fsMetric ->
                    saveFullSessionMetricSelfMonitoring(fsMetric, getFullSessionMetricsSerialized(fsMetric))
                }
            }
            is Result.Error -> { }
        }
    }

    private fun saveFullSessionMetricSelfMonitoring(
        fullsSessionMetrics: FullSessionMetrics,
        fullSessionMetricSerialized: String?
    ) {
        // Null means serialization returned an error, which getOrNull turned into null, so nothing
        // is saved.
        if (fullSessionMetricSerialized != null) {
            // The entry is keyed by the visitId carried in the metrics object, not by the session
            // passed in Params.
            saveSelfMonitoringDataUseCase.start(
                SaveSelfMonitoringDataUseCase.Params(
                    fullsSessionMetrics.visitId,
                    fullSessionMetricSerialized,
                    SelfMonitoringType.FULL_SESSION_METRIC
                )
            )
        }
    }

    /**
     * Turns a serialization error into null, so the caller sees only the serialized string or
     * null.
     */
    private fun getFullSessionMetricsSerialized(fullSessionMetric: FullSessionMetrics): String? {
        return serializeFullSessionSelfMonitoringUseCase.start(
            SerializeFullSessionSelfMonitoringUseCase.Params(
                fullSessionMetric
            )
        ).getOrNull()
    }

    /**
     * Carries the session whose metrics are fetched.
     */
    internal data class Params(val session: Session) : UseCase.Params()
}
