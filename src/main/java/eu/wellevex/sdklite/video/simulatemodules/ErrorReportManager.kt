/*
 * Sends an error report to the EidApi endpoint that matches the configured video service and logs
 * the result. Each report wraps the given detail together with the fixed user environment.
 */
package eu.wellevex.sdklite.video.simulatemodules

import android.util.Log
import eu.wellevex.sdklite.video.contract.api.rest.EidApi
import eu.wellevex.sdklite.video.contract.api.rest.VideoService
import eu.wellevex.sdklite.video.contract.dto.rest.response.ErrorReported
import eu.wellevex.sdklite.video.contract.dto.rest.response.compose.ErrorReportDetail
import eu.wellevex.sdklite.video.contract.dto.rest.response.compose.UserEnvironment
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ErrorReportManager(private val api: EidApi,
                         private val userEnvironment: UserEnvironment,
                         private val videoService: VideoService) {

    private val tag = javaClass.name

    fun report(errorReportDetail: ErrorReportDetail): Disposable {
        // With no else branch, this when must cover every VideoService case, so a new case needs
        // its own branch here.
        val single = when (videoService) {
            VideoService.VIDEO_ID -> api.reportVideoIdError(ErrorReported(errorReportDetail, userEnvironment))
            VideoService.VIDEO_SCAN -> api.reportVideoScanError(ErrorReported(errorReportDetail, userEnvironment))
            VideoService.SMILE_ID -> api.reportSmileIdError(ErrorReported(errorReportDetail, userEnvironment))
        }

        // The request runs on the io scheduler. The returned Disposable lets the caller cancel it,
        // and both success and failure are only logged.
        return single.subscribeOn(Schedulers.io()).subscribe({
            Log.d(tag, "Error reported succeed $errorReportDetail")
        }, { e ->
            Log.d(tag, "Error reported failed $errorReportDetail")
        })
    }

}
