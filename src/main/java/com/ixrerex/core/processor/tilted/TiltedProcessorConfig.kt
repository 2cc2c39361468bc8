package com.ixrerex.core.processor.tilted

import com.ixrerex.core.processor.MultiImageProcessorConfig
import com.ixrerex.core.processor.ProcessorImage

/**
 * Configuration of the tilted-image capture: the tilted images in the order they are taken.
 */
data class TiltedProcessorConfig(
    override val images: List<ProcessorImage.TiltedImage>,
    override val startUpTime: Long = 0L,
    override val coolDownTime: Long = 0L
) : MultiImageProcessorConfig<ProcessorImage.TiltedImage>
