/*
 * Makes the processor for a configuration, or returns null when none matches.
 */
package com.ixrerex.core.processor

/**
 * Builds the processor for a configuration, or null when there is none for it.
 */
interface ImageProcessorFactoryInterface {
    fun createImageProcessor(imageProcessorConfig: ImageProcessorConfig<*>): ImageProcessorInterface?
}
