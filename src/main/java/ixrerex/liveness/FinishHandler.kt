/*
 * Completion callback for liveness extraction. On its first effective call it marks the client
 * finished and sets the result to true. It then stamps every frame with the current camera
 * position and publishes the model.
 */
package ixrerex.liveness

import com.ixrerex.commons.log.Log
import com.ixrerex.core.extraction.liveness.extraction.LivenessDataModel
import com.ixrerex.core.util.getCameraPosition

class FinishHandler(private val receiver: LivenessExtractionClient) : (LivenessDataModel) -> Unit {

    override fun invoke(result: LivenessDataModel) {
        // Only a call that finds isFinished false proceeds; repeat calls return early without
        // publishing.
        if (receiver.isFinished.getAndSet(true)) {
            return
        }
        receiver.setResult(true)
        Log.i("LivenessExtractionClient", "Finished image capturing")

        // A null frame list is skipped and the model is still published.
        result.frames?.forEach { data ->
            data.cameraPosition = receiver.cameraSettings.getCameraPosition()
        }

        receiver.publishResult(result)
    }
}
