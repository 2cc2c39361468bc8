/*
 * Drives the face capture step with liveness extraction, switching between the liveness mode and
 * the manual face mode. start() cancels any earlier job and launches a background check of
 * required models, and consumeError() calls start() again for the general network error code and
 * retryable CDN codes. Extraction updates arrive in onUpdate(), which turns them into scan updates
 * or a camera swap and then posts each one to the main thread for the overlay. The final liveness
 * model comes through onResult(StaticModel), which fills the file data and uploads a result, and
 * backend call results then set whether liveness passed.
 */
package ixrerex.liveness

import android.graphics.RectF
import com.ixrerex.commons.camera.ImageData
import com.ixrerex.commons.camera.previewToSurface
import com.ixrerex.commons.log.Log
import com.ixrerex.core.Controller
import com.ixrerex.core.api.calls.AuthenticationCall
import com.ixrerex.core.api.calls.UploadCall
import com.ixrerex.core.api.calls.UsabilityCall
import com.ixrerex.core.camera.CameraDataSettingsModel
import com.ixrerex.core.cdn.CDNFeatureModel
import com.ixrerex.core.cdn.CDNModelException
import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.enums.ErrorCase
import com.ixrerex.core.extraction.ExtractionUpdateInterface
import com.ixrerex.core.extraction.ExtractionUpdateState
import com.ixrerex.core.extraction.liveness.extraction.LivenessDataModel
import com.ixrerex.core.extraction.liveness.extraction.LivenessUpdateState
import com.ixrerex.core.extraction.result.ExtractionResult
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.models.ApiCallDataModel
import com.ixrerex.core.models.AuthenticationModel
import com.ixrerex.core.models.AuthenticationScanPartModel
import com.ixrerex.core.models.CaptureFallbackPolicyHandler
import com.ixrerex.core.models.CaptureFallbackPolicyModel
import com.ixrerex.core.models.LivenessScanPartModel
import com.ixrerex.core.models.automation.AutomationModel
import com.ixrerex.core.scanpart.FaceScanPart
import com.ixrerex.liveness.DaClient2
import com.ixrerex.liveness.DelegateCameraData
import com.ixrerex.liveness.image.LivenessImageData
import com.ixrerex.sdk.credentials.IxrerexFaceCredential
import com.ixrerex.sdk.enums.IxrerexCameraFacing
import com.ixrerex.sdk.enums.IxrerexFallbackReason
import com.ixrerex.sdk.enums.IxrerexScanStep
import com.ixrerex.sdk.enums.IxrerexScanUpdate
import com.ixrerex.sdk.error.IxrerexError
import com.ixrerex.sdk.interfaces.IxrerexScanPartInterface
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/*
 * FaceScanPart that runs the liveness extraction
 */
