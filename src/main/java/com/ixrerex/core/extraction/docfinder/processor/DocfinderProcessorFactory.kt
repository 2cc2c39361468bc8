/*
 * Picks an image processor from the runtime type of its config, sharing one alignment setting with
 * the base and tilted processors. Flash and camera-challenge processors get only their own config.
 * Any other config type yields null.
 */
package com.ixrerex.core.extraction.docfinder.processor

import com.ixrerex.core.extraction.docfinder.processor.base.DocfinderBaseImageProcessor
import com.ixrerex.core.extraction.docfinder.processor.tilted.TiltedImageProcessor
import com.ixrerex.core.processor.ImageProcessorConfig
import com.ixrerex.core.processor.ImageProcessorFactoryInterface
import com.ixrerex.core.processor.ImageProcessorInterface
import com.ixrerex.core.processor.alignment.AlignmentConfig
import com.ixrerex.core.processor.base.BaseProcessorConfig
import com.ixrerex.core.processor.challenge.CameraChallengeImageProcessor
import com.ixrerex.core.processor.challenge.CameraChallengeProcessorConfig
import com.ixrerex.core.processor.flash.FlashImageProcessor
import com.ixrerex.core.processor.flash.FlashProcessorConfig
import com.ixrerex.core.processor.tilted.TiltedProcessorConfig

/**
 * This alignmentConfig instance, by default a fresh AlignmentConfig, is passed to every base and
 * tilted processor this factory creates.
 */
class DocfinderProcessorFactory(
    private val alignmentConfig: AlignmentConfig = AlignmentConfig()
) : ImageProcessorFactoryInterface {

    /**
     * Branches are tried in order and the first matching type wins.
     */
    override fun createImageProcessor(
            imageProcessorConfig: ImageProcessorConfig<*>
    ): ImageProcessorInterface? = when (imageProcessorConfig) {
        is BaseProcessorConfig -> DocfinderBaseImageProcessor(
                imageProcessorConfig,
                alignmentConfig
        )
        is FlashProcessorConfig -> FlashImageProcessor(imageProcessorConfig)
        is TiltedProcessorConfig -> TiltedImageProcessor(
                imageProcessorConfig,
                alignmentConfig
        )
        is CameraChallengeProcessorConfig -> CameraChallengeImageProcessor(
                imageProcessorConfig
        )
        else -> null
    }
}
