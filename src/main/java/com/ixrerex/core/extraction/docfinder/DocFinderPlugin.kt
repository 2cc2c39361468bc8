/*
 * Provides the document-finder extraction feature: it creates the DocFinderClient and overlay,
 * decides from CDN models and settings whether the feature can run, and preloads those models.
 * preload fetches the corner-detection and classifier models. Only when the threshold model is
 * still empty does it also download the thresholds file and parse it into that model inside a
 * download callback.
 */
package com.ixrerex.core.extraction.docfinder

import com.ixrerex.analytics.Analytics
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.commons.log.Log
import com.ixrerex.core.Controller
import com.ixrerex.core.MobileContext
import com.ixrerex.core.cdn.CDNDownloadListener
import com.ixrerex.core.cdn.CDNFeatureModel
import com.ixrerex.core.cdn.CDNModelException
import com.ixrerex.core.extraction.ExtractionClient
import com.ixrerex.core.extraction.docfinder.extraction.DocFinderClient
import com.ixrerex.core.extraction.docfinder.models.ThresholdModel
import com.ixrerex.core.extraction.docfinder.overlay.DocFinderOverlay
import com.ixrerex.core.models.CaptureFallbackPolicyModel
import com.ixrerex.core.models.DocfinderSettingsModel
import com.ixrerex.core.models.ExtractionModeModel
import com.ixrerex.core.models.ScanPartModel
import com.ixrerex.core.models.TimeoutModel
import com.ixrerex.core.overlay.Overlay
import com.ixrerex.core.plugins.ExtractionPlugin

const val CORNER_DETECTION_MODEL = "docfinderModel"
const val CLASSIFIER_MODEL = "classifierOnDeviceV2"
const val CLASSIFIER_THRESHOLDS = "classifierOnDeviceThresholds"

internal class DocFinderPlugin : ExtractionPlugin {

    private val version = "4.18.0 (1)"
    
    override fun getExtractionClient(controller: Controller): ExtractionClient {
        // Settings come from the shared data manager and are passed to the client together with
        // the controller's context and scope provider.
        val docfinderSettingsModel = controller.dataManager.get(DocfinderSettingsModel::class.java)
        return DocFinderClient(controller.context, controller.scopeProvider, docfinderSettingsModel)
    }
    
    override fun getOverlay(mobileContext: MobileContext): Overlay {
        return DocFinderOverlay(mobileContext)
    }
    
    override fun getVersion(): String {
        return version
    }
    
    override fun isApplicableFor(controller: Controller, scanPartModel: ScanPartModel): Boolean {
        return super.isApplicableFor(controller, scanPartModel)
    }

    override fun isPreloaded(controller: Controller): Boolean {
        return controller.dataManager.get(CDNFeatureModel::class.java).has(CORNER_DETECTION_MODEL, CLASSIFIER_MODEL)
    }
    
    override fun isUsable(controller: Controller): Boolean {
        val cdnFeatureModel = controller.dataManager.get(CDNFeatureModel::class.java)
        // Corner detection counts as available when already downloaded, or when the fallback
        // policy is at an effective strict level and its download is still running; a running
        // download under a non-strict policy gives false.
        val docFinderModelAvailable = cdnFeatureModel.has(CORNER_DETECTION_MODEL) ||
            (controller.dataManager.get(CaptureFallbackPolicyModel::class.java).id.isEffectiveStrictLevel() &&
                cdnFeatureModel.isDownloadInProgress(CORNER_DETECTION_MODEL))
        
        if (!docFinderModelAvailable) {
            Analytics.add(MobileEvents.misc("docFinderModelNotAvailable"))
        }
        // A missing classifier is only recorded in analytics and does not change the result.
        if (!cdnFeatureModel.has(CLASSIFIER_MODEL)) {
            Analytics.add(MobileEvents.misc("classifierOnDeviceNotAvailable"))
        }
        // Even with the model available, the feature stays off unless the extraction mode enables
        // it.
        return docFinderModelAvailable && controller.dataManager.get(ExtractionModeModel::class.java).docFinderEnabled
    }

    override fun preload(controller: Controller) {
        super.preload(controller)

        val timeoutModel = controller.dataManager.get(TimeoutModel::class.java)
        val cdnFeatureModel = controller.dataManager.get(CDNFeatureModel::class.java)
        
        // Both models load with the CDN timeout; the in-bundle events are logged only when get
        // returns a model that is an asset file.
        cdnFeatureModel.load(CORNER_DETECTION_MODEL, timeoutModel.cdn)
        cdnFeatureModel.get(CORNER_DETECTION_MODEL)?.let { model ->
            if (model.isAssetFile) {
                Analytics.add(MobileEvents.misc("docFinderInBundle"))
            }
        }
        cdnFeatureModel.load(CLASSIFIER_MODEL, timeoutModel.cdn)
        cdnFeatureModel.get(CLASSIFIER_MODEL)?.let { model ->
            if (model.isAssetFile) {
                Analytics.add(MobileEvents.misc("classifierOnDeviceInBundle"))
            }
        }
        
        val thresholdModel = controller.dataManager.get(ThresholdModel::class.java)
        // If thresholds are already parsed, nothing is downloaded and the listener below is never
        // registered.
        if (!thresholdModel.isEmpty()) {
            return
        }
        
        cdnFeatureModel.load(CLASSIFIER_THRESHOLDS, timeoutModel.cdn, object : CDNDownloadListener() {
            override suspend fun onProgressDone(data: Boolean?) {
                super.onProgressDone(data)

                try {
                    // Checked again because the model may have been filled between registering the
                    // listener and this callback.
                    if (thresholdModel.isEmpty().not()) {
                        return
                    }

                    val thresholdModelContent = cdnFeatureModel.get(CLASSIFIER_THRESHOLDS) ?: return
                    val inputStream = thresholdModelContent.getStream(controller.context) ?: return
                    inputStream.buffered().use {
                        // Reads the whole stream and decodes it as UTF-8 before parsing; a missing
                        // entry or stream above returns without cleaning.
                        thresholdModel.fromString(it.readBytes().decodeToString())
                    }
                } catch (exception: CDNModelException.DecryptionFailed) {
                    Log.printStackTrace(exception)
                    cdnFeatureModel.clean(CLASSIFIER_THRESHOLDS)
                    Analytics.add(MobileEvents.misc("classifierOnDeviceThresholdsDecryptionFailed"))
                } catch (exception: Exception) {
                    Log.printStackTrace(exception)
                    cdnFeatureModel.clean(CLASSIFIER_THRESHOLDS)
                }
            }
        })
    }
    
    override fun unload() {
        super.unload()
    }
}
