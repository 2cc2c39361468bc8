package com.ixrerex.core.processor.challenge

import com.ixrerex.core.data.scan.ByteArrayResult
import com.ixrerex.core.processor.MultiImageProcessorConfig
import com.ixrerex.core.processor.ProcessorData
import com.ixrerex.core.processor.ProcessorImage
import com.ixrerex.core.processor.SingleDataProcessorConfig
import ixrerex.core.CameraChallengeData

/**
 * Configuration used to setup camera challenge processor
 *
 * @property cameraChallengeData - camera challenge properties
 * @property processorData - core data result
 * @property startUpTime - how long camera can startup at the beginning
 * @property coolDownTime - cool down process to change capture settings takes this long
 */
data class CameraChallengeProcessorConfig(
    val cameraChallengeData: CameraChallengeData,
    override val processorData: ProcessorData<ByteArrayResult>,
    override val startUpTime: Long = 0,
    override val coolDownTime: Long = 0
) : MultiImageProcessorConfig<ProcessorImage.ChallengeImage>, SingleDataProcessorConfig<ByteArrayResult> {

    /**
     * Images come straight from the challenge data. Their order decides the processing sequence
     * and which image gets the start flag. When the last one finishes, the processor reports
     * Finished.
     */
    override val images: List<ProcessorImage.ChallengeImage>
        get() = cameraChallengeData.images
}
