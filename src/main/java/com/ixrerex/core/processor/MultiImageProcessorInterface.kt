/*
 * Exposes the whole list of images besides the single image.
 */
package com.ixrerex.core.processor

/**
 * A processor that captures several images in turn.
 */
interface MultiImageProcessorInterface : ImageProcessorInterface {
    val images: List<ProcessorImage>
}
