/*
 * Checks the mandatory face models from the capture fallback policy before refreshing. A model
 * with no feature-model entry makes the owner decide on a fallback on the main dispatcher, and the
 * check ends there. Models that have an entry but fail has are loaded with the CDN timeout. A
 * CDNModelException thrown in the try block also leads to a fallback decision, but only while the
 * scope is active.
 */
package ixrerex.liveness

import com.ixrerex.core.cdn.CDNFeatureModel
import com.ixrerex.core.cdn.CDNModelException
import com.ixrerex.core.models.CaptureFallbackPolicyModel
import com.ixrerex.core.models.TimeoutModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal class MandatoryModelsChecker(
    private val coroutineScope: CoroutineScope,
    private val owner: LivenessFaceScanPart,
    private val refresh: suspend () -> Unit
) {

    suspend fun check() {
        val featureModels = owner.controller.dataManager.get(CDNFeatureModel::class.java)
        val cdnTimeout = owner.controller.dataManager.get(TimeoutModel::class.java).cdn
        try {
            val captureFallbackPolicyModel =
                owner.controller.dataManager.get(CaptureFallbackPolicyModel::class.java)
            for (mandatoryModel in captureFallbackPolicyModel.face.mandatoryModels) {
                // If the scope is cancelled, the check stops with neither a refresh nor a
                // fallback.
                if (!coroutineScope.isActive) return
                // Fall back right away when a mandatory model is not listed
                if (featureModels[mandatoryModel] == null)
                    // let { return } leaves check straight after the fallback, so later models are
                    // skipped and the final refresh does not run; FallbackNotifier may still
                    // refresh.
                    withContext(owner.controller.scopeProvider.mainDispatcher) {
                        FallbackNotifier(owner, CDNModelException.ModelNotAvailable(mandatoryModel), refresh).fallback()
                    }.let { return }
                // A model that has reports present needs no loading.
                if (featureModels.has(mandatoryModel)) continue
                owner.loadFeatureModel(
                    featureModels,
                    mandatoryModel,
                    cdnTimeout
                )
            }
            // This line is reached only when every mandatory model was present or was loaded
            // without an exception.
            refresh()
        } catch (e: CDNModelException) {
            if (coroutineScope.isActive) {
                withContext(owner.controller.scopeProvider.mainDispatcher) {
                    FallbackNotifier(owner, e, refresh).fallback()
                }
            }
        }
    }
}
