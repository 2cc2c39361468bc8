/*
 * Models one physical ID credential part being scanned. Supplemental image settings are turned
 * into processor configs, and from those a map from classifier to scan result is built, with an
 * entry for the part itself plus one for each processor image or data classifier. The part-level
 * overrides (automation model, data state, file data) read and write the entry keyed by the
 * credential part's name, while the classifier-based methods reach every entry. Completeness and
 * data presence need both the superclass check and every entry, and state changes only happen when
 * the current state allows the transition.
 */
package com.ixrerex.core.models

import com.ixrerex.commons.PersistWith
import com.ixrerex.commons.camera.ImageData
import com.ixrerex.commons.camera.ImageDataInterface
import com.ixrerex.core.data.ScanMode
import com.ixrerex.core.data.document.DocumentFormat
import com.ixrerex.core.data.image.ImageResult
import com.ixrerex.core.data.scan.ByteArrayData
import com.ixrerex.core.data.scan.ByteArrayResult
import com.ixrerex.core.data.scan.DataState
import com.ixrerex.core.data.scan.FileDataInterface
import com.ixrerex.core.data.scan.ScanResult
import com.ixrerex.core.models.automation.AutomationModel
import com.ixrerex.core.processor.ImageProcessorConfig
import com.ixrerex.core.processor.MultiImageProcessorConfig
import com.ixrerex.core.processor.ProcessorData
import com.ixrerex.core.processor.ProcessorImage
import com.ixrerex.core.processor.SingleDataProcessorConfig
import com.ixrerex.core.processor.SingleImageProcessorConfig
import com.ixrerex.core.processor.asFlashImage
import com.ixrerex.core.processor.asTiltedImage
import com.ixrerex.core.processor.challenge.CameraChallengeProcessorConfig
import com.ixrerex.core.processor.flash.FlashProcessorConfig
import com.ixrerex.core.processor.tilted.TiltedProcessorConfig
import com.ixrerex.sdk.enums.IxrerexCredentialPart
import ixrerex.core.CameraChallengeData

