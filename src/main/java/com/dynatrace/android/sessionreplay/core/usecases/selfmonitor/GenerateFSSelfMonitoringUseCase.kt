/*
 * Creates full-session self-monitoring entries for stored sessions that lack one, but only when
 * the tenant's flags enable that collection. It first runs the clean use case, whose result lists
 * the entries already present. It then loads all sessions and generates data one session at a time
 * through the single-session use case. A cap on the number of existing entries ends the run early.
 */
package com.dynatrace.android.sessionreplay.core.usecases.selfmonitor

import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.manager.model.SelfMonitoringFlags
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.session.GetAllSessionsUseCase

internal class GenerateFSSelfMonitoringUseCase(
    private val cleanSelfMonitoringUseCase: CleanSelfMonitoringUseCase,
    private val getAllSessionsUseCase: GetAllSessionsUseCase,
    private val generateSingleFSSelfMonitoringUseCase: GenerateSingleFSSelfMonitoringUseCase,
    private val tenantConfig: TenantConfiguration,
    private val maxElements: Int = MAX_ELEMENTS
) : UseCase<UseCase.EmptyParams, Unit> {

    companion object {
        /**
         * Default cap used when no maxElements is passed to the constructor.
         */
        private const val MAX_ELEMENTS = 100
    }

    override fun start(params: UseCase.EmptyParams) {
        SelfMonitoringFlags(tenantConfig.selfMonitoringFlags).let { selfMonitoringFlags ->
            if (selfMonitoringFlags.isFSSelfMonitoringCollectionEnabled) {
                // A failed clean or session load ends the run silently, before any generation.
                val cleanResult = cleanSelfMonitoringUseCase.start(UseCase.EmptyParams).getOrNull() ?: return
                val allSessions = getAllSessionsUseCase.start(UseCase.EmptyParams).getOrNull() ?: return
                // With the default of 100, the run stops once existingList holds 99 or more
                // entries (99 + 1 >= 100). The return inside this inline forEach exits start
                // itself, not just the current iteration.
                allSessions.forEach { session ->
                    if ((cleanResult.existingList.size + 1) >= (maxElements)) {
                        return
                    } else {
                        // Only sessions without stored self-monitoring data get new metrics
                        val existingSelfMonitoringData = cleanResult.existingList.find { it.visitId == session.visitId }
                        if (existingSelfMonitoringData == null) {
                            generateSingleFSSelfMonitoringUseCase.start(GenerateSingleFSSelfMonitoringUseCase.Params(session))
                        }
                    }
                }
            }
        }
    }
}
