/*
 * Runs one sync pass, choosing which of three sync use cases to run from the current network
 * status and the configured transmission mode. When disconnected, nothing runs. On a metered
 * connection with NOT_METERED_NETWORK mode, data jobs and self-monitoring run and screenshots are
 * skipped. In every other case all three run in the order data, screenshots, self-monitoring, each
 * given the tenant's retention time.
 */
package com.dynatrace.android.sessionreplay.core.usecases.sync

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.configuration.NetworkConfiguration
import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.configuration.TransmissionMode
import com.dynatrace.android.sessionreplay.core.connection.NetworkStatus
import com.dynatrace.android.sessionreplay.core.connection.NetworkStatusProvider
import com.dynatrace.android.sessionreplay.core.manager.model.SelfMonitoringFlags
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.UseCase.EmptyParams

internal class SyncUseCase(
    private val syncDataJobUseCase: SyncDataJobsUseCase,
    private val syncScreenshotJobUseCase: SyncScreenshotJobsUseCase,
    private val syncSelfMonitoringDataUseCase: SyncSelfMonitoringDataUseCase,
    private val networkStatusProvider: NetworkStatusProvider,
    private val networkConfig: NetworkConfiguration,
    private val tenantConfig: TenantConfiguration,
) : UseCase<EmptyParams, Unit> {
    override fun start(params: EmptyParams) {
        // The status is read once, so every branch of this pass acts on the same value.
        val networkStatus = networkStatusProvider.networkStatus
        if (networkStatus.isDisconnected()) {
            // we stop sync if the device is disconnected
            DTLogger.info("Device has no internet connection, ignoring sync.")
        } else if (networkStatus.isOnMeteredConnection(networkConfig.transmissionMode)) {
            // Only screenshots are held back here; data jobs and self-monitoring records are still
            // uploaded over the metered link.
            DTLogger.info("Device is on a metered connection, ignoring screenshot sync.")
            syncDataJobs()
            syncSelfMonitoringData()
        } else {
            syncDataJobs()
            syncScreenshotJobs()
            syncSelfMonitoringData()
        }
    }

    private fun syncDataJobs() {
        syncDataJobUseCase.start(
            SyncDataJobsUseCase.Params(tenantConfig.retentionTimeInMillis),
        )
    }

    private fun syncScreenshotJobs() {
        syncScreenshotJobUseCase.start(
            SyncScreenshotJobsUseCase.Params(tenantConfig.retentionTimeInMillis),
        )
    }

    private fun syncSelfMonitoringData() {
        syncSelfMonitoringDataUseCase.start(
            SyncSelfMonitoringDataUseCase.Params(
                maxRetentionTimeInMillis = tenantConfig.retentionTimeInMillis,
                selfMonitoringFlags = SelfMonitoringFlags(tenantConfig.selfMonitoringFlags),
            ),
        )
    }

    private fun NetworkStatus.isDisconnected() = this == NetworkStatus.NO_CONNECTION

    /**
     * Example: METERED_CONNECTION with NOT_METERED_NETWORK gives true, so screenshots are skipped.
     * METERED_CONNECTION with any other mode gives false, so the full sync runs.
     */
    private fun NetworkStatus.isOnMeteredConnection(transmissionMode: TransmissionMode) =
        this == NetworkStatus.METERED_CONNECTION &&
            transmissionMode == TransmissionMode.NOT_METERED_NETWORK
}
