/*
 * Uploads stored data jobs one at a time as beacons, deleting each job that is too old or was sent
 * successfully. start loads every job and hands the list to sendDataJobs, which walks it in order:
 * expired jobs are removed without sending, the rest go through sendBeacon. sendBeacon returns a
 * Boolean that tells the loop whether to stop. An ordinary send failure leaves the job stored for
 * a later run and moves on to the next job. A license error wipes all sync data and an emergency
 * stop halts the task manager, and both end the loop early.
 */
package com.dynatrace.android.sessionreplay.core.usecases.sync

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.executor.TaskManagerImpl
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.SendBeaconUseCase
import com.dynatrace.android.sessionreplay.core.usecases.datajob.DeleteDataJobUseCase
import com.dynatrace.android.sessionreplay.core.usecases.datajob.GetDataJobsUseCase
import com.dynatrace.android.sessionreplay.core.utils.currentTime
import com.dynatrace.android.sessionreplay.core.utils.exhaustive
import com.dynatrace.android.sessionreplay.model.APIError
import com.dynatrace.android.sessionreplay.model.DataJob
import com.dynatrace.android.sessionreplay.model.Result

/**
 * Use case to sync the stored dataJobs, dropping the expired ones
 */
class SyncDataJobsUseCase(
    private val getDataJobsUseCase: GetDataJobsUseCase,
    private val sendBeaconUseCase: SendBeaconUseCase,
    private val removeDataJobUseCase: DeleteDataJobUseCase,
    private val deleteAllSyncDataUseCase: DeleteAllSyncDataUseCase
) : UseCase<SyncDataJobsUseCase.Params, Unit> {

    /**
     * With the default of Long.MAX_VALUE, no job can ever count as expired, because no Long
     * difference can be greater than Long.MAX_VALUE.
     */
    data class Params(
        val maxRetentionTimeInMillis: Long = Long.MAX_VALUE
    ) : UseCase.Params()

    override fun start(params: Params) {
        when (val result = getDataJobsUseCase.start(EmptyParams)) {
            is Result.Success -> {
                val dataJobs = result.data
                sendDataJobs(dataJobs, params)
            }

            is Result.Error -> {
                // Nothing is sent or deleted on this path, so every stored job stays for the next
                // call.
                DTLogger.warning("Error getting DataJob for sync")
            }
        }
    }

    private fun sendDataJobs(
        dataJobs: List<DataJob>,
        params: Params
    ) {
        // Jobs are handled in list order. After a break, the remaining jobs, including expired
        // ones, are left untouched until the next run.
        for (dataJob in dataJobs) {
            if (isExpired(dataJob, params.maxRetentionTimeInMillis)) {
                DTLogger.sync("DataJob for visit id: ${dataJob.visitId} is expired and won't be synced")

                removeDataJob(dataJob.id)
            } else {
                if (sendBeacon(dataJob)) {
                    break
                }
            }
        }
    }

    /**
     * Age is measured from the job's end time. Example: now 10_000, endTime 4_000,
     * maxRetentionTime 5_000 gives an age of 6_000, which is greater than 5_000, so the job is
     * expired; an age of exactly 5_000 is not.
     */
    private fun isExpired(
        dataJob: DataJob,
        maxRetentionTime: Long
    ) = currentTime() - dataJob.endTime.time > maxRetentionTime

    /**
     * Returns true only when syncing must stop. On success the job is deleted and false is
     * returned, so the loop continues.
     */
    private fun sendBeacon(dataJob: DataJob): Boolean {
        DTLogger.sync("Syncing data job for visit id: ${dataJob.visitId}")

        return when (val response = sendBeaconUseCase.start(SendBeaconUseCase.Params(dataJob.visitId, dataJob.data))) {
            is Result.Success -> {
                removeDataJob(dataJob.id).exhaustive
                false
            }

            is Result.Error -> {
                checkSendBeaconError(dataJob, response)
            }
        }
    }

    /**
     * Server, network, invalid-parameter, invalid-format and any other error only log and return
     * false. The job stays stored and the loop goes on to the next job. License and emergency-stop
     * errors return true and end the loop.
     */
    private fun checkSendBeaconError(
        dataJob: DataJob,
        response: Result.Error<String, APIError>
    ): Boolean {
        response.error.run {
            @Suppress("REDUNDANT_ELSE_IN_WHEN")
            when (this) {
                is APIError.ServerError -> {
                    DTLogger.error("Error ${this.statusCode} sending beacon for data job id: ${dataJob.id}")
                    return false
                }

                is APIError.NetworkError -> {
                    DTLogger.error("Error sending beacon for data job id: ${dataJob.id}")
                    return false
                }

                is APIError.InvalidParameter -> {
                    DTLogger.error("Invalid parameter sending data job ${dataJob.id}: ${this.message}")
                    return false
                }

                is APIError.LicenseError -> {
                    DTLogger.error("Invalid license response sending beacon for data job id: ${dataJob.id}")
                    // Clears all stored sync data, so the jobs still waiting in the current list
                    // are not sent either.
                    deleteAllSyncDataUseCase.start(EmptyParams)
                    return true
                }

                is APIError.EmergencyStop -> {
                    DTLogger.error("Emergency stop response sending beacon for data job id: ${dataJob.id}")
                    // Stops the shared task manager; returning true keeps this loop from sending
                    // anything further.
                    TaskManagerImpl.stop()
                    return true
                }

                is APIError.InvalidResponseFormat -> {
                    DTLogger.error("Invalid response format")
                    return false
                }

                else -> return false
            }
        }
    }

    private fun removeDataJob(id: String) {
        removeDataJobUseCase.start(DeleteDataJobUseCase.DeleteDataJobParams(id))
    }
}