@PersistWith("PhysicalIdScanPartModel")
internal class PhysicalIdScanPartModel(
    credentialPart: IxrerexCredentialPart,
    mode: ScanMode,
    selectionModel: PhysicalSelectionModel,
    extraction: List<ScanMode> = listOf(mode),
    subExtraction: Map<ScanMode, ScanMode> = emptyMap(),
    val supplementalImages: List<SupplementalImageConfig> = emptyList(),
    val cameraChallengeData: CameraChallengeData = CameraChallengeData(),
) : ScanPartModel(credentialPart, mode) {
    var documentData: DocumentDataModel? = null

    var selectionModel = selectionModel

    var extraction = extraction

    var subExtraction = subExtraction

    /**
     * Built once during construction; scanResults is derived from this list, so it must stay
     * declared above scanResults or it would still be empty when the map is built.
     */
    val processorConfigs: List<ImageProcessorConfig<*>> = buildList {
        supplementalImages.forEach {
            when (it.category) {
                SupplementalImageCategory.FLASH -> {
                    // Only the first image of a FLASH entry is used, and a FLASH entry with no
                    // images adds no config.
                    val image = it.images.firstOrNull()
                    if (image != null) {
                        // compressed flash output is stored under the image classifier with a suffix
                        val processorData = ProcessorData(
                            image.classifier + "_GZIP",
                            ByteArrayResult(ByteArrayData()),
                        )
                        val flashProcessorConfig = FlashProcessorConfig(image.asFlashImage(), processorData, enableManualCapture = it.manualEnabled)
                        add(flashProcessorConfig)
                    }
                }

                SupplementalImageCategory.CAMERACHALLENGE -> {
                    // The challenge config takes its classifier from cameraChallengeData rather
                    // than from the supplemental images, and is skipped when there are no
                    // challenges.
                    if (cameraChallengeData.challenges.isNotEmpty()) {
                        val processorData = ProcessorData(
                            cameraChallengeData.classifier,
                            ByteArrayResult(ByteArrayData()),
                        )
                        val challengeProcessorConfig =
                            CameraChallengeProcessorConfig(cameraChallengeData, processorData)
                        add(challengeProcessorConfig)
                    }
                }

                SupplementalImageCategory.UNSUPPORTED -> {}

                SupplementalImageCategory.TILTED -> {
                    val images = it.images.map { image -> image.asTiltedImage() }
                    if (images.isNotEmpty()) {
                        // Images are sorted ascending by order, so orders 2, 0, 1 become 0, 1, 2
                        // regardless of their order in the settings.
                        val tiltedProcessorConfig = TiltedProcessorConfig(images.sortedWith(compareBy { image -> image.order }))
                        add(tiltedProcessorConfig)
                    }
                }
            }
        }
    }

    // one result for the credential part itself plus one per processor classifier
    private val scanResults: Map<String, ScanResult<out FileDataInterface>> = run {
        val paramList = mutableListOf<Pair<String, ScanResult<out FileDataInterface>>>()
        // The part's own entry is added first, so it comes first when the searches below walk the
        // map in insertion order.
        paramList.add(Pair(credentialPart.name, ImageResult()))
        paramList.addAll(processorConfigs.filterIsInstance<SingleImageProcessorConfig>().map { Pair(it.image.classifier, ImageResult()) })
        paramList.addAll(processorConfigs.filterIsInstance<MultiImageProcessorConfig>().flatMap { it.images }.map { Pair(it.classifier, ImageResult()) })
        // Data processors share their own result object with the map, so state written through the
        // map is visible on the processor's data.
        paramList.addAll(processorConfigs.filterIsInstance<SingleDataProcessorConfig>().map { Pair(it.processorData.classifier, it.processorData.data) })
        // toMap keeps the last pair for a repeated key, so a processor classifier equal to the
        // credential part's name would replace the part's own entry.
        paramList.toMap()
    }

    override fun clear() {
        scanResults.values.forEach {
            it.data.clear()
            it.state = DataState.TODO
            it.automationModel = null
        }
        super.clear()
    }

    fun firstAutomationModelMatchingDecision(decisionType: AutomationModel.DecisionType): AutomationModel? {
        // Returns the model of the first entry in map order whose decision matches, checking the
        // part's own entry before the processor entries.
        return scanResults.values.firstOrNull { it.automationModel?.decisionType == decisionType }?.automationModel
    }

    fun firstAutomationModelMatchingRejectReasonCode(code: String): AutomationModel? {
        return scanResults.values.firstOrNull { it.automationModel?.rejectReason?.code == code }?.automationModel
    }

    fun firstImageDataMatchingDecision(decisionType: AutomationModel.DecisionType): ImageDataInterface? {
        // Only image entries are searched, so a matching decision on a data-only entry yields
        // null.
        return scanResults.values.filterIsInstance<ImageResult>().firstOrNull { it.automationModel?.decisionType == decisionType }?.data
    }

    override var automationModel: AutomationModel?
        get() = scanResults[credentialPart.name]?.automationModel
        set(value) {
            scanResults[credentialPart.name]?.automationModel = value
        }

    override var dataState: DataState
        get() = scanResults[credentialPart.name]?.state ?: DataState.TODO
        set(value) {
            scanResults[credentialPart.name]?.state = value
        }

    override val fileData: FileDataInterface
        get() = scanResults[credentialPart.name].run { this as? ImageResult ?: ImageResult() }.data

    fun getFormat(): DocumentFormat {
        return selectionModel.variant.format
    }

    override val hasData: Boolean
        get() = super.hasData && scanResults.values.all { it.hasData }

    fun imageDataForClassifier(classifier: String): ImageData? {
        // Null for an unknown classifier and also for a data-only entry.
        return scanResultForClassifier(classifier)?.run {
            this as? ImageResult
        }?.data
    }

    fun imageForClassifier(classifier: String): ProcessorImage? {
        // Configs are checked lazily in list order and the first image with the classifier wins;
        // configs of other kinds contribute nothing.
        return processorConfigs.asSequence().mapNotNull {
            when (it) {
                is SingleImageProcessorConfig -> {
                    it.image.takeIf { it.classifier == classifier }
                }

                is MultiImageProcessorConfig -> {
                    it.images.find { it.classifier == classifier }
                }

                else -> null
            }
        }.firstOrNull()
    }

    override fun isComplete(): Boolean {
        return super.isComplete() && scanResults.values.all(ScanResult<*>::isComplete)
    }

    fun scanResultForClassifier(classifier: String): ScanResult<out FileDataInterface>? =
        scanResults.entries.find { it.key == classifier }?.value

    fun setDataUploaded(classifier: String, automationModel: AutomationModel = AutomationModel()): Unit? {
        // Null means the classifier is unknown; Unit is returned even when the transition is
        // refused, so callers cannot tell a refused transition from a completed one.
        val scanResult = scanResultForClassifier(classifier) ?: return null

        if (scanResult.state.canTransitionTo(DataState.UPLOADED)) {
            scanResult.apply {
                state = DataState.UPLOADED
                this.automationModel = automationModel
            }
        }
        return Unit
    }

    /**
     * Both this getter and setDataState lock on this instance.
     */
    @Synchronized
    override fun getDataState(classifier: String): DataState? = scanResultForClassifier(classifier)?.run { state }

    @Synchronized
    override fun setDataState(classifier: String, state: DataState) {
        scanResultForClassifier(classifier)?.apply {
            // A transition that the current state does not allow is dropped without notice, as is
            // an unknown classifier.
            if (this.state.canTransitionTo(state)) this.state = state
        }
    }
}
