/*
 * Uploads stored screenshot jobs, sending each stored image as one or more beacons. start loads
 * all jobs, and sendScreenshotJobs walks them in order. Expired jobs are deleted unsent. For every
 * other job, the screenshot bytes are loaded, split into beacons by
 * BuildBeaconsFromByteArrayUseCase and sent in sequence. A job is deleted only after its beacons
 * go out; on ordinary API errors it stays stored and the loop moves on. A failure to load a
 * screenshot, a license error or an emergency stop ends the whole run, the last two after clearing
 * all sync data or stopping the task manager.
 */
package com.dynatrace.android.sessionreplay.core.usecases.sync

import com.dynatrace.android.logging.DTLogger
import com.dynatrace.android.sessionreplay.core.executor.TaskManagerImpl
import com.dynatrace.android.sessionreplay.core.usecases.UseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.BuildBeaconsFromByteArrayUseCase
import com.dynatrace.android.sessionreplay.core.usecases.beacon.SendBeaconUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshot.GetScreenshotUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.DeleteScreenshotJobUseCase
import com.dynatrace.android.sessionreplay.core.usecases.screenshotjob.GetAllScreenshotJobsUseCase
import com.dynatrace.android.sessionreplay.core.utils.bytesToKilobytes
import com.dynatrace.android.sessionreplay.core.utils.currentTime
import com.dynatrace.android.sessionreplay.core.utils.exhaustive
import com.dynatrace.android.sessionreplay.model.APIError
import com.dynatrace.android.sessionreplay.model.Result
import com.dynatrace.android.sessionreplay.model.ScreenshotJob

/**
 * Use case to sync the stored screenshotJobs, dropping the expired ones
 */
