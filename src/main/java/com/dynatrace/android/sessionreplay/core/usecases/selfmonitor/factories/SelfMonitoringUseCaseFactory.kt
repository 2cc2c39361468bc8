/*
 * Builds the self-monitoring use cases, returning fresh instances on every call. The four
 * repository-backed use cases share the one SelfMonitoringRepository given here, so they work on
 * the same store. The composite builders call the smaller factory methods.
 * generateFullSessionSelfMonitoringUseCase therefore assembles the whole graph: a clean step, the
 * session source from SessionUseCaseFactory, and a per-session use case combining metrics,
 * full-session serialization and saving.
 */
package com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.factories

import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.CleanSelfMonitoringUseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.DeleteSelfMonitoringDataUseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.GenerateFSSelfMonitoringUseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.GenerateSingleFSSelfMonitoringUseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.GetAllSelfMonitoringDataUseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.GetFSMetricsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.SaveSelfMonitoringDataUseCase
import com.dynatrace.android.sessionreplay.core.usecases.serialization.factories.SerializationUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.session.factories.SessionUseCaseFactory
import com.dynatrace.android.sessionreplay.data.repositories.SelfMonitoringRepository

internal class SelfMonitoringUseCaseFactory(
    private val sessionUseCaseFactory: SessionUseCaseFactory,
    private val serializeUseCaseFactory: SerializationUseCaseFactory,
    private val selfMonitoringRepository: SelfMonitoringRepository,
    private val tenantConfig: TenantConfiguration,
) {

    /**
     * Each call also builds a new clean use case and per-session use case; getAllSessionsUseCase
     * is read as a property of sessionUseCaseFactory rather than built here.
     */
    fun generateFullSessionSelfMonitoringUseCase(): GenerateFSSelfMonitoringUseCase =
        GenerateFSSelfMonitoringUseCase(
            cleanSelfMonitoringUseCase(),
            sessionUseCaseFactory.getAllSessionsUseCase,
            generateFullSessionSelfMonitoringPerSessionUseCase(),
            tenantConfig
        )

    /**
     * Named arguments tie each dependency to its parameter, so reordering them cannot swap the
     * serializers.
     */
    fun generateFullSessionSelfMonitoringPerSessionUseCase(): GenerateSingleFSSelfMonitoringUseCase =
        GenerateSingleFSSelfMonitoringUseCase(
            getFullSessionMetricsUseCase = getFullSessionMetricsUseCase(),
            serializeSessionUseCase = serializeUseCaseFactory.serializeFullSessionSelfMonitoringUseCase(),
            saveSelfMonitoringDataUseCase = saveSelfMonitoringDataUseCase()
        )

    /**
     * Clean, save, get-all and delete all wrap the same repository instance, so data written by
     * one is visible to the others.
     */
    fun cleanSelfMonitoringUseCase(): CleanSelfMonitoringUseCase =
        CleanSelfMonitoringUseCase(selfMonitoringRepository)

    fun saveSelfMonitoringDataUseCase(): SaveSelfMonitoringDataUseCase =
        SaveSelfMonitoringDataUseCase(selfMonitoringRepository)

    /**
     * Each metrics use case gets its own SerializeEventUseCase from the serialization factory.
     */
    fun getFullSessionMetricsUseCase(): GetFSMetricsUseCase =
        GetFSMetricsUseCase(
            serializeUseCaseFactory.serializeEventUseCase()
        )

    fun getAllSelfMonitoringDataUseCase(): GetAllSelfMonitoringDataUseCase =
        GetAllSelfMonitoringDataUseCase(selfMonitoringRepository)

    fun deleteSelfMonitoringDataUseCase(): DeleteSelfMonitoringDataUseCase =
        DeleteSelfMonitoringDataUseCase(selfMonitoringRepository)

}
