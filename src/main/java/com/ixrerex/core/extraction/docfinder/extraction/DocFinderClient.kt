/*
 * Runs on-device document finding for one physical ID scan part: it loads a corner-detection model
 * and an optional document classifier from the CDN feature model, then hands camera frames to
 * background coroutines. Call order matters: configure stores the feature model and sets up the
 * image processors, init loads the models and starts frame-rate observation, and process or
 * capture then start coroutine work. Processor states go through publishState and become UI
 * updates, and captured crops go through handleTakeImageState. The lock guards the classifier
 * lifecycle (shouldFeed, process, cancel, destroy) against frame launches. Any failure to load a
 * mandatory model, or a low frame rate, ends in triggerFallback.
 */
package com.ixrerex.core.extraction.docfinder.extraction

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.os.SystemClock
import com.ixrerex.analytics.Analytics
import com.ixrerex.analytics.MetaInfo
import com.ixrerex.analytics.MobileEvents
import com.ixrerex.commons.camera.CameraSettings
import com.ixrerex.commons.camera.Frame
import com.ixrerex.commons.camera.Size
import com.ixrerex.commons.log.Log
import com.ixrerex.commons.utils.crop
import com.ixrerex.commons.utils.getCenterCropRoi
import com.ixrerex.commons.utils.rectify
import com.ixrerex.commons.utils.rotate
import com.ixrerex.commons.utils.use
import com.ixrerex.core.camera.CameraConnectionData
import com.ixrerex.core.cdn.CDNEncryptedEntry
import com.ixrerex.core.cdn.CDNFeatureModel
import com.ixrerex.core.cdn.CDNModelException
import com.ixrerex.core.data.document.CornerPoints
import com.ixrerex.core.environment.Environment
import com.ixrerex.core.extraction.ExtractionClient
import com.ixrerex.core.extraction.ExtractionUpdateInterface
import com.ixrerex.core.extraction.ExtractionUpdateState
import com.ixrerex.core.extraction.ProcessingTimesRecorder
import com.ixrerex.core.extraction.docfinder.classifier.Classifier
import com.ixrerex.core.extraction.docfinder.classifier.CornerDetectionClassifierFactory
import com.ixrerex.core.extraction.docfinder.classifier.CornerDetectionClassifierInterface
import com.ixrerex.core.extraction.docfinder.classifier.DefaultCornerDetectionClassifierFactory
import com.ixrerex.core.extraction.docfinder.classifier.DefaultDocumentClassifierFactory
import com.ixrerex.core.extraction.docfinder.classifier.DocumentClassifierFactory
import com.ixrerex.core.extraction.docfinder.classifier.DocumentClassifierInterface
import com.ixrerex.core.extraction.docfinder.classifier.DocumentClassifierResult
import com.ixrerex.core.extraction.docfinder.models.ThresholdModel
import com.ixrerex.core.extraction.docfinder.processor.DocfinderProcessorFactory
import com.ixrerex.core.extraction.docfinder.processor.base.BaseImageData
import com.ixrerex.core.extraction.docfinder.processor.base.DocfinderBaseImageProcessor
import com.ixrerex.core.extraction.docfinder.processor.tilted.TiltedProcessorState
import com.ixrerex.core.extraction.result.DataExtractionResult
import com.ixrerex.core.extraction.result.ExtractionResult
import com.ixrerex.core.extraction.result.ExtractionResultProvider
import com.ixrerex.core.extraction.result.ImageExtractionResult
import com.ixrerex.core.model.StaticModel
import com.ixrerex.core.models.CaptureFallbackPolicyModel
import com.ixrerex.core.models.DocfinderSettingsModel
import com.ixrerex.core.models.ExtractionModeModel
import com.ixrerex.core.models.PhysicalIdScanPartModel
import com.ixrerex.core.performance.FrameRateCallback
import com.ixrerex.core.performance.FrameRateCheck
import com.ixrerex.core.persistence.DataManager
import com.ixrerex.core.processor.ImageProcessorHandler
import com.ixrerex.core.processor.ImageProcessorHandlerInterface
import com.ixrerex.core.processor.initProcessorsFromScanPartModel
import com.ixrerex.core.processor.ProcessorImage
import com.ixrerex.core.processor.ProcessorState
import com.ixrerex.core.processor.alignment.AlignmentConfig
import com.ixrerex.core.processor.alignment.AlignmentProcessorState
import com.ixrerex.core.processor.challenge.CameraChallengeProcessorState
import com.ixrerex.core.processor.flash.FlashProcessorState
import com.ixrerex.core.processor.queue.ProcessorQueue
import com.ixrerex.core.scope.ScopeProviderInterface
import com.ixrerex.core.util.deviceUtil
import com.ixrerex.sdk.data.IxrerexTiltState
import com.ixrerex.sdk.enums.IxrerexFallbackReason
import ixrerex.df.CaptureProcessingCoroutine
import ixrerex.df.ConvertFrameToBitmapCoroutine
import ixrerex.df.DocumentClassificationCoroutine
import ixrerex.df.ProcessFrameCoroutine
import ixrerex.df.RecognizeCornersCoroutine
import ixrerex.df.RectifyAndUseCoroutine
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