class SyncScreenshotJobsUseCase(
    private val getAllScreenshotJobsUseCase: GetAllScreenshotJobsUseCase,
    private val sendBeaconUseCase: SendBeaconUseCase,
    private val deleteScreenshotJobUseCase: DeleteScreenshotJobUseCase,
    private val getScreenshotUseCase: GetScreenshotUseCase,
    private val deleteAllSyncDataUseCase: DeleteAllSyncDataUseCase,
    private val buildBeaconsFromByteArrayUseCase: BuildBeaconsFromByteArrayUseCase
) : UseCase<SyncScreenshotJobsUseCase.Params, Unit> {

    /**
     * The default of Long.MAX_VALUE means no job ever counts as expired, since no Long difference
     * can exceed it.
     */
    data class Params(
        val maxRetentionTimeInMillis: Long = Long.MAX_VALUE
    ) : UseCase.Params()

    override fun start(params: Params) {
        /**
         * If loading the job list fails, the run ends silently, with nothing logged, sent or
         * deleted.
         */
        when (val result = getAllScreenshotJobsUseCase.start(EmptyParams)) {
            is Result.Success -> {
                val screenshotJobs = result.data
                sendScreenshotJobs(screenshotJobs, params)
            }

            is Result.Error -> {
            }
        }
    }

    private fun sendScreenshotJobs(sj: List<ScreenshotJob>, params: Params) {
        for ((i, item) in sj.withIndex()) {

            if (item.isExpired(params.maxRetentionTimeInMillis)) {
                DTLogger.sync("ScreenshotJob for visit id: ${item.visitId} and image id: ${item.screenshotId} is expired and won't be synced")

                deleteScreenshotJob(item.id)
            } else {
                // The flag is based on the position in the full list, expired jobs included.
                // Example: with three jobs where index 2 is expired, the job at index 1 still gets
                // false, so all of its beacons are sent with confirmation.
                val isLastSJ = i == sj.lastIndex
                if (sendScreenshotJob(item, isLastSJ)) {
                    // A true result ends the whole run, and later jobs wait for the next call.
                    return
                }
            }
        }
    }

    /**
     * Age is measured from the job's own timestamp: now minus time.time must be strictly greater
     * than the limit for the job to count as expired.
     */
    private fun ScreenshotJob.isExpired(maxRetentionTime: Long): Boolean {
        return currentTime() - time.time > maxRetentionTime
    }

    /**
     * Based on the current screenshotJob passed as parameter:
     * - sends a beacon
     * - removes the current screenshotJob from DB
     *
     * @param sj screenshotJob
     * @return Boolean to indicate whether to stop sending beacons or not
     */
    private fun sendScreenshotJob(
        sj: ScreenshotJob,
        isLastSJ: Boolean
    ): Boolean {

        val params = GetScreenshotUseCase.Params(
            sj.screenshotId,
            sj.visitId
        )
        // If the screenshot cannot be loaded, the job is not deleted; returning true ends the run,
        // so that job is tried again first next time.
        return when (val response = getScreenshotUseCase.start(params)) {
            is Result.Success -> {

                val screenshot = response.data
                sendScreenshotJobBeacon(sj, screenshot, isLastSJ)
            }

            is Result.Error -> {
                // stop syncing
                true
            }
        }
    }

    private fun sendScreenshotJobBeacon(
        sj: ScreenshotJob,
        screenshot: ByteArray,
        isLastSJ: Boolean
    ): Boolean {
        DTLogger.sync("Syncing ScreenshotJob for visit id: ${sj.visitId} and image id: ${sj.screenshotId} - ${screenshot.size.bytesToKilobytes()}Kb")
        // Beacons carry the visitor id, visit id, image bytes, screenshot id and the job's
        // timestamp in milliseconds.
        val params = BuildBeaconsFromByteArrayUseCase.Params(
            sj.visitorId,
            sj.visitId,
            screenshot,
            sj.screenshotId,
            sj.time.time
        )
        val result = buildBeaconsFromByteArrayUseCase.start(params)
        // If building fails, the list is empty. sendBeacons then sends nothing and returns
        // Success(""), so the job is deleted below without any upload.
        val beacons = when (result) {
            is Result.Success -> result.data

            is Result.Error -> {
                val error = result.error
                emptyList()
            }
        }
        // Returns the first error, which stops the remaining beacons of this job; otherwise it
        // returns a success once all beacons have been sent.
        val sendAllBeaconsResponse = sendBeacons(sj.visitId, beacons, isLastSJ)

        when (sendAllBeaconsResponse) {
            is Result.Success -> {
                // if beacon successfully sent, remove SJ
                deleteScreenshotJob(sj.id)
            }

            is Result.Error -> {
                // Server, network, invalid-parameter and invalid-format errors only log here. They
                // fall through to return false, so the job stays stored and the next job is tried.
                sendAllBeaconsResponse.error.run {
                    when (this) {
                        is APIError.ServerError -> {
                            DTLogger.error("Error ${this.statusCode} sending beacon for screenshot: ${sj.screenshotId}")
                        }

                        is APIError.NetworkError -> {
                            DTLogger.error("Error sending beacon for screenshot: ${sj.screenshotId}")
                        }

                        is APIError.InvalidParameter -> {
                            DTLogger.error("Invalid parameter sending screenshot ${sj.screenshotId}: ${this.message}")
                        }

                        is APIError.LicenseError -> {
                            DTLogger.error("Invalid license response sending beacon for screenshot: ${sj.screenshotId}")
                            // Wipes all stored sync data, including jobs still pending in the
                            // current list.
                            deleteAllSyncDataUseCase.start(EmptyParams)

                            // license is invalid, stop sending
                            return true
                        }

                        is APIError.EmergencyStop -> {
                            DTLogger.error("Emergency stop response sending beacon for screenshot: ${sj.screenshotId}")
                            TaskManagerImpl.stop()
                            // emergency stop received, stop sending
                            return true
                        }
                        is APIError.InvalidResponseFormat -> {
                            DTLogger.error("Invalid response format")
                        }
                    }
                }
            }
        }.exhaustive

        // continue, don't stop syncing
        return false
    }

    /**
     * Beacons are sent in order, and the first error is returned at once. Example: three beacons
     * of the last job are sent with shouldConfirm true, true and false; for any other job all
     * three are sent with true.
     */
    private fun sendBeacons(visitId: String, beacons: List<ByteArray>, isLastSJ: Boolean): Result<String, APIError> {
        for ((i, beacon) in beacons.withIndex()) {
            val isLastBeacon = i == beacons.lastIndex
            val isLastBeaconOfLastSJ = isLastSJ && isLastBeacon
            // Only the very last beacon of the last job in the list goes out without confirmation;
            // every earlier beacon asks for it.
            val shouldConfirm = !isLastBeaconOfLastSJ
            val apiRes = sendBeaconUseCase.start(SendBeaconUseCase.Params(visitId, beacon, shouldConfirm))
            if (apiRes is Result.Error) {
                return apiRes
            }
            // An error has already returned above, so this returns the success of the final
            // beacon; reaching the end of the loop means the list was empty.
            if (apiRes is Result.Success && isLastBeacon) {
                return apiRes
            }
        }
        return Result.Success("")
    }

    private fun deleteScreenshotJob(id: String) {
        deleteScreenshotJobUseCase.start(DeleteScreenshotJobUseCase.DeleteScreenshotJobParams(id))
    }
}
