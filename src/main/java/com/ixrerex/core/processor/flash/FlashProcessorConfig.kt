/*
 * Holds the flash processor's settings: its flash image, the data definition it produces, a
 * default start-up time of 400 and cool-down time of 600, and a manual flag that is off by
 * default.
 */
package com.ixrerex.core.processor.flash

import com.ixrerex.core.data.scan.ByteArrayResult
import com.ixrerex.core.processor.ProcessorData
import com.ixrerex.core.processor.ProcessorImage
import com.ixrerex.core.processor.SingleDataProcessorConfig
import com.ixrerex.core.processor.SingleImageProcessorConfig

data class FlashProcessorConfig(
    override val image: ProcessorImage.FlashImage,
    override val processorData: ProcessorData<ByteArrayResult>,
    override val startUpTime: Long = 400L,
    override val coolDownTime: Long = 600L,
    val manualEnabled: Boolean = false
) : SingleImageProcessorConfig<ProcessorImage.FlashImage>, SingleDataProcessorConfig<ByteArrayResult>
