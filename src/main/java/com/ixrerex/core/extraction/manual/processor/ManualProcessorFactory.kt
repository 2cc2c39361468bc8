/*
 * Picks the image processor for each config in the manual flow: the when branches are tried in
 * order, the first match builds the processor, and a config that matches none, or whose flag is
 * off, yields null.
 */
package com.ixrerex.core.extraction.manual.processor

import com.ixrerex.core.processor.ImageProcessorConfig
import com.ixrerex.core.processor.ImageProcessorFactoryInterface
import com.ixrerex.core.processor.ImageProcessorInterface
import com.ixrerex.core.processor.base.BaseProcessorConfig
import com.ixrerex.core.processor.challenge.CameraChallengeImageProcessor
import com.ixrerex.core.processor.challenge.CameraChallengeProcessorConfig
import com.ixrerex.core.processor.flash.FlashImageProcessor
import com.ixrerex.core.processor.flash.FlashProcessorConfig

/**
 * [ImageProcessorFactoryInterface] to create image processors for Manual process
 */
class ManualProcessorFactory : ImageProcessorFactoryInterface {
    override fun createImageProcessor(imageProcessorConfig: ImageProcessorConfig<*>): ImageProcessorInterface? {
        val processor: ImageProcessorInterface?

        when {
            // Base configs need no flag; their processor returns TakePicture once takeImage is
            // requested and Finished on the following call.
            imageProcessorConfig is BaseProcessorConfig -> { processor = ManualBaseImageProcessor(imageProcessorConfig) }

            // With manualEnabled false this branch is passed over, so flash runs only when manual
            // use is switched on.
            imageProcessorConfig is FlashProcessorConfig && imageProcessorConfig.manualEnabled -> { processor = FlashImageProcessor(imageProcessorConfig) }

            // if camerachallange was enabled, create processor
            imageProcessorConfig is CameraChallengeProcessorConfig && imageProcessorConfig.cameraChallengeData.cameraChallengeEnabled -> { processor = CameraChallengeImageProcessor(imageProcessorConfig) }

            else -> { processor = null }
        }
        return processor
    }
}
