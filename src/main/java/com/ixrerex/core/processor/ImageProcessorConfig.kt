/*
 * Configuration contracts for processors: start-up and cool-down times shared by all, then
 * single-image and multi-image variants, each typed by the image it captures. The data
 * configuration stands apart from the image ones, so a processor that also yields a scan result
 * implements both.
 */
package com.ixrerex.core.processor

import com.ixrerex.core.data.scan.ScanResult

/**
 * Timing of a processor: how long the camera may start up before a picture, and how long a change
 * of settings takes to cool down.
 */
interface ImageProcessorConfig<T : ProcessorImage> {
    val startUpTime: Long
    val coolDownTime: Long
}

/** Configuration of a processor that captures one image. */
interface SingleImageProcessorConfig<T : ProcessorImage> : ImageProcessorConfig<T> {
    val image: T
}

/** Configuration of a processor that captures several images in turn. */
interface MultiImageProcessorConfig<T : ProcessorImage> : ImageProcessorConfig<T> {
    val images: List<T>
}

/** Configuration of a processor that also delivers one data result. */
interface SingleDataProcessorConfig<T : ScanResult<*>> {
    val processorData: ProcessorData<T>
}