internal class LivenessFaceScanPart(
    controller: Controller,
    credential: IxrerexFaceCredential,
    scanPartModel: LivenessScanPartModel,
    scanPartInterface: IxrerexScanPartInterface
) : FaceScanPart<LivenessScanPartModel>(controller, credential, scanPartModel, scanPartInterface) {

    /**
     * Job started by start(). It is cancelled on each restart and on cancel(), so the previous
     * model check is cancelled before a new one is launched.
     */
    private var launchedJob: Job? = null

    private val frontFacing = IxrerexCameraFacing.FRONT
    /**
     * Front is the only facing offered, and it is also the default.
     */
    private val supportedFacings = arrayOf(frontFacing)

    //Error code to ignore and restart from
    private val errorCode = "%s%02d%04d".format(
        Locale.ENGLISH, ErrorCase.GENERAL_NETWORK_ERROR.domain, DEFAULT_CODE, DEFAULT_CODE
    )

    /**
     * Resolved from the runtime class, so a subclass would log under its own name.
     */
    private val logTag = this::class.java.simpleName

    override fun start() {
        // A retry after an earlier fallback to manual mode goes back to liveness mode if liveness
        // is still enabled, and re-creates the extraction and overlay for that mode.
        if (scanPartModel.isLivenessEnabled && scanPartModel.mode == ScanMode.FACE_MANUAL) {
            scanPartModel.mode = ScanMode.IXREREX_LIVENESS
            initExtractionAndOverlay()
        }

        sendScanStep(IxrerexScanStep.PREPARE)

        launchedJob?.cancel()
        // The checker receives this part and a listener that runs on the main dispatcher once the
        // usability data is loaded.
        launchedJob = controller.scopeProvider.backgroundScope.launch(
            block = MandatoryModelsChecker(
                this,
                usabilityDataLoadedListener = MainDispatchLambda(this)
            )
        )
    }


    override fun initCameraData() {
       //nop as cameraData are init under hood
    }

    /**
     * The job is cancelled and cleared before the superclass cancel runs, so no model check
     * outlives the part.
     */
    override fun cancel() {
        launchedJob?.cancel()
        launchedJob = null
        super.cancel()
    }

    override fun consumeError(error: IxrerexError): Boolean {
        // Both the fixed network code and any code with the retryable CDN prefix restart the whole
        // part; returning true marks the error as handled here.
        if (error.code == errorCode||error.code.startsWith(CDNModelException.CDN_RETRYABLE_ERROR_PREFIX)) {
            start()
            return true
        }

        return false
    }

    override fun fallback(reason: IxrerexFallbackReason, e: Throwable?) {
        // The Boolean result is ignored, and a missing scan view blocks the fallback.
        decideFallback(reason, e, true)
    }

    /**
     * Returns true only when the part actually switched to manual face mode.
     */
    fun decideFallback(
        reason: IxrerexFallbackReason,
        e: Throwable?,
        requiresScanView: Boolean
    ): Boolean {
        val fallbackDecision = CaptureFallbackPolicyHandler.decide(
            controller.dataManager.get(CaptureFallbackPolicyModel::class.java).face,
            reason,
            e
        )
        Log.d(logTag, "fallback(): decision: $fallbackDecision")
        // SurfaceError reports the error and stops, and Silent stops quietly; only FallThrough
        // goes on to the checks below.
        when (fallbackDecision) {
            is CaptureFallbackPolicyHandler.Decision.SurfaceError -> {
                onError(fallbackDecision.error)
                return false
            }
            CaptureFallbackPolicyHandler.Decision.Silent -> return false
            CaptureFallbackPolicyHandler.Decision.FallThrough -> {}
        }
        // A fallback the user asked for needs hasFallback; other reasons skip this check.
        if (reason == IxrerexFallbackReason.USER_ACTION && !hasFallback) return false
        if (requiresScanView && scanView == null) return false

        // Only a LOW_PERFORMANCE fallback turns liveness off. For example, USER_ACTION keeps
        // isLivenessEnabled true, so a later start() can switch back to liveness mode.
        val hasLiveness = reason != IxrerexFallbackReason.LOW_PERFORMANCE

        scanPartModel.mode = ScanMode.FACE_MANUAL
        scanPartModel.isLivenessEnabled = hasLiveness

        initExtractionAndOverlay()
        sendUpdate(IxrerexScanUpdate.FALLBACK, reason)
        return true
    }

    override val supportedFacing: Array<IxrerexCameraFacing>
        get() = supportedFacings

    override val defaultFacing: IxrerexCameraFacing
        get() = frontFacing

    /**
     * True only when all three hold: the face policy level is DISABLED, the mode is not already
     * FACE_MANUAL, and fallback is enabled on the model.
     */
    override val hasFallback: Boolean
        get() = controller.dataManager.get(CaptureFallbackPolicyModel::class.java).face
            .effectivePolicyLevel == CaptureFallbackPolicyModel.FallbackPolicyLevel.DISABLED &&
                scanPartModel.mode != ScanMode.FACE_MANUAL &&
                scanPartModel.isFallbackEnabled

    override fun getEnableExtraction(): Boolean {
        // Reads false while there is no extraction client.
        return extractionClient?.dataExtraction ?: false
    }

    override fun setEnableExtraction(value: Boolean) {
        extractionClient?.dataExtraction = value
        // Presentation follows the value even when there is no extraction client to set.
        isPresented(value)
    }

    override fun getBindingClasses(): Array<Class<*>> {
        // Appends AuthenticationCall to the inherited binding classes.
        return super.getBindingClasses() + arrayOf(AuthenticationCall::class.java)
    }

    override fun onResult(apiCallDataModel: ApiCallDataModel<*>, content: Any?) {
        when (apiCallDataModel.call) {
            // For authentication flows, an upload answer with no usability result keys marks
            // liveness as failed.
            UploadCall::class.java -> {
                val usabilityResultKeys =
                    getUsabilityResultKeys(apiCallDataModel, content as? JSONObject)
                if (scanPartModel is AuthenticationScanPartModel && usabilityResultKeys.isEmpty()) {
                    scanPartModel.livenessData?.passed = false
                }
            }
            UsabilityCall::class.java -> {
                if (scanPartModel is AuthenticationScanPartModel) {
                    val automationModel = content as AutomationModel
                    // A PASS decision goes on to authentication, and any other decision fails
                    // liveness at once.
                    if (automationModel.decisionType == AutomationModel.DecisionType.PASS) {
                        controller.backendManager.authenticate()
                    } else {
                        scanPartModel.livenessData?.passed = false
                    }
                }
            }
            AuthenticationCall::class.java -> {
                val authenticationModel = content as AuthenticationModel

                // The authentication decision overwrites any earlier pass value; usability results
                // are processed only once every part is complete.
                scanPartModel.livenessData?.passed =
                    authenticationModel.decisionType == AuthenticationModel.DecisionType.PASS

                if (allPartsComplete) {
                    processUsabilityResults()
                }
            }
        }
        // The superclass sees every call result, after the liveness flag has been updated.
        super.onResult(apiCallDataModel, content)
    }

    override fun onResult(model: StaticModel) {
        // Manual mode uses the normal face result path; the liveness handling below runs only in
        // liveness mode.
        if (scanPartModel.mode == ScanMode.FACE_MANUAL) {
            super.onResult(model)
            return
        }

        // Any model that is not a liveness data model is dropped without uploading.
        val livenessDataModel = model as? LivenessDataModel ?: return
        livenessDataModel.frames?.forEach {
            // Frames flagged as best selfie become the part's image file. If several are flagged,
            // the last one wins, because each copy overwrites the one before.
            if (it is LivenessImageData && it.bestSelfie) {
                (scanPartModel.fileData as? ImageData)?.let { fileData ->
                    fileData.data = it.data
                    fileData.mimeType = it.mimeType
                    fileData.fileType = it.fileType
                    fileData.size = it.size.copy()
                }
            }
            // Every frame, selfie or not, is added as camera data.
            addCameraData(it)
        }

        scanPartModel.livenessData = livenessDataModel

        val extractionResult = ExtractionResult(scanPartModel.credentialPart.name)
        // The result is named after the credential part. The frames already travel through the
        // camera data and the stored liveness model.
        uploadExtractionResult(extractionResult)
    }

    override fun onUpdate(update: ExtractionUpdateInterface<*>) {
        when (update.state) {
            ExtractionUpdateState.shotTaken -> {
                val extractionResult = update.data as ExtractionResult
                handleShotTaken(extractionResult, update.metaInfo, true)
            }
            ExtractionUpdateState.fallbackRequired -> {
                handleFallback(update)
            }
            ExtractionUpdateState.holdStill -> {
                // The hold-still update carries a Long value from the extraction.
                sendUpdateFiltered(IxrerexScanUpdate.HOLD_STILL, update.data as Long)
            }
            LivenessUpdateState.moveFaceIntoFrame -> {
                sendUpdateFiltered(IxrerexScanUpdate.MOVE_FACE_INTO_FRAME)
            }
            LivenessUpdateState.centerFace -> {
                sendUpdateFiltered(IxrerexScanUpdate.CENTER_FACE)
            }
            LivenessUpdateState.faceTiltUp -> {
                sendUpdateFiltered(IxrerexScanUpdate.TILT_FACE_UP)
            }
            LivenessUpdateState.faceTiltDown -> {
                sendUpdateFiltered(IxrerexScanUpdate.TILT_FACE_DOWN)
            }
            LivenessUpdateState.faceTiltLeft -> {
                sendUpdateFiltered(IxrerexScanUpdate.TILT_FACE_LEFT)
            }
            LivenessUpdateState.faceTiltRight -> {
                sendUpdateFiltered(IxrerexScanUpdate.TILT_FACE_RIGHT)
            }
            LivenessUpdateState.levelEyesAndDevice -> {
                sendUpdateFiltered(IxrerexScanUpdate.LEVEL_EYES_AND_DEVICE)
            }
            LivenessUpdateState.faceTooClose -> {
                sendUpdateFiltered(IxrerexScanUpdate.FACE_TOO_CLOSE)
            }
            LivenessUpdateState.moveFaceCloser -> {
                sendUpdateFiltered(IxrerexScanUpdate.MOVE_FACE_CLOSER)
            }
            LivenessUpdateState.nextPosition -> {
                // Unlike the face hints above, this update is sent without filtering.
                sendUpdate(IxrerexScanUpdate.NEXT_POSITION)
            }
            LivenessUpdateState.livenessFinished -> {
                // The end of liveness moves on to the next part or to processing, with false as
                // the argument.
                nextPartOrProcess(false)
            }
            LivenessUpdateState.faceRoiRect -> {
                // The rectangle is converted in place from preview to surface coordinates. Because
                // the same update object is posted to the overlay below, the overlay sees the
                // converted rectangle. Nothing happens while camera settings are missing.
                extractionClient?.cameraSettings?.let { camSettings ->
                    (update.data as? RectF)?.let { rect ->
                        rect.set(previewToSurface(camSettings, rect))
                    }
                }
            }
            LivenessUpdateState.attachClient -> {
                (update.data as? Pair<*, *>)?.let {
                    // The swap happens only once; a later attach is ignored while a
                    // DelegateCameraData is already in use.
                    if (cameraData !is DelegateCameraData) {
                        // The old camera data is stopped and destroyed before the new one replaces
                        // it.
                        cameraData?.stop()
                        cameraData?.destroy()
                        // The pair must hold a DaClient2 first and a DaLegacyClient second, or the
                        // casts throw.
                        val delegateCameraData = DelegateCameraData(
                            it.first as DaClient2,
                            it.second as DaLegacyClient
                        )
                        delegateCameraData.init(
                            controller.context,
                            controller.dataManager.get(CameraDataSettingsModel::class.java),
                            controller.scopeProvider
                        )
                        // The new camera data is started before it is stored as the part's camera
                        // data.
                        delegateCameraData.start()
                        cameraData = delegateCameraData
                    }
                }
            }
            // Color updates only go to the overlay post below.
            LivenessUpdateState.updateColor -> {
            }
            else -> {
                super.onUpdate(update)
            }
        }
        // Every update, whether handled above or passed to the superclass, is also posted to the
        // main thread for the overlay.
        controller.scopeProvider.postOnMain(
            OverlayUpdateLambda(this, update)
        )
    }

    companion object {
        /**
         * Fills both numeric fields of the restart error code, which becomes the network error
         * domain followed by "00" and "0000".
         */
        const val DEFAULT_CODE = 0
    }
}

/**
 * Suspends until the download listener resumes the continuation, and returns whatever value the
 * listener resumes with.
 */
internal suspend fun LivenessFaceScanPart.loadFeatureModel(
    featureModel: CDNFeatureModel,
    name: String,
    version: Int
) = suspendCancellableCoroutine { continuation ->
    val resultAlreadyDelivered = AtomicBoolean(false)
    // A new flag is created for each call and shared with the listener, together with the
    // continuation and the model name.
    featureModel.load(name, version, CancellableDownloadListener(resultAlreadyDelivered, continuation, name))
}
