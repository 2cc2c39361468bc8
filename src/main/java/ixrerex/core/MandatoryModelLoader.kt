/*
 * Makes sure the scan part's mandatory CDN models are loaded before signalling modelsLoaded.
 * Models are loaded one at a time, each suspending until its listener resumes the coroutine. A
 * CDNModelException logs the error and triggers a scanning-error fallback on the main dispatcher.
 */
package ixrerex.core

import com.ixrerex.commons.log.Log
import com.ixrerex.core.cdn.CDNFeatureModel
import com.ixrerex.core.cdn.CDNModelException
import com.ixrerex.core.models.TimeoutModel
import com.ixrerex.sdk.enums.IxrerexFallbackReason
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class MandatoryModelLoader(
    private val scanPart: ScanPart2,
    private val modelsLoaded: MainDispatcherCoroutine,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Without an effective strict level, nothing is loaded and completion is signalled at
        // once.
        if (!scanPart.modelRequirements().isEffectiveStrictLevel) {
            modelsLoaded()
            return
        }

        val featureModel = scanPart.controller.dataManager.get(CDNFeatureModel::class.java)
        val cdnTimeout = scanPart.controller.dataManager.get(TimeoutModel::class.java).getCdn()
        try {
            scanPart.modelRequirements().mandatoryModels
                .forEach { cdnModel ->
                    if (!scope.isActive) return

                    // Models the feature model already has are skipped, so with all present no
                    // suspension happens.
                    if (!featureModel.has(cdnModel)) {
                        suspendCancellableCoroutine { continuation ->
                            featureModel.load(
                                cdnModel,
                                cdnTimeout,
                                ModelLoadListener(AtomicBoolean(false), continuation, cdnModel),
                            )
                        }
                    }
                }
            modelsLoaded()
        } catch (e: CDNModelException) {
            Log.printStackTrace(e)

            // Fallback only runs if the scope is still active; otherwise the error is only logged.
            if (scope.isActive) {
                withContext(scanPart.controller.scopeProvider.mainDispatcher) {
                    scanPart.fallback(IxrerexFallbackReason.SCANNING_ERROR, e)
                }
            }
        }
    }
}
