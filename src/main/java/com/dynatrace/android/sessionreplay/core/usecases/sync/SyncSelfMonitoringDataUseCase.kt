/*
 * Uploads stored self-monitoring records, but only when the tenant's sending flag is on. It reads
 * every stored record, has them built into beacons that each carry their own record list, and
 * sends the beacons one by one. Records go to the delete use case only when their beacon's send
 * succeeds. A read failure is logged. A build failure ends the pass silently. Send failures are
 * logged by error kind, and an emergency-stop response also stops TaskManagerImpl.
 */
package com.dynatrace.android.sessionreplay.core.usecases.sync

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.executor.TaskManagerImpl
import com.dynatrace.android.sessionreplay.core.manager.model.SelfMonitoringFlags
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.BuildBeaconFromSelfMonitoringDataUseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.SendBeaconUseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.DeleteSelfMonitoringDataUseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.GetAllSelfMonitoringDataUseCase
import com.dynatrace.android.sessionreplay.core.usecases.selfmonitor.model.SelfMonitoringBeaconWithDataList
import com.dynatrace.android.sessionreplay.model.APIError
import com.dynatrace.android.sessionreplay.model.BeaconSerializationError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.selfmonitoring.SelfMonitoringSerializedData

internal class SyncSelfMonitoringDataUseCase(
    private val getAllSelfMonitoringDataUseCase: GetAllSelfMonitoringDataUseCase,
    private val buildBeaconFromSelfMonitoringDataUseCase: BuildBeaconFromSelfMonitoringDataUseCase,
    private val deleteSelfMonitoringDataUseCase: DeleteSelfMonitoringDataUseCase,
    private val sendBeaconUseCase: SendBeaconUseCase,
) : UseCase<SyncSelfMonitoringDataUseCase.Params, Unit> {
    override fun start(params: Params) {
        // With the flag off, nothing is read, sent or deleted, so stored records stay as they are.
        if (params.selfMonitoringFlags.isFSSelfMonitoringSendingEnabled) {
            when (val response = getAllSelfMonitoringDataUseCase.start(EmptyParams)) {
                is Result.Error -> {
                    DTLogger.error("Error getting SelfMonitoringData from Database")
                }
                is Result.Success -> {
                    // An empty store skips beacon building entirely, so no beacon is ever sent
                    // without records.
                    if (response.data.isNotEmpty()) {
                        buildBeacons(response.data)
                    }
                }
            }
        }
    }

    private fun buildBeacons(data: List<SelfMonitoringSerializedData>) {
        val result = buildBeaconFromSelfMonitoringDataUseCase.start(BuildBeaconFromSelfMonitoringDataUseCase.Params(data))
        // A build error ends this pass without logging, sending or deleting, so all records stay
        // stored.
        when(result){
            is Result.Error -> return
            is Result.Success -> {
                sendSelfMonitoringData(result.data)
            }
        }
    }

    private fun sendSelfMonitoringData(data: List<SelfMonitoringBeaconWithDataList>) {
        // Each beacon is sent and handled on its own: a failed send only skips that beacon's
        // deletion, and the loop goes on with the next beacon.
        data.forEach {
            // Collected data is deleted only after its beacon was sent successfully;
            // on errors it is kept for the next sync
            when (val result = sendBeaconUseCase.start(SendBeaconUseCase.Params("", beacon = it.beacon))) {
                is Result.Error -> checkError(result)
                is Result.Success -> {
                    deleteSelfMonitoringData(it.dataList)
                }
            }
        }
    }

    /**
     * Every APIError kind is matched here, and each one is logged. The failed beacon's records are
     * not deleted, so they remain stored for a later pass.
     */
    private fun checkError(errorResult: Result.Error<String, APIError>) {
        when (val error = errorResult.error) {
            is APIError.ServerError -> {
                DTLogger.error("Error ${error.statusCode} sending beacon for selfmonitoring")
            }
            is APIError.NetworkError -> DTLogger.error("Error sending beacon for selfmonitoring")
            is APIError.InvalidParameter -> {
                DTLogger.error("Invalid parameter sending selfmonitoring: ${error.message}")
            }
            is APIError.LicenseError -> {
                DTLogger.error("Invalid license response sending beacon for selfmonitoring")
            }
            is APIError.EmergencyStop -> {
                DTLogger.error("Emergency stop response sending beacon for selfmonitoring: ")
                // EmergencyStop is the only error kind that does more than log: it also stops the
                // task manager.
                TaskManagerImpl.stop()
            }
            is APIError.InvalidResponseFormat -> {
                DTLogger.error("Invalid response format")
            }
        }
    }

    private fun deleteSelfMonitoringData(
        removeList: List<SelfMonitoringSerializedData>,
    ) {
        deleteSelfMonitoringDataUseCase.start(DeleteSelfMonitoringDataUseCase.Params(removeList))
    }

    /**
     * Only selfMonitoringFlags is read in this class; maxRetentionTimeInMillis defaults to
     * Long.MAX_VALUE when not given.
     */
    data class Params(
        val maxRetentionTimeInMillis: Long = Long.MAX_VALUE,
        val selfMonitoringFlags: SelfMonitoringFlags,
    ) : UseCase.Params()
}
