/*
 * Config for a processor that handles a single base image. The zero defaults mean no start-up
 * delay and no cool-down window.
 */
package com.ixrerex.core.processor.base

import com.ixrerex.core.processor.ProcessorImage
import com.ixrerex.core.processor.SingleImageProcessorConfig

data class BaseProcessorConfig(
    override val image: ProcessorImage.BaseImage,
    override val startUpTime: Long = 0L,
    override val coolDownTime: Long = 0L
) : SingleImageProcessorConfig<ProcessorImage.BaseImage>
