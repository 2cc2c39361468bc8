/*
 * Connects CDN download callbacks to a Controller: downloads are throttled through a counter in
 * BackendModel, and the controller's preload is ended early when a download fails or finishes.
 * Each callback runs the superclass handler first, then cancels an unfinished preloadJob before
 * calling finishPreload.
 */
package ixrerex.core

import com.ixrerex.core.Controller
import com.ixrerex.core.cdn.CDNDownload
import com.ixrerex.core.cdn.CDNDownloadListener
import com.ixrerex.core.models.BackendModel
import com.ixrerex.core.models.SettingsModel
import kotlinx.coroutines.Job

internal class ControllerDownloadListener(private val controller: Controller) :
    CDNDownloadListener() {

    /**
     * Evaluated on every call against the current throttlingLimit from SettingsModel.
     */
    override fun isRateLimitExceeded(): Boolean =
        controller.dataManager.get(BackendModel::class.java)
            .checkAndIncreaseCounter(
                CDNDownload::class.java,
                controller.dataManager.get(SettingsModel::class.java).throttlingLimit
            )

    override suspend fun onProgressException(exception: Exception?) {
        super.onProgressException(exception)
        // A null preloadJob yields null rather than false, so nothing is cancelled or finished.
        if (controller.preloadJob?.isCompleted == false) {
            controller.preloadJob?.cancel()
            controller.finishPreload()
        }
    }

    /**
     * Unlike the failure path, a finished download ends the preload only once the model is already
     * preloaded.
     */
    override suspend fun onProgressDone(result: Boolean?) {
        super.onProgressDone(result)
        // if the job is still running and the model is preloaded
        if (controller.preloadJob?.isCompleted == false && controller.isModelPreloaded) {
            controller.preloadJob?.cancel()
            controller.finishPreload()
        }
    }
}
