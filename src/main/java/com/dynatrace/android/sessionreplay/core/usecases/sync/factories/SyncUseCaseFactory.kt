/*
 * Wires together the use cases for syncing stored data. syncUseCase builds a SyncUseCase from
 * three sub-use cases (data jobs, screenshot jobs and self-monitoring data), plus the network
 * status provider and the network and tenant configuration. Each private builder takes its get,
 * beacon-building, beacon-sending and delete steps from the injected feature factories. The
 * data-job and screenshot-job builders also each receive a delete-all-sync-data use case built
 * from the data-job, screenshot-job and purge factories. Nothing is cached, so every syncUseCase
 * call constructs a new SyncUseCase and its sub-use-case objects.
 */
package com.dynatrace.android.sessionreplay.core.usecases.sync.factories

import com.dynatrace.android.sessionreplay.core.configuration.NetworkConfiguration
import com.dynatrace.android.sessionreplay.core.configuration.TenantConfiguration
import com.dynatrace.android.sessionreplay.core.connection.NetworkStatusProvider
import com.dynatrace.android.sessionreplay.core.usecases.beacon.factories.BeaconUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.datajob.factories.DataJobUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.purge.factories.PurgeUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.factories.ScreenshotUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.factories.ScreenshotJobUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.factories.SelfMonitoringUseCaseFactory
import com.dynatrace.android.sessionreplay.core.usecases.sync.DeleteAllSyncDataUseCase
import com.dynatrace.android.sessionreplay.core.usecases.sync.SyncDataJobsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.sync.SyncScreenshotJobsUseCase
import com.dynatrace.android.sessionreplay.core.usecases.sync.SyncSelfMonitoringDataUseCase
import com.dynatrace.android.sessionreplay.core.usecases.sync.SyncUseCase

/**
 * Holds only the injected factories and configurations and keeps no mutable state of its own, so
 * the same factory can be asked for a SyncUseCase repeatedly.
 */
class SyncUseCaseFactory(
    private val screenshotUseCaseFactory: ScreenshotUseCaseFactory,
    private val screenshotJobUseCaseFactory: ScreenshotJobUseCaseFactory,
    private val dataJobUseCaseFactory: DataJobUseCaseFactory,
    private val selfMonitoringUseCaseFactory: SelfMonitoringUseCaseFactory,
    private val beaconUseCaseFactory: BeaconUseCaseFactory,
    private val purgeUseCaseFactory: PurgeUseCaseFactory,
    private val networkStatusProvider: NetworkStatusProvider,
    private val networkConfiguration: NetworkConfiguration,
    private val tenantConfiguration: TenantConfiguration,
) {
    /**
     * Builds the three sync sub-use cases as argument expressions, then passes the status provider
     * and both configurations through unchanged.
     */
    fun syncUseCase() =
        SyncUseCase(
            syncDataJobUseCase = this.syncDataJobUseCase(),
            syncScreenshotJobUseCase = this.syncScreenshotJobUseCase(),
            syncSelfMonitoringDataUseCase = this.syncSelfMonitoringDataUseCase(),
            networkStatusProvider = networkStatusProvider,
            networkConfig = networkConfiguration,
            tenantConfig = tenantConfiguration,
        )

    /**
     * Pairs the data-job get and delete steps with the beacon sender. Its delete-all use case is a
     * separate instance from the one given to the screenshot-job sync.
     */
    private fun syncDataJobUseCase() =
        SyncDataJobsUseCase(
            getDataJobUseCase = dataJobUseCaseFactory.getDataJobUseCase(),
            sendBeaconUseCase = beaconUseCaseFactory.getSendBeaconUseCase(),
            deleteDataJobsUseCase = dataJobUseCaseFactory.deleteDataJobUseCase(),
            deleteAllSyncDataUseCase = this.deleteAllSyncDataUseCase(),
        )

    /**
     * Screenshot-job sync takes the most collaborators: job listing and deletion, screenshot
     * retrieval, beacon building from byte arrays and beacon sending. It also gets its own
     * delete-all instance.
     */
    private fun syncScreenshotJobUseCase() =
        SyncScreenshotJobsUseCase(
            getAllScreenshotJobsUseCase = screenshotJobUseCaseFactory.getAllScreenshotJobsUseCase(),
            sendBeaconUseCase = beaconUseCaseFactory.getSendBeaconUseCase(),
            deleteScreenshotJobUseCase = screenshotJobUseCaseFactory.deleteScreenshotJobUseCase(),
            getScreenshotUseCase = screenshotUseCaseFactory.getScreenshotUseCase(),
            deleteAllSyncDataUseCase = this.deleteAllSyncDataUseCase(),
            buildBeaconFromByteArrayUseCase = beaconUseCaseFactory.getBuildBeaconsFromByteArrayUseCase(),
        )

    /**
     * Unlike the two job syncs, self-monitoring sync gets no delete-all use case. It only deletes
     * its own data.
     */
    private fun syncSelfMonitoringDataUseCase() =
        SyncSelfMonitoringDataUseCase(
            getAllSelfMonitoringDataUseCase = selfMonitoringUseCaseFactory.getAllSelfMonitoringDataUseCase(),
            buildBeaconFromSelfMonitoringDataUseCase = beaconUseCaseFactory.getBuildBeaconFromSelfMonitoringDataUseCase(),
            deleteSelfMonitoringDataUseCase = selfMonitoringUseCaseFactory.deleteSelfMonitoringDataUseCase(),
            sendBeaconUseCase = beaconUseCaseFactory.getSendBeaconUseCase(),
        )

    /**
     * Groups deleting all data jobs, deleting all screenshot jobs and purging screenshots. Both
     * job-sync builders call it, so each syncUseCase call creates two of these objects.
     */
    private fun deleteAllSyncDataUseCase() =
        DeleteAllSyncDataUseCase(
            deleteAllDataJobsUseCase = dataJobUseCaseFactory.deleteAllDataJobsUseCase(),
            deleteAllScreenshotJobsUseCase = screenshotJobUseCaseFactory.deleteAllScreenshotJobsUseCase(),
            purgeScreenshotsUseCase = purgeUseCaseFactory.purgeScreenshotsUseCase(),
        )
}