/**
 * The default image processor handler gets an AlignmentConfig built with 0.12 and 0.32 and the
 * settings model. handleTakeImageState uses the same two factors as crop padding ratios.
 */
@Suppress("UNUSED")
class DocFinderClient(
    context: Context,
    scopeProvider: ScopeProviderInterface,
    private val settingsModel: DocfinderSettingsModel,
    private val imageProcessorHandler: ImageProcessorHandlerInterface = ImageProcessorHandler(
        ProcessorQueue(), DocfinderProcessorFactory(
            AlignmentConfig(
                0.12f,
                0.32f,
                settingsModel
            ),
        )
    ),
    private val processingTimesRecorder: ProcessingTimesRecorder = ProcessingTimesRecorder(),
    private val cornerDetectionClassifierFactory: CornerDetectionClassifierFactory = DefaultCornerDetectionClassifierFactory(),
    private val documentClassifierFactory: DocumentClassifierFactory = DefaultDocumentClassifierFactory()
) : ExtractionClient(context, scopeProvider), FrameRateCallback {

    /**
     * Monitor shared by shouldFeed, process, destroy, cancel and dumpProcessingTimesDebugInfo, so
     * a frame is never launched while the classifiers are being cancelled or destroyed.
     */
    private val lock = Any()
    /**
     * Stays null until configure receives a PhysicalIdScanPartModel. While it is null, init falls
     * back before any model is loaded.
     */
    private var cdnFeatureModel: CDNFeatureModel? = null
    private var cornerDetectionClassifier: CornerDetectionClassifierInterface? = null
    /**
     * Stays null when the classifier part is missing or fails to initialise, and init can still
     * finish without it if the part is not mandatory.
     */
    private var documentClassifier: DocumentClassifierInterface? = null
    /**
     * Last crop rectangle and rotation applied by handleTakeImageState, in bitmap pixels and
     * degrees. Both are overwritten on every take-picture state.
     */
    private var cropRect = Rect()
    private var corners = CornerPoints()
    private var rotationAngle = 0
    /**
     * Set while a camera challenge's capture settings are applied. It suppresses corner
     * recognition and keeps frame-rate observation stopped until a Finished state arrives.
     */
    private var challengePending = false
    private var initStatus = ""
    /**
     * Built from the settings at construction. onFramesSampled only acts while this is non-null.
     */
    override var frameRateCheck: FrameRateCheck? = FrameRateCheck(
        settingsModel.frameRateThreshold,
        settingsModel.violationLimit
    )

    /**
     * Loads TensorFlow before any model is created. The two flags ask the base client to run init
     * asynchronously and to centre-crop the extraction area.
     */
    init {
        Environment.loadTensorflow(context)
        shouldInitAsync = true
        isCenterCropExtractionArea = true
    }

    /**
     * The recognitions hold relative x/y pairs for the four corners; they are scaled to the given size and offset.
     */
    private fun getAbsoluteCornerPointsFromRelativeRecognitions(
        detections: List<Classifier.Recognition>,
        width: Int,
        height: Int,
        offsetX: Int,
        offsetY: Int
    ): CornerPoints {
        // The model must emit exactly eight values, an x and a y for each of four corners, each a
        // relative coordinate in 0..1. Any other count or any out-of-range value yields a default
        // CornerPoints instead of a partial shape.
        if (detections.size != 8 || !detections.all { it.confidence in 0.0f..1.0f }) {
            return CornerPoints()
        }
        val points = mutableListOf<PointF>()
        // Pairs are read in order (x0, y0, x1, y1, ...). For example, with width 640 and
        // detections[0] = 0.25, the first x is 0.25 * 640 + offsetX = 160 + offsetX.
        for (index in 0..3) {
            points.add(
                index, PointF(
                    detections[2 * index].confidence * width + offsetX,
                    detections[2 * index + 1].confidence * height + offsetY
                )
            )
        }
        return CornerPoints(points[0], points[1], points[2], points[3])
    }

    /**
     * Base configuration runs first. A model of the wrong type marks the client unconfigured and
     * leaves the feature model unset, so a later init falls back.
     */
    override fun configure(dataManager: DataManager, configurationModel: StaticModel) {
        super.configure(dataManager, configurationModel)
        if (configurationModel !is PhysicalIdScanPartModel) {
            Log.w(
                "DocFinderClient",
                "Configuration model must be an instance of ${PhysicalIdScanPartModel::class.simpleName}"
            )
            isConfigured = false
            return
        }
        cdnFeatureModel = dataManager.get(CDNFeatureModel::class.java)
        imageProcessorHandler.initProcessorsFromScanPartModel(configurationModel)
    }

    /**
     * Steps run in a fixed order and each failing step returns early: check the docfinder entry,
     * check whether a mandatory classifier part exists, load the corner model, load the
     * classifier, then start frame-rate observation, record the init time, and reset the current
     * processor.
     */
    override fun init() {
        super.init()
        val startTimestamp = SystemClock.uptimeMillis()
        // The corner model is always required. Without it the scan falls back immediately with
        // ModelNotAvailable.
        if (cdnFeatureModel?.has("docfinderModel") != true) {
            Analytics.add(MobileEvents.misc("docFinderModelNotAvailable"))
            triggerFallback(
                IxrerexFallbackReason.SCANNING_ERROR,
                CDNModelException.ModelNotAvailable("docfinderModel")
            )
            return
        }

        // That check has already triggered the fallback when it returns false, so this method only
        // returns.
        val isDocumentClassifierPartAvailable =
            checkAvailabilityOfDocumentClassifierModelPart()
        if (!isDocumentClassifierPartAvailable) {
            return
        }

        // On failure, initDocfinderModel has either triggered a fallback itself or only logged an
        // analytics event.
        val isModelAvailable = initDocfinderModel()
        if (!isModelAvailable) {
            return
        }

        // A classifier failure is tolerated unless the capture fallback policy marks
        // classifierOnDeviceV2 as mandatory. Otherwise init continues and documentClassifier stays
        // unset.
        val docClassifierPartInitError = initDocumentClassifier()
        if (docClassifierPartInitError != null) {
            val listOfMandatoryModuloParts =
                dataManager?.get(CaptureFallbackPolicyModel::class.java)?.id
            if (listOfMandatoryModuloParts?.isMandatoryModel("classifierOnDeviceV2") == true) {
                triggerFallback(IxrerexFallbackReason.SCANNING_ERROR, docClassifierPartInitError)
                return
            }
        }
        // The sampling time is converted from milliseconds to nanoseconds. For example, 1000 ms
        // becomes 1,000,000,000 ns, and that value is passed as the observation window.
        val fpsInNs =
            TimeUnit.NANOSECONDS.convert(settingsModel.samplingTimeInMs, TimeUnit.MILLISECONDS)
        startFrameRateObservation(fpsInNs, this)

        Log.d(
            "DocFinderClient",
            "Frame rate observation initialised with:\n${settingsModel.frameRateThreshold} FPS threshold\n$fpsInNs Ns sampling time\n${settingsModel.violationLimit} violation limit"
        )
        val endTimestamp = SystemClock.uptimeMillis()
        val durationMs = endTimestamp - startTimestamp
        initStatus = "Initialization: $durationMs ms"
        val initInfo = MetaInfo().apply {
            put("initTime", durationMs)
        }
        Analytics.add(MobileEvents.performance("DocFinderClient", initInfo))
        Log.v("DocFinderClient", initStatus)

        // The processor chain starts fresh only after the models are ready.
        imageProcessorHandler.resetCurrentProcessor()
    }

    /**
     * Returns false, after triggering a fallback, only when the policy lists classifierOnDeviceV2
     * as mandatory and the feature model has no such entry. A missing policy or an optional part
     * returns true.
     */
    private fun checkAvailabilityOfDocumentClassifierModelPart(): Boolean {
        val listOfMandatoryModuloParts =
            dataManager?.get(CaptureFallbackPolicyModel::class.java)?.id
        if (listOfMandatoryModuloParts?.isMandatoryModel("classifierOnDeviceV2") == true &&
            cdnFeatureModel?.has("classifierOnDeviceV2") != true
        ) {
            Analytics.add(MobileEvents.misc("classifierOnDeviceNotAvailable"))
            triggerFallback(
                IxrerexFallbackReason.SCANNING_ERROR,
                CDNModelException.ModelNotAvailable("classifierOnDeviceV2")
            )
            return false
        }
        return true
    }

    /**
     * Returns null on success or when there is no feature model, and otherwise returns the
     * exception that describes why the classifier could not be created. It never triggers a
     * fallback itself; init decides that from the policy.
     */
    private fun initDocumentClassifier(): CDNModelException? {
        var docClassifierPartInitError: CDNModelException? = null
        cdnFeatureModel?.let {
            val timeoutInMs = settingsModel.modelInitTimeoutInMs
            val classifierModel = it.get("classifierOnDeviceV2")
            var initError: Exception? = null
            if (classifierModel != null) {
                if (classifierModel.isPreloadedFile) {
                    Analytics.add(MobileEvents.misc("classifierOnDevicePreloaded"))
                }
                // Any earlier classifier is released before a new one replaces it.
                documentClassifier?.destroy()
                var attempts = 0
                // Only thrown exceptions are retried, up to three attempts. Decryption failures
                // and a missing native library come back as a return value from
                // initOnDeviceClassifier, so they end the loop on the first attempt.
                while (attempts < 3) {
                    try {
                        // Returns straight out of this method with that call's result, which is
                        // null on success or a non-retried error.
                        return initOnDeviceClassifier(
                            it,
                            classifierModel,
                            timeoutInMs
                        )
                    } catch (e: Exception) {
                        initError = e
                        attempts++
                        Log.w(
                            "DocFinderClient",
                            "Classifier init attempt $attempts/3 for classifierOnDeviceV2 failed.",
                            e
                        )
                    }
                }
                if (classifierModel.isAssetFile && deviceUtil.isDebug(context)) {
                    classifierModel.file.substringAfterLast("/")
                }
                Log.e(
                    "DocFinderClient",
                    "Failed to create classifierOnDeviceV2 classifier after 3 attempts.",
                    initError
                )
                // After three thrown failures the cached entry is cleaned and InitFailed reports
                // the attempt count of 3.
                it.clean("classifierOnDeviceV2")
                Analytics.add(MobileEvents.misc("classifierOnDeviceInitFailed"))
                docClassifierPartInitError = CDNModelException.InitFailed(
                    "classifierOnDeviceV2",
                    3,
                    initError
                )
            } else {
                Log.e(
                    "DocFinderClient",
                    "Could not find encrypted model classifierOnDeviceV2"
                )
                docClassifierPartInitError =
                    CDNModelException.ModelNotAvailable("classifierOnDeviceV2")
            }
        }
        return docClassifierPartInitError
    }

    /**
     * Returns true only when the corner classifier was created. Every failure path returns false;
     * only an unavailable model skips triggerFallback and just records an analytics event.
     */
    private fun initDocfinderModel(): Boolean {
        cdnFeatureModel?.let {
            val timeoutInMs = settingsModel.modelInitTimeoutInMs
            val cornerDetectionModel = it.get("docfinderModel")
            var error: Exception? = null

            if (cornerDetectionModel != null) {
                if (cornerDetectionModel.isPreloadedFile) {
                    Analytics.add(MobileEvents.misc("docFinderPreloaded"))
                }
                // Any earlier corner classifier is released before a new one is created.
                cornerDetectionClassifier?.destroy()
                // Three attempts (i = 0, 1, 2). As in initDocumentClassifier, only thrown
                // exceptions are retried; a false result from initDocfinderClassifier is returned
                // at once.
                for (i in 0..2) {
                    try {
                        return initDocfinderClassifier(it, cornerDetectionModel, timeoutInMs)
                    } catch (e: Exception) {
                        error = e
                        Log.w(
                            "DocFinderClient",
                            "Classifier init attempt ${i + 1}/3 for docfinderModel failed.",
                            e
                        )
                    }
                }
                if (cornerDetectionModel.isAssetFile && deviceUtil.isDebug(context)) {
                    cornerDetectionModel.file.substringAfterLast("/")
                }
                Log.e(
                    "DocFinderClient",
                    "Failed to create docfinderModel classifier after 3 attempts.",
                    error
                )
                // The model entry is cleaned before the fallback.
                it.clean("docfinderModel")
                Analytics.add(MobileEvents.misc("docFinderModelInitFailed"))
                triggerFallback(
                    IxrerexFallbackReason.SCANNING_ERROR,
                    CDNModelException.InitFailed("docfinderModel", 3, error)
                )
            } else {
                Analytics.add(MobileEvents.misc("docfinderModelNotAvailable"))
            }
        }
        return false
    }

    @Throws(
        IOException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        JSONException::class
    )
    /**
     * Creates the document classifier with 4 passed to the factory and the stored ThresholdModel,
     * or an empty one when none is stored. Decryption and native-link failures are returned
     * instead of thrown, so the caller does not retry them. Other exceptions propagate to the
     * caller's retry loop.
     */
    private fun initOnDeviceClassifier(
        cdnModelMapper: CDNFeatureModel,
        model: CDNEncryptedEntry,
        timeoutInMs: Long
    ): CDNModelException? {
        try {
            val startTimestamp = System.currentTimeMillis()
            val file = model.load(context, timeoutInMs)
            val thresholdModel = dataManager?.get(ThresholdModel::class.java) ?: ThresholdModel()
            documentClassifier =
                documentClassifierFactory.generate(
                    file,
                    4,
                    thresholdModel
                )
            val endTimestamp = System.currentTimeMillis()
            Log.v(
                "DocFinderClient",
                "$model classifier creation time: ${endTimestamp - startTimestamp}"
            )
        } catch (e: CDNModelException.DecryptionFailed) {
            // A model that fails to decrypt is removed from the feature model cache before
            // returning.
            cdnModelMapper.clean("classifierOnDeviceV2")
            Analytics.add(MobileEvents.misc("classifierOnDeviceDecryptionFailed"))
            return e
        } catch (e: UnsatisfiedLinkError) {
            Log.e(
                "DocFinderClient",
                "Native library missing for classifierOnDeviceV2.",
                e
            )
            Analytics.add(MobileEvents.exception(e))
            Analytics.add(MobileEvents.misc("classifierOnDeviceUnsatifiedLink"))
            // The attempt count is 1 here because this path is never retried.
            return CDNModelException.InitFailed("classifierOnDeviceV2", 1, e)
        }
        return null
    }

    /**
     * Same load-and-create sequence for the corner model, but its failure paths trigger the
     * fallback directly and return false. Other thrown exceptions propagate to
     * initDocfinderModel's retry loop.
     */
    private fun initDocfinderClassifier(
        cdnFeatureModel: CDNFeatureModel,
        model: CDNEncryptedEntry,
        timeoutInMs: Long
    ): Boolean {
        try {
            val startTimestamp = System.currentTimeMillis()
            val file = model.load(context, timeoutInMs)
            cornerDetectionClassifier =
                cornerDetectionClassifierFactory.generate(
                    file,
                    4
                )
            val endTimestamp = System.currentTimeMillis()
            Log.v(
                "DocFinderClient",
                "$model classifier creation time: ${endTimestamp - startTimestamp}"
            )
            return true
        } catch (e: CDNModelException.DecryptionFailed) {
            cdnFeatureModel.clean("docfinderModel")
            Analytics.add(MobileEvents.misc("docfinderModelDecryptionFailed"))
            triggerFallback(IxrerexFallbackReason.SCANNING_ERROR, e)
        } catch (e: UnsatisfiedLinkError) {
            Log.e("DocFinderClient", "Native library missing for docfinderModel.", e)
            Analytics.add(MobileEvents.exception(e))
            Analytics.add(MobileEvents.misc("docfinderModelUnsatifiedLink"))
            triggerFallback(IxrerexFallbackReason.SCANNING_ERROR, e)
        }

        return false
    }

    /**
     * Frames are fed only while a corner classifier exists and reports active, so false is
     * returned before init succeeds and after cancellation.
     */
    override fun shouldFeed(): Boolean {
        synchronized(lock) {
            return cornerDetectionClassifier?.isActive == true
        }
    }

    /**
     * With data extraction disabled, the UI gets invalidCorners with no data and the result is set
     * to false synchronously. Otherwise the frame goes to ProcessFrameCoroutine on the background
     * dispatcher. The launch happens under the lock, but the coroutine runs after the lock is
     * released.
     */
    override fun process(frame: Frame, cameraSettings: CameraSettings, extractionArea: Rect) {
        synchronized(lock) {
            if (!dataExtraction) {
                publishUpdate(ExtractionUpdateInterface.build(DocFinderUpdateState.invalidCorners, null))
                setResult(false)
                return
            }
            scopeProvider.mainScope.launch(
                scopeProvider.backgroundDispatcher, block = ProcessFrameCoroutine(
                    this,
                    frame,
                    cameraSettings,
                    extractionArea
                )
            )
        }
    }

    /**
     * Post-capture work needs a current processor. Without one the result is set to false straight
     * away.
     */
    override fun capture(frame: Frame) {
        super.capture(frame)
        imageProcessorHandler.currentProcessor?.let {
            scopeProvider.mainScope.launch(
                scopeProvider.backgroundDispatcher,
                block = CaptureProcessingCoroutine(frame, this, it)
            )
        } ?: setResult(false)
    }

    /**
     * The base teardown runs before both classifiers are destroyed, all under the lock so no frame
     * launch interleaves.
     */
    override fun destroy() {
        synchronized(lock) {
            super.destroy()
            cornerDetectionClassifier?.destroy()
            documentClassifier?.destroy()
        }
    }

    /**
     * Cancels both classifiers and clears recorded processing times. The classifiers are kept,
     * unlike destroy.
     */
    override fun cancel() {
        synchronized(lock) {
            super.cancel()
            cornerDetectionClassifier?.cancel()
            documentClassifier?.cancel()
            processingTimesRecorder.reset()
        }
    }

    /**
     * A failed frame-rate check both falls back for low performance and stores
     * ExtractionModeModel(false) in the data manager, so DocFinder stays disabled for the rest of
     * the session.
     */
    override fun onFramesSampled(frames: Int) {
        frameRateCheck?.also {
            if (!it.checkFrameRate(frames)) {
                Analytics.add(MobileEvents.misc("docFinderFrameRateFallback"))
                triggerFallback(IxrerexFallbackReason.LOW_PERFORMANCE)
                dataManager?.put(ExtractionModeModel::class.java, ExtractionModeModel(false))

                Log.w("DocFinderClient", "DocFinder disabled for the session - Reason: fallback")
            }
        }
    }

    private suspend fun convertFrameToBitmap(frame: Frame, cameraSettings: CameraSettings, extractionArea: Rect) =
        withContext(
            scopeProvider.backgroundDispatcher,
            ConvertFrameToBitmapCoroutine(frame, cameraSettings, extractionArea)
        )

    private fun dumpProcessingTimesDebugInfo(label: String) {
        synchronized(lock) {
            processingTimesRecorder.reset()
        }
    }

    /**
     * Returns an empty list while a camera challenge is pending; otherwise recognition runs on the
     * background dispatcher.
     */
    private suspend fun recognizeCorners(bitmap: Bitmap): List<Classifier.Recognition> {
        // No corner detection while a camera challenge is applied
        if (challengePending) {
            return emptyList()
        }
        return withContext(scopeProvider.backgroundDispatcher, RecognizeCornersCoroutine(this, bitmap))
    }

    private suspend fun runDocumentClassification(bitmap: Bitmap) {
        withContext(scopeProvider.backgroundDispatcher, DocumentClassificationCoroutine(this, bitmap))
    }

    private fun logClassificationsDebugInfo(result: DocumentClassifierResult) {
    }

    /**
     * Turns the latest frame's relative corner recognitions into absolute coordinates (no offset),
     * optionally rectifies the document, crops a region, optionally rotates it, and publishes it
     * as an image update. Corners that fail validation become a default CornerPoints, and the crop
     * is computed from that.
     */
    private suspend fun handleTakeImageState(
        bitmap: Bitmap,
        takePicture: ProcessorState.TakePicture,
        corners: List<Classifier.Recognition>,
        classifier: String,
        projectToOriginal: Boolean,
        cameraConnectionData: CameraConnectionData,
        shouldRotate: Boolean
    ) {
        val absoluteDocumentCorners =
            getAbsoluteCornerPointsFromRelativeRecognitions(corners, bitmap.width, bitmap.height, 0, 0)
        // Only when projecting to the original image are the stored corners updated and a 224x224
        // rectified copy produced. A rectification failure is reported to analytics and does not
        // stop publishing.
        if (projectToOriginal) {
            this.corners = absoluteDocumentCorners

            try {
                val rectifiedBitmap = bitmap.rectify(
                    absoluteDocumentCorners,
                    Size(224, 224),
                    false
                )
                rectifiedBitmap.use(RectifyAndUseCoroutine(this))
            } catch (e: Exception) {
                Analytics.add(MobileEvents.exception(e))
            }
        }

        val imageState: Int
        val rectOfInterest: Rect

        // When the processor requests an output size, a centre crop of that size is published as a
        // debug image. Otherwise the document bounds, padded on each side, are published as the
        // real image.
        val outputSize = takePicture.outputSize
        if (outputSize != null) {
            imageState = ExtractionUpdateState.saveDebugImage
            rectOfInterest = bitmap.getCenterCropRoi(outputSize)
        } else {
            Log.d("DocFinderClient", "Final document corners projected to image: $absoluteDocumentCorners")
            imageState = ExtractionUpdateState.saveImage
            val paddingX: Float
            val paddingY: Float
            // The larger ratio goes on the other axis for portrait. For example, a landscape
            // document 400 wide and 250 high gets paddingX = 400 * 0.12 / 2 = 24 and paddingY =
            // 250 * 0.32 / 2 = 40, so the crop is 448 x 330.
            if (absoluteDocumentCorners.idPortrait) {
                paddingX = (absoluteDocumentCorners.width * 0.32f) / 2
                paddingY = (absoluteDocumentCorners.height * 0.12f) / 2
            } else {
                paddingX = (absoluteDocumentCorners.width * 0.12f) / 2
                paddingY = (absoluteDocumentCorners.height * 0.32f) / 2
            }

            Log.d(
                "DocFinderClient", "Document Crop Area | Size: " + Size(
                    (paddingX * 2 + absoluteDocumentCorners.width).toInt(),
                    (2 * paddingY + absoluteDocumentCorners.height).toInt()
                )
            )

            // The padded rectangle can extend past the bitmap bounds near the edges.
            rectOfInterest = Rect(
                (absoluteDocumentCorners.left - paddingX).toInt(),
                (absoluteDocumentCorners.top - paddingY).toInt(),
                (absoluteDocumentCorners.right + paddingX).toInt(),
                (absoluteDocumentCorners.bottom + paddingY).toInt()
            )
        }
        // Kept so later steps can read the last crop and rotation applied.
        cropRect = rectOfInterest

        // Reset first so a frame without rotation does not keep a previous angle.
        rotationAngle = 0
        val croppedBitmap = bitmap.crop(rectOfInterest, true)

        // Rotation happens only when the caller allows it and the corners report a non-zero angle,
        // and that angle is the one stored in rotationAngle.
        val shouldRotateBitmap = shouldRotate && absoluteDocumentCorners.rotationAngle != 0
        val updatedBitmapForBase64 = if (shouldRotateBitmap) {
            val angle = absoluteDocumentCorners.rotationAngle
            rotationAngle = angle
            croppedBitmap.rotate(angle, true)
        } else {
            croppedBitmap
        }

        publishUpdate(
            ExtractionUpdateInterface.build(
                imageState,
                ImageExtractionResult(
                    updatedBitmapForBase64,
                    configuredPart,
                    classifier,
                    takePicture.batchId,
                    takePicture.imageMetadata,
                    cameraConnectionData
                )
            )
        )
    }

    private fun skipImage(classifier: String) {
        publishUpdate(
            ExtractionUpdateInterface.build(
                ExtractionUpdateState.skipImage,
                ExtractionResult(configuredPart, classifier)
            )
        )
    }

    /**
     * Maps one processor state to UI updates. Alignment and hold-still states publish corner
     * feedback plus a hint. Finished publishes the shot and ends any challenge. A challenge
     * request pauses frame-rate observation. Flash, metering, tilt and skip states are forwarded
     * as they are.
     */
    private fun publishState(
        state: ProcessorState,
        processorImage: ProcessorImage,
        corners: CornerPoints
    ) {
        // Corner feedback prefers the DocFinder processor's base image data and falls back to the
        // raw corner list when the current processor is of another type.
        if (state is AlignmentProcessorState || state is ProcessorState.HoldStill) {
            val processor = imageProcessorHandler.currentProcessor as? DocfinderBaseImageProcessor
            val data: BaseImageData? = processor?.baseImageData

            // HoldStill is the only state in this branch that publishes validCorners.
            // AlignmentProcessorState.Valid publishes no corner update here, and every other
            // alignment state publishes invalidCorners, preceded by a rotate hint when the base
            // data asks for one.
            if (state is ProcessorState.HoldStill) {
                publishUpdate(
                    ExtractionUpdateInterface.build(DocFinderUpdateState.validCorners, data ?: corners.asList())
                )
                publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.holdStill, state.time))
            } else if (state !is AlignmentProcessorState.Valid) {
                data?.let {
                    if (it.sendRotateUpdate) {
                        publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.rotate, null as Any?))
                    }
                }
                publishUpdate(
                    ExtractionUpdateInterface.build(DocFinderUpdateState.invalidCorners, data ?: corners.asList())
                )
            }

            // HoldStill also reaches this when and takes the else branch, so it only logs after
            // its two updates.
            when (state) {
                is AlignmentProcessorState.CenterId ->
                    publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.centerId, null))
                is AlignmentProcessorState.TooClose ->
                    publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.tooClose, null))
                is AlignmentProcessorState.MoveCloser ->
                    publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.moveCloser, null))
                is AlignmentProcessorState.HoldStraight ->
                    publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.holdStraight, null))
                else -> Log.v("DocFinderClient", "Nothing to publish for state: $state")
            }

        } else if (state is ProcessorState.Finished) {
            // Finishing ends a pending challenge and restarts the frame-rate observer that was
            // stopped when the challenge was applied.
            if (challengePending) {
                challengePending = false
                frameRateObserver?.start()
            }

            val result = state.result
            // Results that can describe themselves build their own ExtractionResult. Others get a
            // plain one with the part, classifier and batch id.
            val extractedResult: ExtractionResult = if (result is ExtractionResultProvider) {
                result.getExtractionResult(
                    configuredPart,
                    processorImage.classifier,
                    state.batchId
                )
            } else {
                ExtractionResult(
                    configuredPart,
                    processorImage.classifier,
                    state.batchId
                )
            }
            // Meta info is attached to shotTaken only for DataExtractionResult instances, and is
            // null otherwise.
            val metaInfo = (extractedResult as? DataExtractionResult)?.metaInfo
            val processor = imageProcessorHandler.currentProcessor as? DocfinderBaseImageProcessor
            val baseImageData = processor?.baseImageData
            baseImageData?.let {
                publishUpdate(ExtractionUpdateInterface.build(DocFinderUpdateState.validCorners, it, null))
            }
            publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.shotTaken, extractedResult, metaInfo))
        } else if (state is ProcessorState.Skip) {
            publishUpdate(
                ExtractionUpdateInterface.build(
                    ExtractionUpdateState.skipImage,
                    ExtractionResult(configuredPart, processorImage.classifier)
                )
            )
        } else if (state is FlashProcessorState.Flash) {
            publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.flash, state.requestedState))
        } else if (state is ProcessorState.RequestMetering) {
            publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.metering, state.meteringConfig))
        } else if (state is TiltedProcessorState.Flash) {
            publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.flash, state.requestedState))
        } else if (state is TiltedProcessorState.Tilt) {
            publishUpdate(
                ExtractionUpdateInterface.build(
                    ExtractionUpdateState.tilt,
                    IxrerexTiltState(state.currentAngle, state.targetAngle)
                )
            )
        } else if (state is CameraChallengeProcessorState.ApplyCaptureSettings) {
            // While the challenge settings are applied, corner recognition is skipped and
            // frame-rate sampling stops, so slower frames during the challenge cannot trigger the
            // low-performance fallback.
            challengePending = true
            frameRateObserver?.stop()
            publishUpdate(ExtractionUpdateInterface.build(ExtractionUpdateState.setChallenge, state.settings))
        } else {
            Log.v("DocFinderClient", "Nothing to publish for state: $state")
        }
    }

    /**
     * Sends one analytics event where each entry becomes a
     * "label;confidence;threshold;aboveThreshold" value under its key, for example
     * "front;0.93;0.8;true". The classifier model's file is added under "file".
     */
    private fun reportDocumentClassification(result: DocumentClassifierResult) {
        val metaInfo = MetaInfo()
        for (entry in result.entries) {
            metaInfo.put(entry.key, "${entry.label};${entry.confidence};${entry.threshold};${entry.aboveThreshold}")
        }
        metaInfo.put("file", cdnFeatureModel?.get("classifierOnDeviceV2")?.file)
        Analytics.add(MobileEvents.misc("classifierOnDeviceV2", metaInfo))
    }

}
